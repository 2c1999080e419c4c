/*
 * Screen whose phone icon places a call to the number in the static field number. It checks
 * CALL_PHONE first; when that is missing, it starts PermissionRequest for a result, and
 * onActivityResult either calls or shows the cant_call toast.
 */
package com.obreno.masmobile;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

public class ContactsActivity extends Activity
{

    ImageView contacts_imgphone;
    /**
     * Static and set from outside this class; call() builds tel:<number> from it, so it must be
     * set before the icon is tapped, and a null becomes the text tel:null.
     */
    public static String number;

    @SuppressLint("InlinedApi")
    public void onCreate(Bundle savedInstance)
    {
        super.onCreate(savedInstance);
        setContentView(R.layout.systemdetails);

        contacts_imgphone = (ImageView) findViewById(R.id.contacts_imgPhone);
        contacts_imgphone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(ContactsActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    Intent i = new Intent(ContactsActivity.this, PermissionRequest.class);
                    i.putExtra(PermissionRequest.PERMISSION_WHICH, Manifest.permission.CALL_PHONE);
                    startActivityForResult(i, PermissionRequest.PERMISSION_REQUEST);
                } else {
                    call();
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PermissionRequest.PERMISSION_REQUEST) {
            // PermissionRequest answers a grant with RESULT_OK and data. Leaving it by back gives
            // RESULT_CANCELED, so any other outcome shows the cant_call message.
            if (resultCode == RESULT_OK && data != null) {
                call();
            } else {
                Toast.makeText(this, getString(R.string.cant_call), Toast.LENGTH_LONG).show();
            }
        }
        // The result goes on to the superclass after handling, whatever the request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void call() {
        String uri = "tel:" + number;
        // ACTION_CALL dials straight away rather than opening the dialer, which is why CALL_PHONE
        // has to be held before this runs.
        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(uri)));
    }
}
