/*
 * Renders zone records as rows on alternating gray and white backgrounds. Each row lists the zone
 * with its event, then its state, event id, event description, alarm group, restore flag and
 * comment. A recycled LinearLayout is reused, or the layout is inflated into a new one. Every
 * field is then filled as a text label followed by the value returned by
 * Globals.checkForNullString.
 */
package com.obreno.masmobile.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obreno.masmobile.R;
import com.obreno.masmobile.to.TransferObject_Zone;
import com.obreno.masmobile.utils.Globals;

import java.util.List;

public class ZoneListAdapter extends ArrayAdapter<TransferObject_Zone>{

	int resource;

	Context context;
	
	String response;

	public ZoneListAdapter(Context _context, int _resource, List<TransferObject_Zone> items) {
		super(_context, _resource, items);
		this.resource = _resource;

	}

	/**
	 * A recycled convertView is cast to LinearLayout, so only rows made by this method may be
	 * passed back; no holder is cached, so the views are looked up on every bind.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		// Item to process
		TransferObject_Zone _transferObject_Zone = getItem(position);
        Log.e("test","Position" +position);
		LinearLayout _zoneView;

		// Inflate the view
		if (convertView==null)
		{
			_zoneView = new LinearLayout(getContext());
			String _inflater = Context.LAYOUT_INFLATER_SERVICE;
			LayoutInflater _layoutInflater;  
			_layoutInflater = (LayoutInflater)getContext().getSystemService(_inflater);
			_layoutInflater.inflate(resource, _zoneView, true);
		}
		else
		{
			_zoneView = (LinearLayout) convertView;
		}

		// The background is reset on every bind so a recycled row takes the shade of its new
		// position.
		if(position%2 == 0){
			_zoneView.setBackgroundColor(Color.parseColor("#dfe0e0"));
		}else{
			_zoneView.setBackgroundColor(Color.parseColor("#ffffff"));
		}

		TextView zl_txtZoneID = (TextView) _zoneView.findViewById(R.id.zl_txtZoneID);
		TextView zl_txtZoneStateDescr = (TextView) _zoneView.findViewById(R.id.zl_txtZoneStateDescr);
		TextView zl_txtEventId = (TextView) _zoneView.findViewById(R.id.zl_txtEventId);
		TextView zl_txtEventDescr = (TextView) _zoneView.findViewById(R.id.zl_txtEventDescr);
		TextView zl_txtAlarmStateFlag = (TextView) _zoneView.findViewById(R.id.zl_txtAlarmStateFlag);
		TextView zl_txtRestoreReqdFlag = (TextView) _zoneView.findViewById(R.id.zl_txtRestoreReqdFlag);
		TextView zl_txtComment50 = (TextView) _zoneView.findViewById(R.id.zl_txtComment50);

		// The first line packs the zone id, a tab, then the event id and description joined by a
		// dash: zone 5, event 130, description "X" gives "Zone: 5\t130-X". The event id and
		// description are repeated on their own lines below.
		zl_txtZoneID.setText("Zone: " + Globals.checkForNullString(_transferObject_Zone.getZone_id()) + "\t" + Globals.checkForNullString(_transferObject_Zone.getEvent_id()) + "-" + Globals.checkForNullString(_transferObject_Zone.getEvent_descr()));
		zl_txtZoneStateDescr.setText("State: " + Globals.checkForNullString(_transferObject_Zone.getZonestate_descr()));
		zl_txtEventId.setText("Event: " + Globals.checkForNullString(_transferObject_Zone.getEvent_id()));
		zl_txtEventDescr.setText("Descr: " + Globals.checkForNullString(_transferObject_Zone.getEvent_descr()));
		{ /* Parse the group field.  If it is empty or null, set it to N */
			// The test applies to the result of checkForNullString, so only a value that comes
			// back as an exact empty string is replaced; a value made of spaces is shown as it is.
			String groupString = Globals.checkForNullString(_transferObject_Zone.getAlarmGroup());
			if (groupString.equals("")) {
				groupString = "N";
			}
			zl_txtAlarmStateFlag.setText("Group: " + groupString);
		}
		// Restore flag and comment always get their labels, so every row shows the same set of
		// lines.
		zl_txtRestoreReqdFlag.setText("Restore: " + Globals.checkForNullString(_transferObject_Zone.getRestore_reqd_flag()));
		zl_txtComment50.setText("Comment: " + Globals.checkForNullString(_transferObject_Zone.getComment50()));

		return _zoneView;

	}

}
