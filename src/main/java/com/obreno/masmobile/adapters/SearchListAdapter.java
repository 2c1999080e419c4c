/*
 * Shows site search results as rows on alternating gray and white backgrounds. Each row gives the
 * site name, CS number, street address, city/state/zip, phone, system number and site number. On
 * first inflation a ViewHolder caches the row's text views and is stored as the row's tag. Later
 * binds of a recycled row read that tag and skip the findViewById lookups.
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
import com.obreno.masmobile.to.TransferObject_FindSitesResponse;
import com.obreno.masmobile.utils.Globals;

import java.util.List;

public class SearchListAdapter extends ArrayAdapter<TransferObject_FindSitesResponse>{

	int resource;
	
	Context context;
	String response;
	
	public SearchListAdapter(Context _context, int _resource, List<TransferObject_FindSitesResponse> items) {
		super(_context, _resource, items);
		this.resource = _resource;

	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// Item to process
		TransferObject_FindSitesResponse _transferObject_FindSitesResponse = getItem(position);

		LinearLayout _siteView;
		ViewHolder _viewHolder;
		// Inflate the view
		if (convertView==null)
		{
			_siteView = new LinearLayout(getContext());
			String _inflater = Context.LAYOUT_INFLATER_SERVICE;
			LayoutInflater _layoutInflater;  
			_layoutInflater = (LayoutInflater)getContext().getSystemService(_inflater);
			_layoutInflater.inflate(resource, _siteView, true);
			_viewHolder = new ViewHolder(_siteView);
			_siteView.setTag(_viewHolder);
		}
		else
		{
			_siteView = (LinearLayout) convertView;
			_viewHolder = (ViewHolder) convertView.getTag();
		}
		// The shade is set on every bind: even positions are gray and odd positions white, which
		// overwrites whatever a recycled row held.
		if(position%2 == 0){
			_siteView.setBackgroundColor(Color.parseColor("#dfe0e0"));
		}else{
			_siteView.setBackgroundColor(Color.parseColor("#ffffff"));
		}
		


		
		//Bind the data efficiently with the holder		
		_viewHolder.txt1.setText(Globals.checkForNullString(_transferObject_FindSitesResponse.getSiteName()));
		Globals.setupTextView(_viewHolder.txt2, "CS# ", (_transferObject_FindSitesResponse.getCsNo()));
		// Both address lines are upper-cased and joined by one space before the label is applied,
		// so "a" and "b" give "A B".
		Globals.setupTextView(_viewHolder.txt3, "", Globals.checkForNullString(_transferObject_FindSitesResponse.getSiteAddr1().toUpperCase()) + " " + Globals.checkForNullString(_transferObject_FindSitesResponse.getSiteAddr2().toUpperCase()));
		// City, state id and zip code go in as three separate values to the five-argument overload
		// of Globals.setupTextView, with an empty label.
		Globals.setupTextView(_viewHolder.txt4, "", _transferObject_FindSitesResponse.getCityName() , _transferObject_FindSitesResponse.getStateId() , _transferObject_FindSitesResponse.getZipCode() );
		Globals.setupTextView(_viewHolder.txt5, "", _transferObject_FindSitesResponse.getPhone1());
		// System and site numbers are set as they are, with no label and no pass through Globals.
		_viewHolder.txtSystemNo.setText(_transferObject_FindSitesResponse.getSystemNo());
		_viewHolder.txtSiteNo.setText(_transferObject_FindSitesResponse.getSiteNo());
		
		
		return _siteView;

	}

	/**
	 * Holds the seven text views of one row, found once by id in the inflated layout and reused
	 * for every later bind of that row.
	 */
	public class ViewHolder {

		TextView txt1, txt2, txt3, txt4, txt5, txtSystemNo, txtSiteNo;

		public ViewHolder(View aView) {

			this.txt1 = (TextView) aView.findViewById(R.id.txtSite_Name);
			this.txt2 = (TextView) aView.findViewById(R.id.txtCS_NO);
			this.txt3 = (TextView) aView.findViewById(R.id.txtSite_Addr);
			this.txt4 = (TextView) aView.findViewById(R.id.txtCityName);
			this.txt5 = (TextView) aView.findViewById(R.id.txtPhone);
			this.txtSystemNo = (TextView) aView.findViewById(R.id.txtSystemNo);
			this.txtSiteNo = (TextView) aView.findViewById(R.id.txtSiteNo);

		}
	}	
}
