/*
 * Builds and immediately shows an alert with a title, a message, an icon and two buttons wired to
 * caller-supplied listeners.
 */
package com.obreno.masmobile.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.obreno.masmobile.R;

public class CustomDialog {

	private Activity mcontext;
	private String mfrom;

	public CustomDialog(String smessage,String stitle, Activity m_context, String i_session,
			DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener,
			String positiveButtonTxt, String negativeButtonTxt)
	{

		mcontext = m_context;
		mfrom = i_session;

		// Creating the object is enough to display the dialog, since show runs inside the
		// constructor.
		AlertDialog alert = new AlertDialog.Builder(mcontext).create();
		alert.setTitle(stitle);

		alert.setMessage(smessage);

		// setButton is the positive slot and setButton2 the negative slot.
		alert.setButton(positiveButtonTxt, positiveListener);
		alert.setButton2(negativeButtonTxt, negativeListener);
		alert.setIcon(R.drawable.icon);
		alert.show();

	}
}
