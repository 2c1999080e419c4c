/*
 * Dialog that fills a fixed layout with a title, a message and up to two buttons. Each button is
 * labelled or hidden depending on its text.
 */
package com.obreno.masmobile.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.obreno.masmobile.R;

public class CommonDialog extends Dialog {

	TextView txtDialogTitle, txtDialogMsg;
	Button btnPositive, btnNegative;

	public CommonDialog(Context context, String title, String msg, String positiveButtonTxt, String negativeButtonTxt)
	{
		super(context);
		// The title bar must be removed before setContentView, or Android rejects the feature
		// request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialogbox);
		txtDialogTitle = (TextView)findViewById(R.id.txtDialogTitle);
		txtDialogTitle.setText(title);
		txtDialogMsg = (TextView)findViewById(R.id.txtDialogMsg);
		txtDialogMsg.setText(msg);
		btnPositive = (Button)findViewById(R.id.btnPositive);
		// Both button texts must be non-null. Only exactly empty text hides a button; a single
		// space still shows one.
		btnNegative = (Button)findViewById(R.id.btnNegative);

		// An empty button text hides the button
		if(positiveButtonTxt.equalsIgnoreCase(""))
			btnPositive.setVisibility(View.GONE);
		else
			btnPositive.setText(positiveButtonTxt);
		
		// The same empty-text rule applies to the negative button.
		if(negativeButtonTxt.equalsIgnoreCase(""))
			btnNegative.setVisibility(View.GONE);
		else
			btnNegative.setText(negativeButtonTxt);
	}

}
