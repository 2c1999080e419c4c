/*
 * Lists zones for a system test as rows with a checkbox and a label, and keeps each checkbox in
 * step with the shared list Globals.arrSelectedZones. Each bind tags the checkbox with the row's
 * trimmed zone id. It then installs a listener that adds or removes that id as the box changes.
 * Finally it sets the checked state from whether the id is already in the list. The same list is
 * both read to draw rows and written by taps on the boxes.
 */
package com.obreno.masmobile.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.obreno.masmobile.R;
import com.obreno.masmobile.to.TransferObject_Zone;
import com.obreno.masmobile.utils.Globals;

import java.util.List;

public class SystemTestZoneListAdapter extends ArrayAdapter<TransferObject_Zone>{

    int resource;
    
    Context context;
    String response; 
    
    View convertedView;
	
	List<TransferObject_Zone> items;
	
	/**
	 * Keeps the context for inflation and the item list; the log records the selection as it
	 * stands when the adapter is built.
	 */
	public SystemTestZoneListAdapter(Context context, int resource, List<TransferObject_Zone> items) {
		super(context, resource, items);

	    this.context = context;
	    this.resource = resource;
	    this.items = items;
	    Log.e("onOpened","onOpened:" + Globals.arrSelectedZones);
	    
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		this.convertedView=convertView;
		ViewHolder holder = null;
		
		if (convertView!= null) {
			holder = (ViewHolder) convertView.getTag();
	    } 
		else {
	       // New rows are inflated against parent without being attached, so the list adds them
	       // itself; the holder becomes the view's tag below, for new and recycled rows alike.
	       LayoutInflater inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
	       convertView = inflater.inflate(resource, parent, false);
	       holder = new ViewHolder(convertView);
	    }
		
		TransferObject_Zone zone = getItem(position);
		// The tag must be set before the listener and setChecked run, because the listener reads
		// the zone id from it; this way a recycled box reports the zone it now shows. Ids are
		// trimmed here and in the lookup below so padded ids still match the list.
		holder.checkbox.setTag(zone.getZone_id().trim());
        convertView.setTag(holder);
        
        // Replacing the listener on each bind drops the one tied to the row's previous zone. If
        // setChecked below changes the box, it fires this listener. That call only repeats the
        // state the list already holds, so the contains guards turn it into a no-op.
        holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
    		
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                  boolean isChecked) {
               String zoneId = buttonView.getTag().toString();
               
               Log.d("SYSTEMTESTADAPTER", "ZONE: " + zoneId + ", is selected: " + isChecked );
               
               // The contains checks keep each zone id in the list at most once and make a
               // repeated check or uncheck event harmless.
               if(Globals.arrSelectedZones != null){                
	            	if (isChecked) {	    
	            		if(!Globals.arrSelectedZones.contains(zoneId)){
	            		Globals.arrSelectedZones.add(zoneId);
	                    Log.e("after adding", "after adding" + Globals.arrSelectedZones);
	            		}
	                } else {
	                	if(Globals.arrSelectedZones.contains(zoneId)){
	                	Globals.arrSelectedZones.remove(zoneId);
	                	Log.e("after clear", "after clear" + Globals.arrSelectedZones);
	                	}
	                }
               }
               
               Log.e("onCheckedChanged", "arrSelectedZones" + Globals.arrSelectedZones);
            }
      
	
        	});

        //Populate cached row with data
        holder.text.setText("Zone " + Globals.checkForNullString(zone.getZone_id()) + "\t" + Globals.checkForNullString(zone.getEvent_id()) + "-" + Globals.checkForNullString(zone.getEvent_descr()));
        
		// The checked state comes only from list membership: with "3" in the list, a zone id of "
		// 3 " shows checked once trimmed.
		if(!Globals.arrSelectedZones.contains(zone.getZone_id().trim())){
			Log.d("SYSTEMTESTADAPTER", "Selection check for " + zone.getZone_id().trim() + "not found, setting unchecked");
		    holder.checkbox.setChecked(false);
		}
		else{
			Log.d("SYSTEMTESTADAPTER", "Selection check for " + zone.getZone_id().trim() + "found, setting checked");
			holder.checkbox.setChecked(true);
		}
      
		return convertView;

	}
	
	private class ViewHolder {
      TextView text;
      CheckBox checkbox;

      public ViewHolder(View row) {
    	  
         this.text = (TextView) row.findViewById(R.id.txtZoneTestZoneName);
         this.checkbox = (CheckBox) row.findViewById(R.id.checkboxZoneTest);

      }
   }	
}
