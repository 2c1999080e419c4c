/*
 * Shows a message explaining why a permission is needed and, when the user taps OK, asks Android
 * for that permission, returning RESULT_OK to the caller once it is granted. The caller supplies
 * the message, the permission string and an optional phone number as intent extras. onCreate wires
 * both buttons and then hands the extras to handleBundle, so the OK button asks for whatever
 * permission the extras named. The phone number is not used here; it is passed back unchanged in
 * the result intent.
 */
package com.obreno.masmobile;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

/**
 * This class requests the User for Permissions as needed in
 * the later versions of Android
 *
 */
public class PermissionRequest extends Activity implements View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback {
	
	/** Request code value for the Permissions request */
	public static final int PERMISSION_REQUEST = 736487;
	
	// keys for pass around the intent
	/** The key used to pass the message to display to the user */
	public static final String PERMISSION_MSG = "activity_permissionrequest_message";
	/** The key used to pass the Permission string, needed by the API, E.g. Manifest.permission.Call_PHONE */
	public static final String PERMISSION_WHICH = "activity_permissionrequest_permission";
	/** The key used to pass the phone number, if the activity is used by PROVIDER_ACTIVITY */
	public static final String PHONE_NO = "activity_permissionrequest_phoneno";
	
	
	/** The OK button, clicking on which user gets permission-OK-Cancel dialog */
	private Button okButton;
	/** the text view that shows the message */
	private TextView text;
	/** the Permission string, such as Manifest.permission.CALL_PHONE */
	private String permission;
	/** The phoine number, in case its needed by PROVIDER_ACTIVITY */
	private String phoneNo;
	

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_permission);

		Button button = (Button) findViewById(R.id.back_to_info);
		button.setOnClickListener(this);

		okButton = (Button) findViewById(R.id.ok_button);
		text = (TextView) findViewById(R.id.permission_text);

		okButton.setOnClickListener(this);
		
		// The starting intent must carry extras, since handleBundle reads from the bundle
		// directly. It runs after the views are found because it writes the message into text.
		handleBundle(getIntent().getExtras());
	}



	/* (non-Javadoc)
	 * @see androidx.core.app.ActivityCompat.OnRequestPermissionsResultCallback#onRequestPermissionsResult(int, java.lang.String[], int[])
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		// Only the request sent by checkPermission, which uses code 55, is handled here. Results
		// for any other code go straight to the superclass.
		case 55:
			// If request is cancelled, the result arrays are empty.
			if (permissions.length > 0 && grantResults.length > 0
					&& permissions[0].equalsIgnoreCase(permission) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// Permission Granted
				Intent intent = new Intent();
				// Reached only when the first returned permission matches the stored one, ignoring
				// case, and was granted. The phone number taken from the extras is echoed back to
				// the caller.
				intent.putExtra(PHONE_NO, phoneNo);
				setResult(Activity.RESULT_OK, intent);
				this.finish();
			} else {
				// Permission Denied
				String denied = getString(R.string.denied_permission_text);
				// On denial the screen stays open, so the user can press OK again or go back.
				Toast.makeText(this, denied, Toast.LENGTH_LONG).show();
			}
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	
	/**
	 * Handles the bundle that is passed by the calling class
	 * @param bundle Bundle with key value pairs
	 */
	private void handleBundle(Bundle bundle) {
		// A missing message falls back to the generic additional-permission text. Missing
		// permission or phone number extras leave those fields null.
		String message = bundle.getString(PERMISSION_MSG, getString(R.string.additional_permission_text));
		permission = bundle.getString(PERMISSION_WHICH);
		phoneNo = bundle.getString(PHONE_NO);
		text.setText(message);
	}
	


	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// back_to_info closes the screen without setting a result. ok_button opens the system
		// permission dialog, whose answer arrives in onRequestPermissionsResult.
		switch (id) {
		case R.id.back_to_info:
			finish();
			break;
		case R.id.ok_button:
			checkPermission(permission);
			break;
		}
	}
	
	
	/**
	 * generic function to check for native Android Permissions
	 * @param permission the (java.lang.String) string value of the permission, like Manifest.permission.CALL_PHONE
	 */
	private void checkPermission(String permission) {
		// Asks for a single permission with request code 55, the one case
		// onRequestPermissionsResult acts on.
		ActivityCompat.requestPermissions(this,
				new String[]{permission}, 55);
	}
}
