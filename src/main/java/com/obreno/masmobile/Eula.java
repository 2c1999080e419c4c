/*
 * Shows the EULA text with its links opening in a browser. Started with hasToAgree true, it shows
 * accept and decline, hides back and ignores the back key; otherwise only back shows. Accepting
 * stores the accepted flag and the eula_version number in Prefs; declining asks again through
 * CustomDialog, and a confirmed decline records the rejection for MASmobileTabActivity.checkEula
 * to act on.
 */
package com.obreno.masmobile;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obreno.masmobile.utils.CustomDialog;

public class Eula extends Activity implements View.OnClickListener {

	private Button accept, decline, back;
	private TextView eula;
	LinearLayout buttonsContainer;
	/**
	 * Read from the hasToAgree extra; while true, the screen can be left only through accept or a
	 * confirmed decline.
	 */
	private boolean hasToAccept = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eula);
		accept = (Button) findViewById(R.id.accept);
		decline = (Button) findViewById(R.id.decline);
		back = (Button) findViewById(R.id.back_to_info);
		eula = (TextView) findViewById(R.id.eula);
		back.setOnClickListener(this);
		buttonsContainer = (LinearLayout) findViewById(R.id.buttonsContainer);
		
		hasToAccept = getIntent().getBooleanExtra("hasToAgree", false);
		if (hasToAccept) {
			buttonsContainer.setVisibility(View.VISIBLE);
			back.setVisibility(View.GONE);
		} else {
			buttonsContainer.setVisibility(View.GONE);
			back.setVisibility(View.VISIBLE);
		}
		accept.setOnClickListener(this);
		decline.setOnClickListener(this);
		setTextViewHTML(eula, getString(R.string.eula_text));
		
		
		
	}
	
	@Override
	public void onBackPressed() {
		// Back is swallowed while agreement is required, so the user cannot get past the EULA
		// without choosing.
		if (!hasToAccept) {
			super.onBackPressed();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.accept:
			Prefs.putBoolean(MASmobileTabActivity.EULA_ACCEPTED, true);
			// eula_version must hold an integer or parseInt throws NumberFormatException;
			// checkEula compares the stored number against this same resource.
			Prefs.putInt(MASmobileTabActivity.EULA_ACCEPTED_VERSION, Integer.parseInt(getResources().getString(R.string.eula_version)));
			finish();
			break;
		case R.id.back_to_info:
			finish();
			break;
		case R.id.decline:
			// The first listener passes true and keeps the EULA open; the second passes false and
			// records the rejection.
			new CustomDialog(getResources().getString(R.string.eula_not_accepted),
					getResources().getString(R.string.app_name),
					Eula.this, "", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							eulaDeclinedResponse(dialog, true);
						}
					}, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							eulaDeclinedResponse(dialog, false);
						}
					}, "OK", "Decline anyway");
			break;
		default:
			break;
		}
	}
	
	private void eulaDeclinedResponse(DialogInterface dialog, boolean backToEula) {
		dialog.dismiss();
		// With backToEula true, the dialog just closes and the EULA stays open. With false,
		// EULA_ACCEPTED is set along with wasRejected, which sends checkEula into the branch that
		// clears both and finishes the tab activity.
		if (!backToEula) {
			Prefs.putBoolean("wasRejected", true);
			Prefs.putBoolean(MASmobileTabActivity.EULA_ACCEPTED, true);
			finish();
		}
	}
	
	/**
	 * Swaps one URLSpan for a ClickableSpan over the same range and flags, whose click opens the
	 * span's URL with ACTION_VIEW. Start, end and flags are read before the old span is removed,
	 * as they are no longer available for it afterwards.
	 */
	protected void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span)
	{
		int start = strBuilder.getSpanStart(span);
	    int end = strBuilder.getSpanEnd(span);
	    int flags = strBuilder.getSpanFlags(span);
	    ClickableSpan clickable = new ClickableSpan() {
	        public void onClick(View view) {
	        	Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(span.getURL()));
				startActivity(browserIntent);
	        }
	    };
	    strBuilder.setSpan(clickable, start, end, flags);
	    strBuilder.removeSpan(span);
	}

	protected void setTextViewHTML(TextView text, String html)
	{
	    Spanned sequence = Html.fromHtml(html);
	    SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
	    // Collects every URLSpan the HTML produced, such as one from an a href tag, so each can be
	    // swapped; LinkMovementMethod is then needed for the ClickableSpans to get taps.
	    URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);    
	    for(URLSpan span : urls) {
	        makeLinkClickable(strBuilder, span);
	    }
	    text.setText(strBuilder);
	    text.setMovementMethod(LinkMovementMethod.getInstance());       
	}
}
