/*
 * Binds contact records to list rows that show a name, phone number and email on alternating gray
 * and white backgrounds. A row is either a recycled LinearLayout or a new one with the row layout
 * inflated into it. The phone icon appears only for a non-blank number on a device that
 * SystemActivity flags as phone-capable. Tapping the icon passes the shown number to the Caller
 * given at construction.
 */
package com.obreno.masmobile.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obreno.masmobile.R;
import com.obreno.masmobile.SystemActivity;
import com.obreno.masmobile.to.TransferObject_Contacts;
import com.obreno.masmobile.utils.Caller;
import com.obreno.masmobile.utils.Globals;

import java.util.List;

public class ContactsListAdapter extends ArrayAdapter<TransferObject_Contacts>{

	int resource;
	Context context;
	Caller caller;
	
	
	
	/**
	 * resource is the row layout id inflated for each new row, and caller receives the dial
	 * requests from the phone icon.
	 */
	public ContactsListAdapter(Context context, int resource,
			List<TransferObject_Contacts> objects, Caller caller) {
		super(context, resource, objects);
		this.resource = resource;
		this.context = context;
		this.caller = caller;
		
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// Item to process
		TransferObject_Contacts contact = getItem(position);

		LinearLayout contactView;
		// Inflate the view
		if (convertView==null)
		{
			contactView = new LinearLayout(getContext());
			String inflater = Context.LAYOUT_INFLATER_SERVICE;
			LayoutInflater vi;  
			vi = (LayoutInflater)getContext().getSystemService(inflater);
			vi.inflate(resource, contactView, true);
		}
		else
		{
			contactView = (LinearLayout) convertView;
		}
		
		// The shade is set on every bind because a recycled row may still carry the other colour.
		if(position%2 == 0){
			contactView.setBackgroundColor(Color.parseColor("#dfe0e0"));
		}else{
			contactView.setBackgroundColor(Color.parseColor("#ffffff"));
		}
		
		TextView txtName = (TextView) contactView.findViewById(R.id.contacts_txtname);
		final TextView contacts_txtphone = (TextView) contactView.findViewById(R.id.contacts_txtphone);
		TextView contacts_txtemail = (TextView) contactView.findViewById(R.id.contacts_txtemail);
		final ImageView contacts_imgPhone = (ImageView) contactView.findViewById(R.id.contacts_imgPhone);
	
		Globals.setupTextView(txtName, "", contact.getName());
		Globals.setupTextView(contacts_txtphone, "", contact.getPhone_number());
		Globals.setupTextView(contacts_txtemail, "", contact.getEmail_address());

		// The number counts as absent when the result of Globals.checkForNullString is empty or
		// the text "null" in any letter case; either way the icon is hidden.
		if(Globals.checkForNullString(contact.getPhone_number()).equalsIgnoreCase("null") || Globals.checkForNullString(contact.getPhone_number()).equalsIgnoreCase("")){
			contacts_imgPhone.setVisibility(View.GONE);
		}else{
			if(SystemActivity.booleanhasPhoneCapability){
				contacts_imgPhone.setVisibility(View.VISIBLE);
			}else{
				contacts_imgPhone.setVisibility(View.GONE);
			}
		}
		
		// The listener is replaced on every bind and reads the phone TextView only when tapped, so
		// a recycled row dials the number of the contact it now shows.
		contacts_imgPhone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0){
				caller.call(contacts_txtphone.getText().toString());
			}
		});

		return contactView;

	}

}
