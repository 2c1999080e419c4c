/*
 * Renders event records as rows on alternating gray and white backgrounds: a formatted date, then
 * labelled zone, state, event, area, comment, location and user lines. Each getView call reuses or
 * inflates a LinearLayout row, parses the event's date text into a GMT timestamp held in the
 * dateString field, and then fills the text views.
 */
package com.obreno.masmobile.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obreno.masmobile.R;
import com.obreno.masmobile.to.TransferObject_EventDetails;
import com.obreno.masmobile.utils.Globals;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class EventListAdapter extends ArrayAdapter<TransferObject_EventDetails> {
	
	private int[] colors = new int[] { 0x30ffffff, 0x30808080 };
    int resource;
	Context context;
	String response,dateString;
    
    public EventListAdapter(Context context, int resource, List<TransferObject_EventDetails> objects) {
		super(context, resource, objects);
		this.resource = resource;
	}

	/**
	 * A recycled convertView is cast to LinearLayout, so it must come from this method; the text
	 * views are looked up by id again on every bind.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		// Item to process
		TransferObject_EventDetails event = getItem(position);

		LinearLayout eventView;
		// Inflate the view
		if (convertView==null)
		{
			eventView = new LinearLayout(getContext());
			String inflater = Context.LAYOUT_INFLATER_SERVICE;
			LayoutInflater vi;  
			vi = (LayoutInflater)getContext().getSystemService(inflater);
			vi.inflate(resource, eventView, true);
		}
		else
		{
			eventView = (LinearLayout) convertView;
		}
		
		// Even positions get gray and odd positions white, set each time because recycled rows
		// keep their old colour.
		if (position % 2 == 0)
			eventView.setBackgroundColor(Color.parseColor("#dfe0e0"));
		else
			eventView.setBackgroundColor(Color.parseColor("#ffffff"));
		TextView txtEventDate = (TextView) eventView.findViewById(R.id.txtEventDate);
		TextView txtZoneID = (TextView) eventView.findViewById(R.id.txtZoneID);
		TextView txtZoneStateDescr = (TextView) eventView.findViewById(R.id.txtZoneStateDesc);
		TextView txtEvent = (TextView) eventView.findViewById(R.id.txtEvent);
		TextView txtArea = (TextView) eventView.findViewById(R.id.txtArea);
		TextView txtComment = (TextView) eventView.findViewById(R.id.txtComment);
		TextView txtComment_Location = (TextView) eventView.findViewById(R.id.txtComment_Location);
		TextView txtUser = (TextView) eventView.findViewById(R.id.txtUser);
		
		try{
			// The date text must wrap epoch milliseconds in six leading and two trailing
			// characters, so "/Date(1400000000000)/" yields "1400000000000". A null date, a string
			// too short to cut, or non-numeric digits throws and lands in the catch.
			String dateInString = event.getEvent_Date().substring(6, (event.getEvent_Date().length()) -2);
			Date date = new Date(Long.parseLong(dateInString));
			// The pattern has a leading and a trailing space, and the zone is pinned to GMT, so
			// the shown time does not shift with the device's time zone.
			SimpleDateFormat sdf = new SimpleDateFormat(" MM/dd/yyyy HH:mm:ss ");
			sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
			dateString = sdf.format(date );
			System.out.println(dateString);
		}catch(Exception ex){
			ex.printStackTrace();
			// a row whose date cannot be read shows none, not the previous row's
			dateString = "";
		}
		 
		// dateString is a field shared by all rows, so it is always set by the try or the catch
		// before this read.
		txtEventDate.setText(dateString);
		Globals.setupTextView(txtZoneID, "Zone : ", event.getZoneID());
		Globals.setupTextView(txtZoneStateDescr, "State : ", event.getZoneStateDescr());
		Globals.setupTextView(txtEvent, "Event : ", event.getEvent());
		Globals.setupTextView(txtArea, "Area : ", event.getArea());
		Globals.setupTextView(txtComment, "Comment : ", event.getComment());
		Globals.setupTextView(txtComment_Location, "Comment/Location : ", event.getComment_location());
		// The user line is built by hand from id and name joined by one space, so the "User : "
		// label is always present.
		txtUser.setText("User : " + Globals.checkForNullString(event.getUser_id()) + " " + Globals.checkForNullString(event.getUser_name()));

		return eventView;

	}

}
