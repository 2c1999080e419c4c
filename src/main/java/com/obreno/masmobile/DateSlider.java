/*
 * Builds, in code, a dialog with one row per Labeler (a minus button, a label and a plus button)
 * above Set and Cancel buttons. All rows share one time in milliseconds. A step asks that row's
 * labeler to move the time, and setTime then relabels every row from the result. The constructor
 * first passes the initial time through each labeler in turn before showing it. Set turns the time
 * into a Calendar for the listener and closes the dialog; Cancel closes without calling it.
 */
package com.obreno.masmobile;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

/**
 * A dialog that sets a time one Labeler row at a time: each row steps its part back or forward
 * and shows its label. Set hands the chosen time to the listener; Cancel just closes.
 */
public class DateSlider extends Dialog {

	public interface OnDateSetListener {
		void onDateSet(DateSlider view, Calendar selectedDate);
	}

	private final OnDateSetListener mListener;
	private final Labeler[] mLabelers;
	private final TextView[] mLabels;
	/**
	 * The one time every label shows and Set hands over; the initial time and every step reach it
	 * only through setTime, which keeps the labels in line with it.
	 */
	private long mTime;

	public DateSlider(Context context, OnDateSetListener listener, Calendar initialTime,
			int minuteInterval, Labeler... labelers) {
		super(context);
		mListener = listener;
		mLabelers = labelers;
		// One label per labeler, at the same index as its row, so a step button can find both its
		// labeler and its label by row number.
		mLabels = new TextView[labelers.length];
		float density = context.getResources().getDisplayMetrics().density;
		setTitle("Set time");

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < labelers.length; i++) {
			// Each labeler gets the interval before any step or label uses it, so the first pass
			// over the initial time below already applies it.
			labelers[i].minuteInterval = minuteInterval;
			LinearLayout row = new LinearLayout(context);
			row.setGravity(Gravity.CENTER);
			row.addView(stepButton(context, "-", i, -1));
			mLabels[i] = new TextView(context);
			mLabels[i].setGravity(Gravity.CENTER);
			mLabels[i].setTextSize(24f);
			// Sizes are given in dp and scaled to pixels; for example, 80 dp at density 2 gives a
			// minimum of 160 px.
			mLabels[i].setMinWidth((int) (labelers[i].minWidth * density));
			mLabels[i].setMinHeight((int) (labelers[i].minHeight * density));
			row.addView(mLabels[i]);
			row.addView(stepButton(context, "+", i, 1));
			layout.addView(row);
		}

		LinearLayout buttons = new LinearLayout(context);
		buttons.setGravity(Gravity.CENTER);
		Button set = new Button(context);
		set.setText("Set");
		set.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar selected = Calendar.getInstance();
				// Set builds a fresh Calendar in the default time zone from mTime, so the listener
				// never shares the dialog's state.
				selected.setTimeInMillis(mTime);
				mListener.onDateSet(DateSlider.this, selected);
				dismiss();
			}
		});
		Button cancel = new Button(context);
		cancel.setText("Cancel");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		buttons.addView(set);
		buttons.addView(cancel);
		layout.addView(buttons);
		setContentView(layout);

		// Each labeler may round the time, such as the minutes down to minuteInterval, so the
		// shown time is taken from them in turn.
		Calendar c = (Calendar) initialTime.clone();
		for (Labeler labeler : labelers) {
			c.setTimeInMillis(labeler.timeObjectfromCalendar(c).time);
		}
		setTime(c.getTimeInMillis());
	}

	private Button stepButton(Context context, String text, final int row, final int amount) {
		Button button = new Button(context);
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row's labeler decides how far one step moves from the current time; the new
				// time then relabels every row, since a step in one row can change what the others
				// show.
				setTime(mLabelers[row].add(mTime, amount).time);
			}
		});
		return button;
	}

	private void setTime(long time) {
		mTime = time;
		Calendar c = Calendar.getInstance();
		for (int i = 0; i < mLabelers.length; i++) {
			// The calendar is reset to the time before each labeler, because a labeler may change
			// the Calendar it is given.
			c.setTimeInMillis(time);
			mLabels[i].setText(mLabelers[i].timeObjectfromCalendar(c).text);
		}
	}
}
