/*
 * Runs a multi-screen flow inside one ViewFlipper: a site search, a filterable results list, a
 * details screen for the chosen system, and screens for its contacts, zones, event or test
 * history, and for putting the system on test or taking it off. Each screen is reached by starting
 * a background task through AsyncTaskManager, whose matching onTaskComplete overload reads the
 * response, fills lists or views and flips to that screen's child index. Static boolean flags
 * record which task is in flight, so a new tap either cancels the running task or is skipped.
 * boolSystemTask and boolSystemTestTask keep a second details or test request from starting until
 * the first one ends. The zone selection and zone count are shared with other code through
 * Globals, and the test request is sent as a $t$-delimited tag and value string built by
 * startSystemTest.
 */
package com.obreno.masmobile;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;

import com.obreno.masmobile.adapters.ContactsListAdapter;
import com.obreno.masmobile.adapters.EventListAdapter;
import com.obreno.masmobile.adapters.SearchListAdapter;
import com.obreno.masmobile.adapters.SystemTestZoneListAdapter;
import com.obreno.masmobile.adapters.ZoneListAdapter;
import com.obreno.masmobile.asyncprocess.AsyncTaskManager;
import com.obreno.masmobile.asyncprocess.ContactsTask;
import com.obreno.masmobile.asyncprocess.FindSitesTask;
import com.obreno.masmobile.asyncprocess.GetHistoryTask;
import com.obreno.masmobile.asyncprocess.GetTestTask;
import com.obreno.masmobile.asyncprocess.GetZoneDetailsTask;
import com.obreno.masmobile.asyncprocess.GetZonesTask;
import com.obreno.masmobile.asyncprocess.LoginTask;
import com.obreno.masmobile.asyncprocess.OnTaskCompleteListener;
import com.obreno.masmobile.asyncprocess.PutOnTestTask;
import com.obreno.masmobile.to.TransferObject_Contacts;
import com.obreno.masmobile.to.TransferObject_ContactsList;
import com.obreno.masmobile.to.TransferObject_EventDetails;
import com.obreno.masmobile.to.TransferObject_EventDetailsList;
import com.obreno.masmobile.to.TransferObject_FindSitesResponse;
import com.obreno.masmobile.to.TransferObject_FindSitesResponseList;
import com.obreno.masmobile.to.TransferObject_Response;
import com.obreno.masmobile.to.TransferObject_Zone;
import com.obreno.masmobile.to.TransferObject_ZoneList;
import com.obreno.masmobile.utils.Caller;
import com.obreno.masmobile.utils.CommonDialog;
import com.obreno.masmobile.utils.Globals;
import com.obreno.masmobile.utils.InActivityTimer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SystemActivity extends Activity implements
		OnClickListener, OnTaskCompleteListener,  Caller {
	/**
	 * Id passed to showDialog when the test end value is tapped; onCreateDialog answers this id
	 * with a TimeSlider and returns null for any other.
	 */
	static final int TIMESELECTOR_ID = 4;
	/**
	 * Static in-flight markers, one per task kind, set when a task of that kind is started;
	 * several completion handlers clear them again. Being static they outlive any one instance,
	 * which is why onCreate resets them all. boolSystemTask gates the details-screen requests and
	 * the zone load, boolSystemTestTask gates the put-on-test and cancel-test flows, and
	 * booleanhasPhoneCapability caches hasPhoneCapability from initializeUI.
	 */
	public static boolean booleanhasPhoneCapability,booleanGetTestTask,booleanFindSitesTask,booleanContactsTask,booleanGetZonesTask,booleanGetZoneDetailsTask,booleanGetHistoryTask,boolSystemTask,boolSystemTestTask;
	/**
	 * Shared dialog handles reused for every message. Button listeners read the field when tapped,
	 * so they dismiss whichever dialog was most recently assigned to it.
	 */
	CommonDialog alertDialog,customMASDialog;
	
	/**
	 * Buttons across all flipper screens; initializeUI binds every one except btnPositive and
	 * btnNegative to this activity's onClick, which tells them apart by reference. btnPositive and
	 * btnNegative are looked up inside each CommonDialog after it is shown.
	 */
	Button btnStartTest,btnSystemDetails,btnSystemDetailsFromZone,btnSearchCS,btnSearchSite,btnSearchPhone,btnCancelResultsSearch,btnResults,btnContactsToSystemDetails,btnSystemTestToSystemDetails,
	btnCancelTestToSystemDetails,btnCancelTest,btnSearchContactName,btnSearchContactEmail,btnSearchContactPhone,btnCancelContactsSearch,btnSystemSearch,btnPositive,btnNegative;
	/**
	 * The tr* views are the tappable rows of the details screen; their shared listener is attached
	 * only after a system's details load successfully in onTaskComplete(GetTestTask).
	 */
	LinearLayout trSystemTest;
	FrameLayout trLocation;
	TextView trContacts,trZones,trEventHistory,trTestHistory,txtTitle,contacts_txtphone,txtContactsEmptyList,txtZonesEmptyList,
	             txtEventsEmptyList,txtSearchResultsEmptyList,systemdetails_site_name,systemdetails_cs,systemdetails_siteaddr1,systemdetails_city,systemdetails_phone,
				systemdetails_systemno,systemdetails_siteno,txtSystemTestSiteName,txtSystemTestCSNO,txtTestScreen,systemtest_start_date_value,systemtest_end_date_value;
	/**
	 * Label filled by setExpiryDate with the expiry text while the test toggle is checked.
	 */
	private TextView expiry_date;
	/**
	 * Empty-state layouts, each shown in place of its list when a response has no rows.
	 */
	LinearLayout llEventsEmptyList,llZonesEmptyList,llContactsEmptyList,llSearchResultsEmptyList;
	/**
	 * Result lists, looked up again each time they are filled because the view tree is rebuilt on
	 * configuration changes.
	 */
	ListView lstSearchResults,lstEventResults,lstZoneResults,lstContactsResults,lstZones;
	/**
	 * Re-fetched before every flip. Child indices used: 0 search form, 1 results, 2 details, 3
	 * history, 4 zones, 5 test setup, 6 contacts, and 7, shown when the toggle changes while
	 * blnSystemTest is true.
	 */
	ViewFlipper mFlipper;
	ImageView imgPhone,imgContactPhone;
	private ImageView search_masbanner,contactdetails_masbanner,eventdetails_masbanner,searchresults_masbanner,systemdetails_masbanner,systemtest_masbanner,zonedetails_masbanner,canceltest_masbanner;
	/**
	 * ediResultsSearch and ediContactResultsSearch start disabled and are enabled only by a
	 * criterion button, so filtering always has a column to match.
	 */
	private EditText ediSiteName,ediCS,ediPhone,ediResultsSearch,ediContactResultsSearch;
	private Button btnFindSites,checkmark_button;
	ProgressBar searchProgress,searchResultsProgress,systemDetailsProgress,contactDetailsProgress,systemTestProgress;
	/**
	 * nHistoryType is 1 for event history and 2 for test history; it is sent as text to
	 * GetHistoryTask and picks the history title.
	 */
	int nZones,nHistoryType;
	/**
	 * Whether the loaded system is on test, according to the last details response (a non-empty
	 * seqno) or the last successful put-on-test or cancel. The toggle listener branches on it.
	 */
	Boolean blnSystemTest;
	/**
	 * strSystemNo and strSiteNo come from the tapped result row and key every later request.
	 * strMASPassword is the stored password for the test screens. mexpire_date and mtestcat_secs
	 * come from GetTestTask responses.
	 */
	private String strSystemNo,strSiteNo,strSearchSiteName,strSearchCS,strSearchPhone,strMASPassword,strMAPURI,mexpire_date,mtestcat_secs_hhmm,mtestcat_secs;
	/**
	 * Copied from the details response onto the test setup screen.
	 */
	String strSiteName,strCSNO,strSeqNo;
	/**
	 * Comma-joined zone ids, rebuilt from scratch by each startSystemTest call.
	 */
	String strSelectedZones = "";
	/**
	 * Inputs on the test and cancel screens; they are cleared whenever the user returns to details
	 * and after a successful request.
	 */
	EditText  systemtestcancel_password,systemtest_txtComments, systemtest_password;
	/**
	 * dtGlobalStartDate records when the test setup screen was opened.
	 */
	private Date dtGlobalExpireDate = null,dtGlobalStartDate = null;
	
	//Custom array adapte for search list
	SearchListAdapter arrayAdapter;
	
	//Custom Adapter for event list
	EventListAdapter eventArrayAdapter;
	
	//Custom Adapter for Zones list
	ZoneListAdapter zoneArrayAdapter;
	
	//Custom Adapter for Contacts list
	ContactsListAdapter contactsArrayAdapter;
	
	//Custom Adapter for Selected zones list - system test
	SystemTestZoneListAdapter selectedZonesCustomAdapter;
	
	//CheckBox for system Test button
	CheckBox toggleSystemTest;
	
	DatePicker dtEndDatePicker;
	//FindSites response
	
	ArrayList<TransferObject_FindSitesResponse> arrTransferObject_FindSitesResponse = null;
	/**
	 * Filtered copy that backs the results list while a filter is typed. The full list stays
	 * untouched, so clearing the filter text brings every row back.
	 */
	ArrayList<TransferObject_FindSitesResponse> arrDupTransferObject_FindSitesResponse = null;
	ArrayList<TransferObject_FindSitesResponse> arrTempTransferObject_FindSitesResponse = null;
	TransferObject_FindSitesResponseList objFindSitesResponseList;
	TransferObject_FindSitesResponse objFindSitesResponse;
	/**
	 * Last response from any task; each completion handler overwrites it before reading its
	 * status.
	 */
	TransferObject_Response objResponse;
	/**
	 * Test-status response paired with the zones load; supplies the expiry and default test
	 * length.
	 */
	private TransferObject_Response objTestResponse;
	
	//Get Events response
	ArrayList<TransferObject_EventDetails> arrTransferObject_EventDetails = null;
	TransferObject_EventDetails objEventDetails;
	TransferObject_EventDetailsList objEventDetailsList;
	
	//Get Zones response
	ArrayList<TransferObject_Zone> arrTransferObject_Zone = null;
	/**
	 * Zones for the test setup list, kept apart from arrTransferObject_Zone, which backs the zones
	 * screen.
	 */
	ArrayList<TransferObject_Zone> arrTransferObject_ZoneList = null;
	TransferObject_Zone objZoneDetails; 
	TransferObject_ZoneList objZoneDetailsList;
	
	 //Get Contacts response
	 ArrayList<TransferObject_Contacts> arrTransferObject_Contacts = null;
	 /**
	  * Filtered copy of the contacts, used the same way as the site filter copy.
	  */
	 ArrayList<TransferObject_Contacts> arrDupTransferObject_Contacts =null;
	 TransferObject_Contacts objContactsDetails; 
	 TransferObject_ContactsList objContactsDetailsList;
	 
	 //ASYNC Tasks defintions
	 FindSitesTask fsTask;
	 /**
	  * Task handles kept so that a later tap can cancel them.
	  */
	 GetZonesTask gzTask;
	 GetTestTask gtTask;
	 GetHistoryTask ghTask;
	 GetZoneDetailsTask gzdTask;
	 ContactsTask cTask;
	 
	 //Search values
	 public static String strSearchValue,strSearchString,strSearchCriteria;
	 /**
	  * Turn the text filters on. The criterion buttons set them, and the cancel buttons and
	  * fillSearchListView clear them.
	  */
	 public static boolean booleanSearchFlag,booleanContactSearchFlag;

	 /**
	  * Criterion values are the literals assigned by the contact criterion buttons: name, email or
	  * phone.
	  */
	 public static String strContactSearchCriteria,strContactSearchValue,strContactSearchString;
	 /**
	  * Created in initializeUI, so each configuration change replaces it.
	  */
	 private AsyncTaskManager mAsyncTaskManager;
	 
	 /**
	  * Last value produced by getDate.
	  */
	 private static String formattedDate;

	
	/**
	 * Starts the InActivityTimer service, builds the UI and sets the expiry label. The static task
	 * flags are reset last, so flags left set by an earlier instance cannot block or cancel
	 * requests on the new screen.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.systemview);
    	startService(new Intent(this, InActivityTimer.class));
	    initializeUI();
	    setExpiryDate();
	    booleanGetTestTask=false;
	    booleanFindSitesTask=false;
	    booleanContactsTask=false;
	    booleanGetZonesTask=false;
	    booleanGetZoneDetailsTask=false;
	    booleanGetHistoryTask=false;
	    boolSystemTask=false;
	    boolSystemTestTask=false;
	}
	
	/**
	 * Re-inflates the layout and rebinds every view, because the old references point into the
	 * replaced view tree. initializeUI also empties the search fields and builds a new
	 * AsyncTaskManager; the static flags are not reset here.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    	setContentView(R.layout.systemview);
    	initializeUI();
    	 setExpiryDate();
    } 

	/** Hands the running task to the screen that is rebuilt in this one's place. */
	@Override
	public Object onRetainNonConfigurationInstance() {
		return mAsyncTaskManager.retainTask();
	}
	
	/**
	 * Shows the expiry text only while the toggle is checked. mexpire_date comes from the latest
	 * GetTestTask response, so callers refresh the label after changing either one.
	 */
	private void setExpiryDate() {
		if (toggleSystemTest.isChecked()) {
			expiry_date.setText("On test until: "+mexpire_date);
		}else{
			expiry_date.setText("");
		}
	}
	/**
	 * Looks up every view, wires the listeners and reloads the stored password; onCreate and
	 * onConfigurationChanged both call it. Everything up to the retained-task hand-off sits in one
	 * try block, so an exception part-way through leaves the later views unbound and is only
	 * logged.
	 */
	private void initializeUI() {
		try{
			booleanhasPhoneCapability=hasPhoneCapability();
			search_masbanner=(ImageView)findViewById(R.id.search_masbanner);
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SystemActivity.this);
			// Passwords typed on the test screens are compared with this value. If the preference
			// is absent it stays null, and no typed password matches.
			strMASPassword = prefs.getString("mas_pwd", null);
			canceltest_masbanner=(ImageView)findViewById(R.id.canceltest_masbanner);
			contactdetails_masbanner=(ImageView)findViewById(R.id.contactdetails_masbanner);
			eventdetails_masbanner=(ImageView)findViewById(R.id.eventdetails_masbanner);
			searchresults_masbanner=(ImageView)findViewById(R.id.searchresults_masbanner);
			systemdetails_masbanner=(ImageView)findViewById(R.id.systemdetails_masbanner);
			systemtest_masbanner=(ImageView)findViewById(R.id.systemtest_masbanner);
			zonedetails_masbanner=(ImageView)findViewById(R.id.zonedetails_masbanner);
			expiry_date=(TextView)findViewById(R.id.expiry);
			checkmark_button=(Button) findViewById(R.id.checkmark);
			checkmark_button.setVisibility(Button.VISIBLE);
			// When a custom banner is flagged, every screen's banner shows ProfileActivity.banner;
			// otherwise the layout's own images stay.
			if (ProfileActivity.blnCustomBannerFlag) {
				search_masbanner.setImageBitmap(ProfileActivity.banner);
				canceltest_masbanner.setImageBitmap(ProfileActivity.banner);
				contactdetails_masbanner.setImageBitmap(ProfileActivity.banner);
				searchresults_masbanner.setImageBitmap(ProfileActivity.banner);
				systemdetails_masbanner.setImageBitmap(ProfileActivity.banner);
				search_masbanner.setImageBitmap(ProfileActivity.banner);
				systemtest_masbanner.setImageBitmap(ProfileActivity.banner);
				zonedetails_masbanner.setImageBitmap(ProfileActivity.banner);
				eventdetails_masbanner.setImageBitmap(ProfileActivity.banner);
			}
			
			btnFindSites = (Button) findViewById(R.id.btnFindSites);
			ediCS = (EditText) findViewById(R.id.ediCS);
			ediSiteName = (EditText) findViewById(R.id.ediSiteName);
			ediPhone = (EditText) findViewById(R.id.ediPhone);
			// Search inputs start empty, also after a configuration change rebuilds the screen.
			ediCS.setText("");
			ediSiteName.setText("");
			ediPhone.setText("");

			btnFindSites.setOnClickListener(this);
			checkmark_button.setOnClickListener(this);
			dtEndDatePicker=(DatePicker)findViewById(R.id.DatePicker);
			btnSystemSearch=(Button)findViewById(R.id.btnSystemSearch);
			btnSystemSearch.setOnClickListener(this);
			btnSearchContactName=(Button)findViewById(R.id.btnSearchContactName);
			btnSearchContactName.setOnClickListener(this);
			btnSearchContactEmail=(Button)findViewById(R.id.btnSearchContactEmail);
			btnSearchContactEmail.setOnClickListener(this);
			btnSearchContactPhone=(Button)findViewById(R.id.btnSearchContactPhone);
			btnSearchContactPhone.setOnClickListener(this);
			btnCancelContactsSearch=(Button)findViewById(R.id.btnCancelContactsSearch);
			btnCancelContactsSearch.setOnClickListener(this);
			ediContactResultsSearch=(EditText)findViewById(R.id.ediContactResultsSearch);
			ediContactResultsSearch.setText("");
			// Filter inputs start disabled and unclickable. The criterion buttons in onClick
			// enable them.
			ediContactResultsSearch.setEnabled(false);
			ediContactResultsSearch.setClickable(false);
			btnCancelResultsSearch=(Button)findViewById(R.id.btnCancelResultsSearch);
			btnCancelResultsSearch.setOnClickListener(this);
			btnResults = (Button) findViewById(R.id.btnResults);
			btnResults.setOnClickListener(this);
			btnSystemDetails = (Button) findViewById(R.id.btnSystemDetails);
			btnSystemDetails.setOnClickListener(this);
			btnSystemDetailsFromZone=(Button)findViewById(R.id.btnSystemDetailsFromZone);
			btnSystemDetailsFromZone.setOnClickListener(this);
			txtTitle=(TextView)findViewById(R.id.txtTitle);
			btnStartTest=(Button)findViewById(R.id.btnStartTest);
			btnStartTest.setOnClickListener(this);
			btnSearchCS = (Button) findViewById(R.id.btnSearchCS);
			btnSearchCS.setOnClickListener(this);
			btnSearchSite=(Button)findViewById(R.id.btnSearchSite);
			btnSearchSite.setOnClickListener(this);
			btnSearchPhone=(Button)findViewById(R.id.btnSearchPhone);
			btnSearchPhone.setOnClickListener(this);
			btnContactsToSystemDetails=(Button)findViewById(R.id.btnContactsToSystemDetails);
			btnContactsToSystemDetails.setOnClickListener(this);
			btnSystemTestToSystemDetails=(Button)findViewById(R.id.btnSystemTestToSystemDetails);
			btnSystemTestToSystemDetails.setOnClickListener(this);
			btnCancelTestToSystemDetails=(Button)findViewById(R.id.btnCancelTestToSystemDetails);
			btnCancelTestToSystemDetails.setOnClickListener(this);
			btnCancelTest=(Button)findViewById(R.id.btnCancelTest);
			btnCancelTest.setOnClickListener(this);
			contacts_txtphone=(TextView)findViewById(R.id.contacts_txtphone);
			systemtest_start_date_value=(TextView)findViewById(R.id.systemtest_start_date_value);
			systemtest_end_date_value=(TextView)findViewById(R.id.systemtest_end_date_value);
			systemtest_txtComments=(EditText)findViewById(R.id.systemtest_txtComments);
			systemtest_password=(EditText)findViewById(R.id.systemtest_password);
			systemtestcancel_password=(EditText)findViewById(R.id.systemtestcancel_password);
			txtSystemTestSiteName=(TextView)findViewById(R.id.txtSystemTestSiteName);
			txtSystemTestCSNO=(TextView)findViewById(R.id.txtSystemTestCSNO);
			// No system is known to be on test until a details response says so.
			blnSystemTest=false;
			lstZones=(ListView)findViewById(R.id.lstZones);
			imgPhone=(ImageView)findViewById(R.id.imgPhone);
			imgPhone.setOnClickListener(this);
			ediResultsSearch=(EditText)findViewById(R.id.ediResultsSearch);
			ediResultsSearch.setEnabled(false);
			ediResultsSearch.setClickable(false);
			ediResultsSearch.setText("");
			toggleSystemTest=(CheckBox)findViewById(R.id.toggleSystemTest);
			// The toggle listener also fires on programmatic setChecked calls, which several
			// handlers rely on.
			toggleSystemTest.setOnCheckedChangeListener(systemTestToggleListener);
			//handle thread
			mAsyncTaskManager = new AsyncTaskManager(this, SystemActivity.this);
			
			// Check if there is any retained task set activity for the task
			mAsyncTaskManager.handleRetainedTask(getLastNonConfigurationInstance());
			
		}
		catch (Exception e){
			Log.d("IIEC Debug Info",e.getMessage());
			e.printStackTrace();
		}
		// Set after the try block, this replaces the activity as the checkmark's listener. A tap
		// re-fetches the current system's test status with refresh set, so
		// onTaskComplete(GetTestTask) only reports on or off in a dialog instead of rebuilding the
		// details screen. A GetTestTask still in flight is cancelled first.
		checkmark_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				systemDetailsProgress=(ProgressBar)findViewById(R.id.systemDetailsProgress);
				systemDetailsProgress.setVisibility(View.VISIBLE);
				refresh=true;
				if (booleanGetTestTask) {
					gtTask.cancel(true);
				}
				else{
					booleanGetTestTask=true;
				}
				
	            gtTask = new GetTestTask(getResources());
	            mAsyncTaskManager.setupGetTestTask(gtTask, strSystemNo);
			}
		});
	}
	/**
	 * True while a checkmark-started GetTestTask is pending. onTaskComplete(GetTestTask) reads it
	 * and clears it to choose between the status-only path and the full-details path.
	 */
	private boolean refresh = false;
	/**
	 * Fill Search List view
	 */
	public void fillSearchListView() {
		// Binds the full results to the list and attaches a prefix filter to ediResultsSearch.
		// With no results it hides the list and shows the empty-list message instead.
		try {
		    	 if (arrTransferObject_FindSitesResponse!=null && !arrTransferObject_FindSitesResponse.isEmpty()) {
		    		  llSearchResultsEmptyList=(LinearLayout)findViewById(R.id.llSearchResultsEmptyList);
		  	          llSearchResultsEmptyList.setVisibility(View.GONE);
		  	          lstSearchResults=(ListView)findViewById(R.id.lstSearchResults);
		  	          lstSearchResults.setVisibility(View.VISIBLE);
		    		  // Fresh copy for each search, so filter results from an earlier search never
		    		  // mix in.
		    		  arrDupTransferObject_FindSitesResponse = new ArrayList<TransferObject_FindSitesResponse>();
		    		  arrayAdapter = new SearchListAdapter(this, R.layout.systemsearchlistitem, arrTransferObject_FindSitesResponse);
		    		  lstSearchResults.setAdapter(arrayAdapter);		  	    		 		
			  	    	  lstSearchResults.setOnItemClickListener(mMessageClickedHandler);
		  	    		  arrayAdapter.notifyDataSetChanged();
		  	    		  
			  	    	ediResultsSearch.addTextChangedListener(new TextWatcher() {
								
							@Override
							public void onTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
								// Filtering is ignored until a criterion button has set
								// booleanSearchFlag.
								if (booleanSearchFlag) {
									strSearchString=arg0.toString().trim();
									arrDupTransferObject_FindSitesResponse.clear();
									TransferObject_FindSitesResponse objFindSitesResponse;
									// Case-insensitive prefix test on the chosen column. With
									// criterion site and text ma, a site named Main Bank matches
									// and Bank Main does not. An empty filter matches every row.
									for (int i = 0; i < arrTransferObject_FindSitesResponse.size(); i++) {
										objFindSitesResponse = arrTransferObject_FindSitesResponse.get(i);
										if (strSearchCriteria=="cs") {
											strSearchValue=Globals.checkForNullString(objFindSitesResponse.getCsNo());
										}else if (strSearchCriteria=="site") {
											strSearchValue=Globals.checkForNullString(objFindSitesResponse.getSiteName());
										}
										else if (strSearchCriteria=="phone") {
											strSearchValue=Globals.checkForNullString(objFindSitesResponse.getPhone1());
										}
										if (strSearchValue.toLowerCase().startsWith(strSearchString.toLowerCase())) {
											arrDupTransferObject_FindSitesResponse.add(objFindSitesResponse);
										}
									}
										// A new adapter over the filtered copy is set on every
										// keystroke. When nothing matches, the empty adapter is
										// still set, so the list shows no rows instead of stale
										// ones.
										if (arrDupTransferObject_FindSitesResponse!=null && !arrDupTransferObject_FindSitesResponse.isEmpty()) {
											  llSearchResultsEmptyList=(LinearLayout)findViewById(R.id.llSearchResultsEmptyList);
						  	    		      llSearchResultsEmptyList.setVisibility(View.GONE);
											  lstSearchResults=(ListView)findViewById(R.id.lstSearchResults);
											  lstSearchResults.setVisibility(View.VISIBLE);
											  arrayAdapter = new SearchListAdapter(SystemActivity.this, R.layout.systemsearchlistitem, arrDupTransferObject_FindSitesResponse);
											  lstSearchResults.setAdapter(arrayAdapter);
											  arrayAdapter.notifyDataSetChanged();
										}
										else{
											 arrayAdapter = new SearchListAdapter(SystemActivity.this, R.layout.systemsearchlistitem, arrDupTransferObject_FindSitesResponse);
			  	    		  	    		 lstSearchResults.setAdapter(arrayAdapter);		  	    		 		
				  	    		  	    	 arrayAdapter.notifyDataSetChanged();
										}
									}
								}
							
							@Override
							public void beforeTextChanged(CharSequence arg0, int arg1,int arg2, int arg3) {
							}
							
							@Override
							public void afterTextChanged(Editable arg0) {
							}
						});
			  	        // Filtering stays off after each fill until a criterion button turns it on
			  	        // again.
			  	        booleanSearchFlag=false;
				 }
		    	 else{
		    		lstSearchResults=(ListView)findViewById(R.id.lstSearchResults);
		    		lstSearchResults.setVisibility(View.INVISIBLE);
						
		    		llSearchResultsEmptyList=(LinearLayout)findViewById(R.id.llSearchResultsEmptyList);
		    		llSearchResultsEmptyList.setVisibility(View.VISIBLE);
		    		txtSearchResultsEmptyList=(TextView)findViewById(R.id.txtSearchResultsEmptyList);
		    		txtSearchResultsEmptyList.setText("No System found for the search");
			    }
		   }catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the system and site numbers from the tapped row's txtSystemNo and txtSiteNo views,
	 * then requests that system's details. Refresh is not set here, so the completion fills the
	 * whole details screen. A GetTestTask still running is cancelled and replaced.
	 */
	private AdapterView.OnItemClickListener mMessageClickedHandler = new AdapterView.OnItemClickListener() {
		@Override
	    public void onItemClick(AdapterView parent, View v, int position, long id) {
    		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    	    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),0);
    	    TextView txtSystemNo=(TextView)v.findViewById(R.id.txtSystemNo);
    	    strSystemNo=txtSystemNo.getText().toString();
    	    TextView txtSiteNo=(TextView)v.findViewById(R.id.txtSiteNo);
    	    strSiteNo=txtSiteNo.getText().toString();
    	    searchResultsProgress=(ProgressBar)findViewById(R.id.searchResultsProgress);
    	    searchResultsProgress.setVisibility(View.VISIBLE);
    	    if (booleanGetTestTask) {
    	    	gtTask.cancel(true);
			}
			else{
				booleanGetTestTask=true;
			}
    	    gtTask = new GetTestTask(getResources());
            mAsyncTaskManager.setupGetTestTask(gtTask, strSystemNo);
	    }};

	/**
	 * Runs on user taps and also on setChecked calls elsewhere in this class, and every change
	 * drops Globals.arrSelectedZones. Checking the box while the system is off test loads the zone
	 * list together with a fresh test status in one paired request. Any change while blnSystemTest
	 * is true shows child 7 instead.
	 */
	private CompoundButton.OnCheckedChangeListener systemTestToggleListener = new CompoundButton.OnCheckedChangeListener() {
		private GetTestTask zonesTestTask;

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(buttonView.getApplicationWindowToken(),0);
			if (Globals.arrSelectedZones!=null) {
				Globals.arrSelectedZones=null;
			}
			if (!blnSystemTest && toggleSystemTest.isChecked()) {
				systemDetailsProgress=(ProgressBar)findViewById(R.id.systemDetailsProgress);
				systemDetailsProgress.setVisibility(View.VISIBLE);
				// Skipped while another details request is running. Otherwise the first in-flight
				// request found, in the order history, contacts, zone details, zones, is cancelled
				// before the paired zones and test tasks start.
				if (!boolSystemTask) {
					if (booleanGetHistoryTask) {
						ghTask.cancel(true);
						booleanGetHistoryTask=false;
					}
					else if (booleanContactsTask) {
						cTask.cancel(true);
						booleanContactsTask=false;
					}
					else if (booleanGetZoneDetailsTask) {
						gzdTask.cancel(true);
						booleanGetZoneDetailsTask=false;
					}
					else if (booleanGetZonesTask) {
						gzTask.cancel(true);
						booleanGetZonesTask=false;
					}
					// Both flags stay set until onTaskComplete(GetZonesTask, GetTestTask) clears
					// them on every outcome.
					booleanGetZonesTask=true;
					boolSystemTask=true;
					zonesTestTask = new GetTestTask(getResources());
					gzTask = new GetZonesTask(getResources());
					mAsyncTaskManager.setupGetZonesTask(gzTask, zonesTestTask, strSystemNo);
				}
			}
			else if (blnSystemTest) {
				mFlipper=(ViewFlipper)findViewById(R.id.flipper01);
				mFlipper.setDisplayedChild(7);
			}
		}
	};
	    
	/**
	 * Fill Event List view
	 */
	public void fillEventListView() {
		// Shows the events list, or the empty message with the list hidden when there are none.
		// Sorting is done beforehand by the history completion handler.
		try {
		    	 if (arrTransferObject_EventDetails!=null && !arrTransferObject_EventDetails.isEmpty()) {
		    		 llEventsEmptyList=(LinearLayout)findViewById(R.id.llEventsEmptyList);
		    		 llEventsEmptyList.setVisibility(View.GONE);
		    		 lstEventResults=(ListView)findViewById(R.id.lstEventDetails);
		    		 lstEventResults.setVisibility(View.VISIBLE);
		    		 eventArrayAdapter = new EventListAdapter(this, R.layout.eventlistitem, arrTransferObject_EventDetails);
			  	     lstEventResults.setAdapter(eventArrayAdapter);	  	    		 		
			  	     eventArrayAdapter.notifyDataSetChanged();
		    	 }else {
		    		 llEventsEmptyList=(LinearLayout)findViewById(R.id.llEventsEmptyList);
		    		 llEventsEmptyList.setVisibility(View.VISIBLE);
		    		 txtEventsEmptyList=(TextView)findViewById(R.id.txtEventsEmptyList);
		    		 txtEventsEmptyList.setText("No Events found for the system");
		    		 lstEventResults=(ListView)findViewById(R.id.lstEventDetails);
		    		 lstEventResults.setVisibility(View.INVISIBLE);
				}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Fill Zone List view
	 */
	public void fillZoneListView() {
		// Same pattern for the zones screen: the list when zones exist, otherwise the empty
		// message.
		try {
		    	 if (arrTransferObject_Zone!=null && !arrTransferObject_Zone.isEmpty()) {
		    		 llZonesEmptyList=(LinearLayout)findViewById(R.id.llZonesEmptyList);
		    		 llZonesEmptyList.setVisibility(View.GONE);
		    		 lstZoneResults=(ListView)findViewById(R.id.lstZoneDetails);
		    		 lstZoneResults.setVisibility(View.VISIBLE);
		    		 zoneArrayAdapter = new ZoneListAdapter(this, R.layout.zonelistitem, arrTransferObject_Zone);
			  	     lstZoneResults.setAdapter(zoneArrayAdapter);	  	    		 		
			  	     zoneArrayAdapter.notifyDataSetChanged();
		    	 }else {
		    		 llZonesEmptyList=(LinearLayout)findViewById(R.id.llZonesEmptyList);
	                 llZonesEmptyList.setVisibility(View.VISIBLE);
	                 lstZoneResults=(ListView)findViewById(R.id.lstZoneDetails);
					 lstZoneResults.setVisibility(View.INVISIBLE);
					 txtZonesEmptyList=(TextView)findViewById(R.id.txtZonesEmptyList);
					 txtZonesEmptyList.setText("No Zones Present for the selected Account");
				}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Fill Contacts List view
	 */
	public void fillContactsListView() {
		// Binds all contacts and attaches a prefix filter, the same way as the site search but
		// over name, email or phone.
		try {
		    	 if (arrTransferObject_Contacts!=null && !arrTransferObject_Contacts.isEmpty()) {
		    		 llContactsEmptyList=(LinearLayout)findViewById(R.id.llContactsEmptyList);
		    		 llContactsEmptyList.setVisibility(View.GONE);
		    		 lstContactsResults=(ListView)findViewById(R.id.lstContactsDetails);
		    		 lstContactsResults.setVisibility(View.VISIBLE);
		    		 arrDupTransferObject_Contacts = new ArrayList<TransferObject_Contacts>();
		    		 contactsArrayAdapter = new ContactsListAdapter(this, R.layout.contactslistitem, arrTransferObject_Contacts,SystemActivity.this);
			  	     lstContactsResults.setAdapter(contactsArrayAdapter);	  	    		 		
			  	     contactsArrayAdapter.notifyDataSetChanged();
			  	     ediContactResultsSearch.addTextChangedListener(new TextWatcher() {
															
					@Override
					public void onTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
						// Unlike the site filter, the copy is cleared before the flag check.
						// Typing while filtering is off therefore empties the copy but leaves the
						// list's adapter as it was.
						strContactSearchString=arg0.toString().trim();
						arrDupTransferObject_Contacts.clear();
						if (booleanContactSearchFlag) {
							TransferObject_Contacts objContactsDetails;
							for (int i = 0; i < arrTransferObject_Contacts.size(); i++) {
								objContactsDetails = arrTransferObject_Contacts.get(i);
								if (strContactSearchCriteria=="name") {
									strContactSearchValue=Globals.checkForNullString(objContactsDetails.getName());
								}else if (strContactSearchCriteria=="email") {
									strContactSearchValue=Globals.checkForNullString(objContactsDetails.getEmail_address());
								}
								else if (strContactSearchCriteria=="phone") {
									strContactSearchValue=Globals.checkForNullString(objContactsDetails.getPhone_number());
								}
								// Case-insensitive prefix match: with criterion email and text sm,
								// an address starting Sm matches.
								if (strContactSearchValue.toLowerCase().startsWith(strContactSearchString.toLowerCase())) {
									arrDupTransferObject_Contacts.add(objContactsDetails);
								}
							}
								if (arrDupTransferObject_Contacts!=null && !arrDupTransferObject_Contacts.isEmpty()) {
									llContactsEmptyList=(LinearLayout)findViewById(R.id.llContactsEmptyList);
									llContactsEmptyList.setVisibility(View.GONE);
									lstContactsResults=(ListView)findViewById(R.id.lstContactsDetails);
									lstContactsResults.setVisibility(View.VISIBLE);
									contactsArrayAdapter = new ContactsListAdapter(SystemActivity.this, R.layout.contactslistitem, arrDupTransferObject_Contacts,SystemActivity.this);
									lstContactsResults.setAdapter(contactsArrayAdapter);	  	    		 		
			   					    contactsArrayAdapter.notifyDataSetChanged();
								}else{
									contactsArrayAdapter = new ContactsListAdapter(SystemActivity.this, R.layout.contactslistitem, arrDupTransferObject_Contacts,SystemActivity.this);
									lstContactsResults.setAdapter(contactsArrayAdapter);	  	    		 		
									contactsArrayAdapter.notifyDataSetChanged();
								}
						}
					}
					
					@Override
					public void beforeTextChanged(CharSequence arg0, int arg1,int arg2, int arg3) {
					}
					
					@Override
					public void afterTextChanged(Editable arg0) {
					}
				});			  	    		 		
		    	}else {
		    		llContactsEmptyList=(LinearLayout)findViewById(R.id.llContactsEmptyList);
		    		llContactsEmptyList.setVisibility(View.VISIBLE);
		    		txtContactsEmptyList=(TextView)findViewById(R.id.txtContactsEmptyList);
		    	    txtContactsEmptyList.setText("No Contacts available for the system");
		    	    lstContactsResults=(ListView)findViewById(R.id.lstContactsDetails);
		    	    lstContactsResults.setVisibility(View.INVISIBLE);
				}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * One handler for every button bound in initializeUI, matched by reference. The keyboard is
	 * hidden first on every tap.
	 */
	@Override
	public void onClick(View v) {
    	InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),0);
		if (v==btnFindSites) {
			strSearchPhone=ediPhone.getText().toString().trim();
			strSearchCS=ediCS.getText().toString().trim();
			strSearchSiteName=ediSiteName.getText().toString().trim();
			try {
				// With all three criteria empty, the search covers every system, so the user must
				// confirm it in a dialog first.
				if (strSearchPhone.equalsIgnoreCase("") && strSearchCS.equalsIgnoreCase("") && strSearchSiteName.equalsIgnoreCase("")) {
					customMASDialog=new CommonDialog(this,"No Search Criteria","Searching all Systems may take a while.", "Cancel","Continue");
					customMASDialog.show();
					// btnPositive only closes the dialog; btnNegative closes it and starts the
					// unfiltered search.
					btnPositive=(Button)customMASDialog.findViewById(R.id.btnPositive);
					btnPositive.setOnClickListener(new OnClickListener() 
					{
						@Override
						public void onClick(View v) {
							customMASDialog.dismiss();
						}
					});
					btnNegative=(Button)customMASDialog.findViewById(R.id.btnNegative);
					btnNegative.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							customMASDialog.dismiss();
							searchProgress=(ProgressBar)findViewById(R.id.searchProgress);
							searchProgress.setVisibility(View.VISIBLE);
							// fsTask can be null here even when the static flag is set, because
							// the flag may come from an earlier instance.
							if (booleanFindSitesTask) {
								if (fsTask!=null) {
									fsTask.cancel(true);
								}
							}
							else{
								booleanFindSitesTask=true;
							}
							fsTask = new FindSitesTask(getResources());
				            mAsyncTaskManager.setupFindSitesTask(fsTask, strSearchCS, strSearchSiteName, strSearchPhone);

						}
					});
				}
				else {
					searchProgress=(ProgressBar)findViewById(R.id.searchProgress);
					searchProgress.setVisibility(View.VISIBLE);
					// A search still running is cancelled and replaced, so the latest criteria
					// win.
					if (booleanFindSitesTask) {
						fsTask.cancel(true);
					}
					else{
						booleanFindSitesTask=true;
					}
					fsTask = new FindSitesTask(getResources());
					mAsyncTaskManager.setupFindSitesTask(fsTask, strSearchCS, strSearchSiteName, strSearchPhone);
				}
			}catch(Exception e) {
	            Log.d("Error: ", e.getMessage());
	        }
		}
		else if (v == checkmark_button) {
			Toast.makeText(SystemActivity.this, "ssss",
					Toast.LENGTH_LONG).show();
		}
		else if (v==btnStartTest) {
			String strPassword = systemtest_password.getText().toString();
			EditText txtComments = (EditText) findViewById(R.id.systemtest_txtComments);
			// Comments may contain only ASCII letters and digits, punctuation and whitespace, and
			// an empty comment passes. Test #2 is accepted; a comment with an accented letter is
			// rejected, because \p{Alnum} is ASCII-only in Java by default.
			Pattern pattern = Pattern.compile("^[\\p{Alnum}\\p{Punct}\\s]*$");
			Matcher matcher = pattern.matcher(txtComments.getText().toString());
			boolean correctComments = matcher.matches();
			Log.e("SystemTestActivity", "boolSystemTestTask"+boolSystemTestTask);
			// boolSystemTestTask blocks a second submission while a dialog or request from the
			// first one is pending. Every dialog path that ends without sending a request clears
			// it again.
			if (!boolSystemTestTask) {
				Log.e("SystemTestActivity", "boolSystemTestTask"+boolSystemTestTask);
				boolSystemTestTask=true;
				if (!correctComments) {
					alertDialog = new CommonDialog(SystemActivity.this,"Message from MASmobile","Please Enter Valid Comments",
							"ok","");
					alertDialog.show();
					btnPositive=(Button)alertDialog.findViewById(R.id.btnPositive);
					btnPositive.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
						alertDialog.dismiss();
						boolSystemTestTask=false;
						}
					});
				}
				else if (strPassword.equals(strMASPassword)) {
					Log.e("SystemActivity", "outttt"+dtGlobalExpireDate);
					Log.e("SystemActivity", "intoooo"+dtGlobalExpireDate);
					
					// Up to 100 loaded zones the request goes straight out; above that the user
					// must confirm, because all zones are then put on test.
					if (Globals.selectedZonesCount <= 100) {
						
						startSystemTest(1);
				    }
					else {
						alertDialog = new CommonDialog(
								SystemActivity.this,
								"System Test",
								"This system contains more than 100 zones. Placing this system on test will also place all zones on test",
								"Continue", "Cancel");
						alertDialog.show();
						btnPositive = (Button) alertDialog
								.findViewById(R.id.btnPositive);
						btnPositive
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
									alertDialog.dismiss();
									startSystemTest(1);
							}
						});
						btnNegative = (Button) alertDialog
								.findViewById(R.id.btnNegative);
						btnNegative
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										alertDialog.dismiss();
										boolSystemTestTask = false;
									}
								});
					}
				}
				else{
					// Specify the appropriate message of the alert dialog.
					alertDialog = new CommonDialog(SystemActivity.this,"MASmobile Security","Invalid password",
							"Cancel","Try again");
					alertDialog.show();
					btnPositive=(Button)alertDialog.findViewById(R.id.btnPositive);
					btnPositive.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
						alertDialog.dismiss();
						boolSystemTestTask=false;
						}
					});
					// The retry button re-reads the password field and repeats the same check. On
					// another mismatch it just closes, with the flag already cleared for a new
					// attempt.
					btnNegative=(Button)alertDialog.findViewById(R.id.btnNegative);
					btnNegative.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							alertDialog.dismiss();
							boolSystemTestTask=false;
							String strPassword = systemtest_password.getText().toString();
							if (strPassword.equals(strMASPassword)) {
								Log.e("SystemActivity", "outttt"+dtGlobalExpireDate);
								
								Log.e("SystemActivity", "intoooo"+dtGlobalExpireDate);
								if (Globals.selectedZonesCount <= 100) {
									startSystemTest(1);
								}
								else {
									
									alertDialog = new CommonDialog(
											SystemActivity.this,
											"System Test",
											"This system contains more than 100 zones. Placing this system on test will also place all zones on test",
											"Continue", "Cancel");
									alertDialog.show();
									btnPositive = (Button) alertDialog
											.findViewById(R.id.btnPositive);
									btnPositive
											.setOnClickListener(new OnClickListener() {
												@Override
												public void onClick(View v) {
													alertDialog.dismiss();
													startSystemTest(1);
												}
											});
									btnNegative = (Button) alertDialog
											.findViewById(R.id.btnNegative);
									btnNegative
											.setOnClickListener(new OnClickListener() {
												@Override
												public void onClick(View v) {
													alertDialog.dismiss();
													boolSystemTestTask = false;
												}
											});
								}
							}
						}
					});
				}
			}
		} else if (v==btnCancelTest) {
			// Same password gate as starting a test, but without the comment or zone checks; a
			// match sends the cancel request directly.
			String strPassword = systemtestcancel_password.getText().toString();
			if (!boolSystemTestTask) {
				boolSystemTestTask = true;
				if (strPassword.equals(strMASPassword)) {
					startSystemTest(0);
				}
				else {
					// Specify the appropriate message of the alert dialog.
					alertDialog = new CommonDialog(SystemActivity.this,"MASmobile Security","Invalid password",
							"Cancel","Try again");
					alertDialog.show();
					btnPositive=(Button)alertDialog.findViewById(R.id.btnPositive);
					btnPositive.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							alertDialog.dismiss();
							boolSystemTestTask=false;
						}
					});
					btnNegative=(Button)alertDialog.findViewById(R.id.btnNegative);
					btnNegative.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							alertDialog.dismiss();
							boolSystemTestTask=false;
						}
					});
				}
			}
		} else if (v==btnSystemSearch) {
			// Back to the search form: clears the inputs and the result filter, resets the
			// criterion button backgrounds, cancels a zone load still running and shows child 0.
			ediCS.setText("");
			ediSiteName.setText("");
			ediPhone.setText("");
			ediResultsSearch.setText("");
			ediResultsSearch.setEnabled(false);
			ediResultsSearch.setClickable(false);
			btnSearchCS.setBackgroundResource(R.drawable.btn_left_round_unselected);
			btnSearchSite.setBackgroundResource(R.drawable.btn_square_unselected);
			btnSearchPhone.setBackgroundResource(R.drawable.btn_right_round_unselected);
			if (booleanGetZonesTask) {
    	    	gzTask.cancel(true);
			}
			mFlipper=(ViewFlipper)findViewById(R.id.flipper01);
			mFlipper.setDisplayedChild(0);
		} else if (v==btnCancelResultsSearch) {
			// Turning focus off here is undone by the criterion buttons, which call
			// setFocusableInTouchMode(true).
			ediResultsSearch.setText("");
			ediResultsSearch.setEnabled(false);
			ediResultsSearch.setFocusable(false);			
			ediResultsSearch.setClickable(false);
			booleanSearchFlag=false;
			btnSearchCS.setBackgroundResource(R.drawable.btn_left_round_unselected);
			btnSearchSite.setBackgroundResource(R.drawable.btn_square_unselected);
			btnSearchPhone.setBackgroundResource(R.drawable.btn_right_round_unselected);
		} 
		else if (v == btnSearchCS) {
			// Each criterion button sets the column to match, enables the filter field, turns
			// filtering on and marks only itself as selected.
			strSearchCriteria="cs";
			ediResultsSearch.setEnabled(true);
			ediResultsSearch.setClickable(true);
			ediResultsSearch.setFocusableInTouchMode(true);
			booleanSearchFlag=true;
			btnSearchCS.setBackgroundResource(R.drawable.btn_left_round_selected);
			btnSearchSite.setBackgroundResource(R.drawable.btn_square_unselected);
			btnSearchPhone.setBackgroundResource(R.drawable.btn_right_round_unselected);
		} else if (v==btnSearchSite) {
			strSearchCriteria="site";
			booleanSearchFlag=true;
			ediResultsSearch.setEnabled(true);
			ediResultsSearch.setClickable(true);
			ediResultsSearch.setFocusableInTouchMode(true);
			btnSearchCS.setBackgroundResource(R.drawable.btn_left_round_unselected);
			btnSearchSite.setBackgroundResource(R.drawable.btn_square_selected);
			btnSearchPhone.setBackgroundResource(R.drawable.btn_right_round_unselected);
		}
		else if (v==btnSearchPhone) {
			strSearchCriteria="phone";
			booleanSearchFlag=true;
			ediResultsSearch.setEnabled(true);
			ediResultsSearch.setClickable(true);
			ediResultsSearch.setFocusableInTouchMode(true);
			btnSearchCS.setBackgroundResource(R.drawable.btn_left_round_unselected);
			btnSearchSite.setBackgroundResource(R.drawable.btn_square_unselected);
			btnSearchPhone.setBackgroundResource(R.drawable.btn_right_round_selected);
		} else if (v==btnCancelContactsSearch) {
			// Resets the contact filter the same way the results filter is reset above.
			ediContactResultsSearch.setText("");
			ediContactResultsSearch.setEnabled(false);
			ediContactResultsSearch.setClickable(false);
			ediContactResultsSearch.setFocusable(false);
			booleanContactSearchFlag=false;
			btnSearchContactName.setBackgroundResource(R.drawable.btn_left_round_unselected);
			btnSearchContactPhone.setBackgroundResource(R.drawable.btn_square_unselected);
			btnSearchContactEmail.setBackgroundResource(R.drawable.btn_right_round_unselected);
		} 
		else if (v == btnSearchContactName) {
			strContactSearchCriteria="name";
			ediContactResultsSearch.setEnabled(true);
			ediContactResultsSearch.setClickable(true);
			ediContactResultsSearch.setFocusableInTouchMode(true);
			booleanContactSearchFlag=true;
			btnSearchContactName.setBackgroundResource(R.drawable.btn_left_round_selected);
			btnSearchContactPhone.setBackgroundResource(R.drawable.btn_square_unselected);
			btnSearchContactEmail.setBackgroundResource(R.drawable.btn_right_round_unselected);
		} else if (v==btnSearchContactEmail) {
			strContactSearchCriteria ="email";
			ediContactResultsSearch.setEnabled(true);
			ediContactResultsSearch.setClickable(true);
			ediContactResultsSearch.setFocusableInTouchMode(true);
			booleanContactSearchFlag=true;
			btnSearchContactName.setBackgroundResource(R.drawable.btn_left_round_unselected);
			btnSearchContactPhone.setBackgroundResource(R.drawable.btn_square_unselected);
			btnSearchContactEmail.setBackgroundResource(R.drawable.btn_right_round_selected);
		}
		else if (v==btnSearchContactPhone) {
			strContactSearchCriteria ="phone";
			booleanContactSearchFlag=true;
			ediContactResultsSearch.setEnabled(true);
			ediContactResultsSearch.setClickable(true);
			ediContactResultsSearch.setFocusableInTouchMode(true);
			btnSearchContactName.setBackgroundResource(R.drawable.btn_left_round_unselected);
			btnSearchContactPhone.setBackgroundResource(R.drawable.btn_square_selected);
			btnSearchContactEmail.setBackgroundResource(R.drawable.btn_right_round_unselected);
		}
		else if (v==btnResults) {
			// Leaves details by clearing the results filter and cancelling the first in-flight
			// details request found. The flags are not cleared here; the cancelled branch of each
			// completion handler clears them.
			ediResultsSearch.setText("");
			ediResultsSearch.setEnabled(false);
			ediResultsSearch.setFocusable(false);			
			ediResultsSearch.setClickable(false);
			booleanSearchFlag=false;
			btnSearchCS.setBackgroundResource(R.drawable.btn_left_round_unselected);
			btnSearchSite.setBackgroundResource(R.drawable.btn_square_unselected);
			btnSearchPhone.setBackgroundResource(R.drawable.btn_right_round_unselected);
			systemDetailsProgress=(ProgressBar)findViewById(R.id.systemDetailsProgress);
			systemDetailsProgress.setVisibility(View.INVISIBLE);
			if (booleanGetHistoryTask) {
				ghTask.cancel(true);
			}
			else if (booleanContactsTask) {
				cTask.cancel(true);
			}
			else if (booleanGetZoneDetailsTask) {
				gzdTask.cancel(true);
			}
			else if (booleanGetZonesTask) {
				gzTask.cancel(true);
			}
			mFlipper=(ViewFlipper)findViewById(R.id.flipper01);
			// showPrevious moves one child back from whichever child is displayed.
			mFlipper.showPrevious();
		} else if (v==btnSystemDetails) {
			mFlipper=(ViewFlipper)findViewById(R.id.flipper01);
			mFlipper.showPrevious();
		} else if (v==btnSystemDetailsFromZone || v==btnContactsToSystemDetails || v==btnSystemTestToSystemDetails || v==btnCancelTestToSystemDetails) {
			ediContactResultsSearch.setText("");
			ediContactResultsSearch.setEnabled(false);
			ediContactResultsSearch.setClickable(false);
			ediContactResultsSearch.setFocusable(false);
			booleanContactSearchFlag=false;
			btnSearchContactName.setBackgroundResource(R.drawable.btn_left_round_unselected);
			btnSearchContactPhone.setBackgroundResource(R.drawable.btn_square_unselected);
			btnSearchContactEmail.setBackgroundResource(R.drawable.btn_right_round_unselected);
			// Leaving test setup unchecks the toggle. With blnSystemTest false, the listener then
			// only drops the zone selection.
			if (v == btnSystemTestToSystemDetails) {
				boolSystemTestTask=false;
				toggleSystemTest.setChecked(false);
				setExpiryDate();
			}
			// Leaving the cancel screen while still on test re-checks the toggle. If that changes
			// its state, the listener shows child 7, and setDisplayedChild(2) below overrides it,
			// so this order must stay.
			if (v == btnCancelTestToSystemDetails) {
				boolSystemTestTask=false;
				if (blnSystemTest) {
					toggleSystemTest.setChecked(true);
					setExpiryDate();
				}
			}
			// Typed passwords and comments never survive leaving these screens.
			systemtestcancel_password.setText("");
			systemtest_password.setText("");
			systemtest_txtComments.setText("");
			mFlipper=(ViewFlipper)findViewById(R.id.flipper01);
			mFlipper.setDisplayedChild(2);
		}
		else if (v == imgPhone) {
			// Without CALL_PHONE, PermissionRequest is started with the number; its result comes
			// back through onActivityResult.
			if (ContextCompat.checkSelfPermission(this,
					Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
				Intent i = new Intent(this,PermissionRequest.class);
				i.putExtra(PermissionRequest.PERMISSION_WHICH, Manifest.permission.CALL_PHONE);
				i.putExtra(PermissionRequest.PHONE_NO,systemdetails_phone.getText().toString().trim());
				startActivityForResult(i, PermissionRequest.PERMISSION_REQUEST);
			}else{
				call(systemdetails_phone.getText().toString().trim());
			}
		}
	}
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// PERMISSION_REQUEST is the request code shared by both permission requests in this class.
    	// Only RESULT_OK with data calls the number passed back. Any other outcome shows cant_call.
    	if(requestCode == PermissionRequest.PERMISSION_REQUEST){
    		if(resultCode == RESULT_OK && data!= null){
    			String phoneNo = data.getStringExtra(PermissionRequest.PHONE_NO);
    			call(phoneNo);
    		}else{
    			Toast.makeText(this, getString(R.string.cant_call), Toast.LENGTH_LONG).show();
    		}
    	}
    	super.onActivityResult(requestCode, resultCode, data);
    }
	
	/**
	 * nType 1 puts the system on test and 0 cancels the test. Builds the request body, sends it
	 * with PutOnTestTask and handles the reply in place.
	 */
	private void startSystemTest(int nType) {
		strSelectedZones="";
		Iterator<String> itrZonesList=null;
		// A zone list is sent only when the selection size differs from Globals.selectedZonesCount
		// and that count is 100 or less. With zones A, B and C loaded and C deselected, A,B is
		// sent. With all three still selected, the list stays empty.
		if (Globals.arrSelectedZones!=null) {
			if (Globals.arrSelectedZones.size()>0) {
				if (Globals.selectedZonesCount!=Globals.arrSelectedZones.size()) {
					if (Globals.selectedZonesCount <= 100) {
						itrZonesList=Globals.arrSelectedZones.iterator();
					}
				}
			}
		}
		    Log.e("selectedZonescount", "Globals.selectedZonescount"
					+ Globals.selectedZonesCount
					+ Globals.arrSelectedZones);

		String strPassword;
		// Each screen has its own password field, so the same field that passed the check in
		// onClick is sent.
		if (nType==1) {
			strPassword = systemtest_password.getText().toString();
		}
		else{
			strPassword = systemtestcancel_password.getText().toString();	
		}
		// Stays set until the user acknowledges the reply dialog, or until the catch below.
		boolSystemTestTask = true;
		String strData = null;
		if (nType==1) {
			String token ="";
			if (itrZonesList != null) {
				while (itrZonesList.hasNext()) {
					token = itrZonesList.next();
					// Builds the comma list without a leading comma: A, then A,B.
					if (strSelectedZones.equalsIgnoreCase("")) {
						strSelectedZones = token;
						Log.d("SystemActivity","if strSelectedZones"+ strSelectedZones);
					}
					else {
						Log.d("SystemActivity","else strSelectedZones"
								+ strSelectedZones);
						strSelectedZones = strSelectedZones + "," + token;

					}
				}
			}

			// The body is tag and value pairs, each followed by $t$. opt_6 carries nType, then
			// come the zone list, empty expiry date and time, the comments, the duration text
			// currently shown in systemtest_end_date_value, and the password.
			strData = "[opt_6]" + "$t$"
					+ String.valueOf(nType) + "$t$"
					+ "[zone_list_val]" + "$t$"
					+ strSelectedZones + "$t$"
					+ "[expire_date]"
					+ "$t$" 
					+ "" + "$t$"
					+ "[expire_time]" + "$t$" 
					+ "" + "$t$"
					+ "[comment50]" + "$t$"
					+ systemtest_txtComments.getText().toString()
					+ "$t$" + "[duration]"
					+ "$t$"
					+ systemtest_end_date_value.getText().toString()
					+ "$t$" + "[in_psw]"
					+ "$t$" + strPassword + "$t$";

			Log.e("strSelectedZones", "strSelectedZones" + strSelectedZones);
		}
		else{
			// A cancel sends only the type, an empty comment and the password.
			strData = "[opt_6]" + "$t$"
					+ String.valueOf(nType) + "$t$"
					+ "[comment50]" + "$t$"
					+ "" + "$t$" + "[in_psw]"
					+ "$t$" + strPassword + "$t$";
		}
		PutOnTestTask task = new PutOnTestTask(strSystemNo, strPassword,
				strData) {
		// The reply is handled when it arrives, so the screen does not wait on the server. Only
		// "ok", in any letter case, counts as success. Any other text is shown as an error, with
		// its "<br>" breaks turned into line breaks.
		@Override
		protected void onPostExecute(String strJSON) {
		try {
			if (strJSON.equalsIgnoreCase("ok")) {
				// The toggle and blnSystemTest are updated at once, but the flag and the flip back
				// to details wait for the Continue tap.
				if (nType == 1) {
					alertDialog = new CommonDialog(SystemActivity.this,
							"System Test", "The system is currently ON Test",
							"Continue", "");
					alertDialog.show();

					btnPositive = (Button) alertDialog
							.findViewById(R.id.btnPositive);
					btnPositive
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									boolSystemTestTask = false;
									alertDialog.dismiss();
									mFlipper = (ViewFlipper) findViewById(R.id.flipper01);
									mFlipper.setDisplayedChild(2);
								}
							});
					systemtest_password.setText("");
					systemtest_txtComments.setText("");
					toggleSystemTest.setChecked(true);
					setExpiryDate();
					blnSystemTest=true;
				} else {
					alertDialog = new CommonDialog(SystemActivity.this,"System Test","The system test has been cancelled", 
							"Continue","");
					alertDialog.show();
					
					btnPositive=(Button)alertDialog.findViewById(R.id.btnPositive);
					btnPositive.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							alertDialog.dismiss();
							boolSystemTestTask = false;
							mFlipper = (ViewFlipper) findViewById(R.id.flipper01);
							mFlipper.setDisplayedChild(2);
						}
					});
					// After a successful cancel, the password is cleared and the toggle unchecked.
					systemtestcancel_password.setText("");
					toggleSystemTest.setChecked(false);
					setExpiryDate();
					blnSystemTest=false;
				}
			} else {
				alertDialog = new CommonDialog(SystemActivity.this,"System Test","Error in System Test:  "+ strJSON.replace("<br>", "\n"), 
						"Continue","");
				alertDialog.show();
				
				btnPositive=(Button)alertDialog.findViewById(R.id.btnPositive);
				btnPositive.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
						boolSystemTestTask = false;
					}
				});
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			boolSystemTestTask = false;
			Toast.makeText(SystemActivity.this, "Error in System Test", Toast.LENGTH_LONG).show();
		}
		}
		};
		task.execute();
	}
	
	/**
	 * True only when the device reports telephony and a non-empty network operator name. Any
	 * exception counts as false.
	 */
	private boolean hasPhoneCapability() {
		try {	
			if(getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)){
		      TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		      String networkOperator = telephonyManager.getNetworkOperatorName();
		      return !networkOperator.equalsIgnoreCase("");
		    }
		    return false;
		}
		catch (Exception e) {
			Log.e("EXCEPTION ","Failed to Invoke call",e);
     		return false;
     	}		  
	}

	/**
	 * Hides the search progress and, on an OK status, copies the sites into a fresh list, fills
	 * the results and shows child 1. A non-OK status shows the server's message.
	 */
	@Override
	public void onTaskComplete(FindSitesTask task) {
		if (task.isCancelled()) {
			 Toast.makeText(this, "Operation Cancelled by User", Toast.LENGTH_LONG).show();
		 }
		else {
			setExpiryDate();
			 try {
			        objResponse = task.get();
			        searchProgress=(ProgressBar)findViewById(R.id.searchProgress);
				    searchProgress.setVisibility(View.INVISIBLE);
			        // Status is compared with OK ignoring case; anything else is treated as a
			        // failure.
			        if(objResponse.getResponseStatus().RESPONSE_STATUS.equalsIgnoreCase("OK")) {   
			        	objFindSitesResponseList=objResponse.getFindSitesResponseList();
			        	arrTransferObject_FindSitesResponse = new ArrayList<TransferObject_FindSitesResponse>();
			        	 for (TransferObject_FindSitesResponse objFindSitesResponse : objFindSitesResponseList.getTransferObject_FindSitesResponse())
			        	    {
			        		arrTransferObject_FindSitesResponse.add(objFindSitesResponse);
			        	    }
			        	 fillSearchListView();
			        	 mFlipper=(ViewFlipper)findViewById(R.id.flipper01);
			   			 mFlipper.setDisplayedChild(1);
			        }
			        else
			        {
			        	 alertDialog = new CommonDialog(SystemActivity.this,"Message from MASmobile",objResponse.getResponseStatus().RESPONSE_MESSAGE,"ok","");
			        	 alertDialog.show();
			        	 btnPositive=(Button)alertDialog.findViewById(R.id.btnPositive);
						 btnPositive.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
									alertDialog.dismiss();
									}
								});
			         }
			 	}
			    catch (Exception e) {
			    	// Any failure from task.get() or a missing response part shows a generic
			    	// error.
			    	alertDialog = new CommonDialog(SystemActivity.this,"Message from MASmobile","UNKNOWN ERROR","ok","");
			 		alertDialog.show();
			 		btnPositive=(Button)alertDialog.findViewById(R.id.btnPositive);
					btnPositive.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
								alertDialog.dismiss();
								}
							});
				}
		}
	}

	/**
	 * A login completion here only refreshes the expiry label.
	 */
	@Override
	public void onTaskComplete(LoginTask task) {
		setExpiryDate();
	}

	
	/**
	 * Two paths, chosen by refresh. A checkmark refresh only reports the on or off state in a
	 * dialog. A row tap rebuilds the whole details screen and shows child 2.
	 */
	@Override
	public void onTaskComplete(GetTestTask task) {
		if (refresh) {
			refresh=false;
			if (task.isCancelled()) {
				 booleanGetTestTask=false;
				 boolSystemTask=false;
				 Toast.makeText(this, "Operation Cancelled by User", Toast.LENGTH_LONG).show();
			 }
			 else {
			 try {
			        objResponse = task.get();
			        if (systemDetailsProgress!=null) {
			        	systemDetailsProgress.setVisibility(View.GONE);
					}
			        // On the refresh path a non-OK status shows no dialog at all.
			        if(objResponse.getResponseStatus().RESPONSE_STATUS.equalsIgnoreCase("OK")) {   
			           	objFindSitesResponse = objResponse.getFindSitesResponse();
			           	mexpire_date = objFindSitesResponse.getExpire_date();
						// An empty seqno means the system is off test; any value means it is on
						// test.
						if (Globals.checkForNullString(objFindSitesResponse.getSeqno()).equalsIgnoreCase("")) {
							alertDialog = new CommonDialog(SystemActivity.this, "System Status","The System is currently OFF test.", "Continue", "");
							alertDialog.show();
							btnPositive = (Button) alertDialog.findViewById(R.id.btnPositive);
							btnPositive.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
										alertDialog.dismiss();
										// The toggle and blnSystemTest change only when the user
										// taps Continue.
										blnSystemTest = false;
										toggleSystemTest.setChecked(false);
										}
									});//system test checkBox is set false as System is Off
							setExpiryDate();
						}
						else {
							alertDialog = new CommonDialog(SystemActivity.this, "System Status","The System is currently ON test.", "Continue", "");
							alertDialog.show();
							btnPositive = (Button) alertDialog.findViewById(R.id.btnPositive);
							btnPositive.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
										alertDialog.dismiss();
										blnSystemTest = true;
										toggleSystemTest.setChecked(true);
										}
								//system test checkBox is set true as System is ON
									});
							setExpiryDate();
							}
			        }}
			    catch (Exception e) {
			    	alertDialog = new CommonDialog(SystemActivity.this,"Message from MASmobile","UNKNOWN ERROR","ok","");
			 		alertDialog.show();
			 		btnPositive=(Button)alertDialog.findViewById(R.id.btnPositive);
					btnPositive.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
								alertDialog.dismiss();
								}
							});
				}				
			}
	}else{
		
			 if (task.isCancelled()) {
				 booleanGetTestTask=false;
				 boolSystemTask=false;
				 Toast.makeText(this, "Operation Cancelled by User", Toast.LENGTH_LONG).show();
			 }
			 else {
			 try {
			        objResponse = task.get();
			        // Full-details path, reached from a result row tap.
			        searchResultsProgress=(ProgressBar)findViewById(R.id.searchResultsProgress);
			        searchResultsProgress.setVisibility(View.INVISIBLE);
			        if(objResponse.getResponseStatus().RESPONSE_STATUS.equalsIgnoreCase("OK")) {   
			           	objFindSitesResponse = objResponse.getFindSitesResponse();
			           	systemdetails_site_name=(TextView)findViewById(R.id.systemdetails_site_name);
			           	systemdetails_cs=(TextView)findViewById(R.id.systemdetails_cs);
			           	systemdetails_siteaddr1=(TextView)findViewById(R.id.systemdetails_siteaddr1);
			           	systemdetails_city=(TextView)findViewById(R.id.systemdetails_city);
			           	systemdetails_phone=(TextView)findViewById(R.id.systemdetails_phone);
			           	txtTestScreen=(TextView)findViewById(R.id.txtScreenSize);
			           	systemdetails_systemno=(TextView)findViewById(R.id.systemdetails_systemno);
			           	systemdetails_siteno=(TextView)findViewById(R.id.systemdetails_siteno);
			           	
			           	systemdetails_site_name.setText(Globals.checkForNullString(objFindSitesResponse.getSiteName()));
			           	strSiteName=Globals.checkForNullString(objFindSitesResponse.getSiteName());
			           	// strSiteName and strCSNO are kept for the test setup screen.
			           	systemdetails_cs.setText("CS# "+objFindSitesResponse.getCsNo());
			           	strCSNO=objFindSitesResponse.getCsNo();
			           	systemdetails_siteaddr1.setText(Globals.checkForNullString(objFindSitesResponse.getSiteAddr1()).toUpperCase()+" "+Globals.checkForNullString(objFindSitesResponse.getSiteAddr2()).toUpperCase());
			           	
						  mexpire_date = objFindSitesResponse.getExpire_date();
			           		systemdetails_city.setText(objFindSitesResponse.getCityName()+" "+objFindSitesResponse.getStateId()+" "+objFindSitesResponse.getZipCode());
			           	strMAPURI=Globals.checkForNullString(objFindSitesResponse.getSiteAddr1()).toLowerCase()+" "+Globals.checkForNullString(objFindSitesResponse.getSiteAddr2()).toLowerCase()+","+objFindSitesResponse.getCityName()+","+objFindSitesResponse.getStateId();
			           	Globals.setupTextView(systemdetails_phone,"",objFindSitesResponse.getPhone1());
			    		// The call icon shows only when the phone is neither empty nor the text
			    		// null and the device can place calls.
			    		if (objFindSitesResponse.getPhone1().equalsIgnoreCase("null") || objFindSitesResponse.getPhone1().equalsIgnoreCase("")) {
			    			imgPhone.setVisibility(View.INVISIBLE);
			    			}
			    		else {
			    				if (hasPhoneCapability()) {
			    					imgPhone.setVisibility(View.VISIBLE);
								}
			    				else {
			    					imgPhone.setVisibility(View.INVISIBLE);
								}
			    		}
			    		
						// blnSystemTest is set before setChecked. When it is true, the listener
						// shows child 7 instead of starting a zone load, and the
						// setDisplayedChild(2) below overrides that. When it is false and the box
						// is unchecked, the listener only drops the zone selection.
						if (Globals.checkForNullString(objFindSitesResponse.getSeqno()).equalsIgnoreCase("")) {
							blnSystemTest = false;
							toggleSystemTest.setChecked(false);
							setExpiryDate();
						}
						else{
							blnSystemTest = true;
							toggleSystemTest.setChecked(true);
							setExpiryDate();
						}
						
			           	systemdetails_systemno.setText(objFindSitesResponse.getSystemNo());
			           	systemdetails_siteno.setText(objFindSitesResponse.getSiteNo());
			        	mFlipper=(ViewFlipper)findViewById(R.id.flipper01);
			   			mFlipper.setDisplayedChild(2);
			   			
			   			
			   			trSystemTest=(LinearLayout)findViewById(R.id.trSystemTest);
			   			trLocation=(FrameLayout)findViewById(R.id.trLocation);
			   			trContacts=(TextView)findViewById(R.id.trContacts);
			   			trZones=(TextView)findViewById(R.id.trZones);
			   			trEventHistory=(TextView)findViewById(R.id.trEventHistory);
			   			trTestHistory=(TextView)findViewById(R.id.trTestHistory);
			   			
			   			// Row listeners are attached here, so the detail rows do nothing until a
			   			// system has loaded.
			   			trSystemTest.setOnClickListener(mTableRowClickListener);
			   			trLocation.setOnClickListener(mTableRowClickListener);
			   			trContacts.setOnClickListener(mTableRowClickListener);
			   			trZones.setOnClickListener(mTableRowClickListener);
			   			trEventHistory.setOnClickListener(mTableRowClickListener);
			   			trTestHistory.setOnClickListener(mTableRowClickListener);
			   			// Flags are cleared only on this success path and on cancellation.
			   			booleanGetTestTask=false;
			   			boolSystemTask=false;
			   			setExpiryDate();
			        }
			        else
			        {
			        	 alertDialog = new CommonDialog(SystemActivity.this,"Message from MASmobile",objResponse.getResponseStatus().RESPONSE_MESSAGE,"ok","");
			        	 alertDialog.show();
			        	 btnPositive=(Button)alertDialog.findViewById(R.id.btnPositive);
						 btnPositive.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										alertDialog.dismiss();
									}
								});
						 setExpiryDate();
			         }
			        setExpiryDate();
			 	}
			    catch (Exception e) {
			    	alertDialog = new CommonDialog(SystemActivity.this,"Message from MASmobile","UNKNOWN ERROR","ok","");
			    	alertDialog.show();
			    	btnPositive=(Button)alertDialog.findViewById(R.id.btnPositive);
			    	btnPositive.setOnClickListener(new OnClickListener() {
			    		@Override
			    		public void onClick(View v) {
			    			alertDialog.dismiss();
			    		}
			    	});
				}
			}
	}
	}

	/**
	 * Completion of the paired request started from the toggle. The zones response fills the test
	 * setup list, and the test response supplies the expiry and the default test length.
	 */
	@Override
	public void onTaskComplete(GetZonesTask task,GetTestTask taskTest) {
		 if (task.isCancelled()) {
			 Toast.makeText(this, "Operation Cancelled by User", Toast.LENGTH_LONG).show();
			 booleanGetZonesTask=false;
			 boolSystemTask=false;
		 }
		 else {
			 setExpiryDate();
		 try {
		        objResponse = task.get();
		        objTestResponse = taskTest.get();
		        systemDetailsProgress=(ProgressBar)findViewById(R.id.systemDetailsProgress);
		        systemDetailsProgress.setVisibility(View.INVISIBLE);
		        if(objResponse.getResponseStatus().RESPONSE_STATUS.equalsIgnoreCase("OK")) {   
		        	arrTransferObject_ZoneList = new ArrayList<TransferObject_Zone>();
		        	objZoneDetailsList=objResponse.getZonesList();
		        	 for (TransferObject_Zone objZoneDetails : objZoneDetailsList.getTransferObject_Zones())
		        	    {
		        		 arrTransferObject_ZoneList.add(objZoneDetails);
		        	    }
		  
		        	 //Setting up the array adapter
		        	 
		        	  lstZones=(ListView)findViewById(R.id.lstZones);
		        	
		            // Every loaded zone starts selected: the shared selection is emptied or
		            // created, then filled with each trimmed zone id. selectedZonesCount records
		            // the total so that startSystemTest can tell whether any zone was deselected.
		            if(Globals.arrSelectedZones!=null) {
		            	if (Globals.arrSelectedZones.size()!=0) {
							Globals.arrSelectedZones.clear();    
		            	}   
		            	else{
		            		Globals.arrSelectedZones = new ArrayList<String> ();
		            	}
					}
		            else{
		            	Globals.arrSelectedZones = new ArrayList<String> ();	
		            }
		            for (TransferObject_Zone objZoneDetails : arrTransferObject_ZoneList) {
			         	Globals.arrSelectedZones.add(objZoneDetails.getZone_id().trim());
						}
						Globals.selectedZonesCount = arrTransferObject_ZoneList.size();
		             selectedZonesCustomAdapter = new SystemTestZoneListAdapter(this, R.layout.systemtestzonelistitem, arrTransferObject_ZoneList);
		 	         lstZones.setAdapter(selectedZonesCustomAdapter);
 		  	         lstZones.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		  	         
		  	         // The list height is fixed from a per-row height chosen by the txtScreenSize
		  	         // text and the pixel size, because the list sits inside a scrolling screen.
		  	         DisplayMetrics metrics = new DisplayMetrics();
	        		 getWindowManager().getDefaultDisplay().getMetrics(metrics);
	        		 int screenPixelHeight = metrics.heightPixels;
	        		 int screenPixelWidth = metrics.widthPixels;
	        		 int padding=95;
	        		 String strTestScreen=txtTestScreen.getText().toString();
	        		 Log.e("screen","screen" + strTestScreen);
	        		 // row height used to size the zone list, chosen by screen size bucket and resolution
	        		 if (strTestScreen.equals("small")) 
	        		 {
	        			 	if(screenPixelWidth<=240 && screenPixelHeight<=320 )
	        			 	{
	        			 		padding= 44;
	        			 	}
	        			 	else if(240<screenPixelWidth && screenPixelWidth<=320 && 320<screenPixelHeight && screenPixelHeight<=480)
	        			 	{
	        			 		padding= 58;
	        			 	}
	        			 	else if ((320<screenPixelWidth && screenPixelWidth<=480 && 480<screenPixelHeight && screenPixelHeight<=800)||(480<screenPixelWidth && screenPixelWidth<=540 && 800<screenPixelHeight && screenPixelHeight<=960)) {
	        			 		padding= 95;
	        			 	}else{
		        			 	padding= 116;
		        			 }
	        		 }
	        		 else
	        		 {
	        			 // Every bucket other than small gets 99, and xlarge then drops to 60.
	        			 padding= 99;
	        		 }
	        		 if (strTestScreen.equals("large")) 
	        		 {
	        			 padding= 99; 
	        		 }
	        		 if (strTestScreen.equals("xlarge")) 
	        		 {
	        			 padding= 60; 
	        		 }
	        		 lstZones.setDividerHeight(1);
	        		 ViewGroup.LayoutParams params = lstZones.getLayoutParams();
	        		 // The divider is forced to 1, so the height is the row height times the zone
	        		 // count: 95 × 12 zones gives 1140 px.
	        		 params.height=padding*(lstZones.getDividerHeight()*(selectedZonesCustomAdapter.getCount()));
	        		 Log.e("params.height", "params.height"+params.height);
	        		 lstZones.setLayoutParams(params);
	        		 selectedZonesCustomAdapter.notifyDataSetChanged();
	        		 mFlipper=(ViewFlipper)findViewById(R.id.flipper01);
			   			mFlipper.setDisplayedChild(5);
			   		     dtGlobalStartDate=new Date();
			   		     txtSystemTestSiteName.setText(strSiteName);
					   	 txtSystemTestCSNO.setText(strCSNO); 
					   	
					   	// Expiry and test length come from the test response, not from the zones
					   	// response.
					   	mexpire_date = objTestResponse.getFindSitesResponse().getExpire_date();
					   	mtestcat_secs = objTestResponse.getFindSitesResponse().getTestcat_secs();
					   	
					   	Log.e("mtestcat_secs", "mtestcat_secs" + mtestcat_secs);
					   	// A non-numeric value throws here. The catch then shows the service
					   	// problem dialog and clears the flags, although child 5 is already
					   	// displayed.
					   	int testsecs = Integer.parseInt(mtestcat_secs);
					   	Globals.ssecs=testsecs;
					   	// Shown as hours and minutes: 5400 s gives 01 : 30.
					   	mtestcat_secs_hhmm = getDurationString(testsecs);
					   	System.out.println("HH:mm" + mtestcat_secs_hhmm); 
					   	 systemtest_end_date_value.setText(mtestcat_secs_hhmm); 
					   	 systemtest_start_date_value.setText(getDate());
					   	 Log.i("SystemActivity", "if 24 ::" + 
			    				 DateFormat.is24HourFormat(this));
					   	 // Tapping the end value opens the time dialog, whose listener replaces
					   	 // this text.
					   	 systemtest_end_date_value.setOnClickListener(new OnClickListener() {
					   		 @Override
					   		 public void onClick(View v) {
					   			 showDialog(TIMESELECTOR_ID);
					   		 }
					   	 });
					   	 booleanGetZonesTask=false;
					   	 boolSystemTask=false;
		        }
		        else
		        {
		        	 booleanGetZonesTask=false;
		        	 boolSystemTask=false;
		        	 alertDialog = new CommonDialog(SystemActivity.this,"Message from MASmobile",objResponse.getResponseStatus().RESPONSE_MESSAGE,"ok","");
		        	 alertDialog.show();
		        	 btnPositive=(Button)alertDialog.findViewById(R.id.btnPositive);
					 btnPositive.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
								alertDialog.dismiss();
								}
							});
		         }
		 	}
		    catch (Exception e) {
		    	booleanGetZonesTask=false;
		    	boolSystemTask=false;
		    	e.printStackTrace();
		    	alertDialog = new CommonDialog(SystemActivity.this,"Message from MASmobile","PROBLEM WITH SERVICE.PLEASE CONTACT SYSTEM ADMINISTRATOR.","ok","");
		 		alertDialog.show();
		 		btnPositive=(Button)alertDialog.findViewById(R.id.btnPositive);
				btnPositive.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
							alertDialog.dismiss();
							}
						});
			}
		}
	}

	/**
	 * Fills the contacts list and shows child 6 on an OK status. Every outcome clears the contacts
	 * flag and boolSystemTask.
	 */
	@Override
	public void onTaskComplete(ContactsTask task) {
		 if (task.isCancelled()) {
			 Toast.makeText(this, "Operation Cancelled by User", Toast.LENGTH_LONG).show();
			 booleanContactsTask=false;
			 boolSystemTask=false;
		 }
		 else {
			 setExpiryDate();
		 try {
		        objResponse = task.get();
		        systemDetailsProgress=(ProgressBar)findViewById(R.id.systemDetailsProgress);
		        systemDetailsProgress.setVisibility(View.INVISIBLE);
		        if(objResponse.getResponseStatus().RESPONSE_STATUS.equalsIgnoreCase("OK")) {   
		        	arrTransferObject_Contacts = new ArrayList<TransferObject_Contacts>();
		        	objContactsDetailsList=objResponse.getContactsList();
		        	 for (TransferObject_Contacts objContactsDetails : objContactsDetailsList.getTransferObject_Contacts())
		        	    {
		        		 arrTransferObject_Contacts.add(objContactsDetails);
		        	    }
		        	 fillContactsListView();
		      		 mFlipper=(ViewFlipper)findViewById(R.id.flipper01);
		 			 mFlipper.setDisplayedChild(6);
		 			 booleanContactsTask=false;
		 			 boolSystemTask=false;
		        }
		        else
		        {
		        	 booleanContactsTask=false;
		        	 boolSystemTask=false;
		        	 alertDialog = new CommonDialog(SystemActivity.this,"Message from MASmobile",objResponse.getResponseStatus().RESPONSE_MESSAGE,"ok","");
		        	 alertDialog.show();
		        	 btnPositive=(Button)alertDialog.findViewById(R.id.btnPositive);
					 btnPositive.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
								alertDialog.dismiss();
								}
							});
		         }
		 	}
		    catch (Exception e) {
		    	booleanContactsTask=false;
		    	boolSystemTask=false;
		    	e.printStackTrace();
		    	alertDialog = new CommonDialog(SystemActivity.this,"Message from MASmobile","PROBLEM WITH SERVICE.PLEASE CONTACT SYSTEM ADMINISTRATOR","ok","");
		 		alertDialog.show();
		 		btnPositive=(Button)alertDialog.findViewById(R.id.btnPositive);
				btnPositive.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
							alertDialog.dismiss();
							}
						});
			}
		 }
	}

	
	/**
	 * Fills the zones screen and shows child 4, with the same flag handling as the contacts
	 * completion.
	 */
	@Override
	public void onTaskComplete(GetZoneDetailsTask task) {
		 if (task.isCancelled()) {
			 Toast.makeText(this, "Operation Cancelled by User", Toast.LENGTH_LONG).show();
			 booleanGetZoneDetailsTask=false;
			 boolSystemTask=false;
		 }
		 else {
			 setExpiryDate();
		 try {
		        objResponse = task.get();
		        systemDetailsProgress=(ProgressBar)findViewById(R.id.systemDetailsProgress);
		        systemDetailsProgress.setVisibility(View.INVISIBLE);
		        if(objResponse.getResponseStatus().RESPONSE_STATUS.equalsIgnoreCase("OK")) {   
		        	arrTransferObject_Zone = new ArrayList<TransferObject_Zone>();
		        	objZoneDetailsList=objResponse.getZonesList();
		        	 for (TransferObject_Zone objZoneDetails : objZoneDetailsList.getTransferObject_Zones())
		        	    {
		        		 arrTransferObject_Zone.add(objZoneDetails);
		        	    }
		        	 fillZoneListView();
		      		 mFlipper=(ViewFlipper)findViewById(R.id.flipper01);
		 			 mFlipper.setDisplayedChild(4);
		 			 booleanGetZoneDetailsTask=false;
		 			 boolSystemTask=false;
		        }
		        else
		        {
		        	 booleanGetZoneDetailsTask=false;
		        	 boolSystemTask=false;
		        	 alertDialog = new CommonDialog(SystemActivity.this,"Message from MASmobile",objResponse.getResponseStatus().RESPONSE_MESSAGE,"ok","");
		        	 alertDialog.show();
		        	 btnPositive=(Button)alertDialog.findViewById(R.id.btnPositive);
					 btnPositive.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
								alertDialog.dismiss();
								}
							});
		         }
		 	}
		    catch (Exception e) {
		    	booleanGetZoneDetailsTask=false;
		    	boolSystemTask=false;
		    	e.printStackTrace();
		    	alertDialog = new CommonDialog(SystemActivity.this,"Message from MASmobile","PROBLEM WITH SERVICE.PLEASE CONTACT SYSTEM ADMINISTRATOR","ok","");
		 		alertDialog.show();
		 		btnPositive=(Button)alertDialog.findViewById(R.id.btnPositive);
				btnPositive.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
							alertDialog.dismiss();
							}
						});
			}
		 }
	}

	/**
	 * Fills the history list and shows child 3, titled by nHistoryType, with the same flag
	 * handling.
	 */
	@Override
	public void onTaskComplete(GetHistoryTask task) {
		 if (task.isCancelled()) {
			 Toast.makeText(this, "Operation Cancelled by User", Toast.LENGTH_LONG).show();
			 booleanGetHistoryTask=false;
			 boolSystemTask=false;
		 }
		 else {
			 setExpiryDate();
		 try {
		        objResponse = task.get();
		        systemDetailsProgress=(ProgressBar)findViewById(R.id.systemDetailsProgress);
		        systemDetailsProgress.setVisibility(View.INVISIBLE);

		        if(objResponse.getResponseStatus().RESPONSE_STATUS.equalsIgnoreCase("OK")) {   
		        	arrTransferObject_EventDetails = new ArrayList<TransferObject_EventDetails>();
		        	objEventDetailsList=objResponse.getEventDetailsList();
		        	 for (TransferObject_EventDetails objEventDetails : objEventDetailsList.getTransferObject_EventDetails())
		        	    {
		        		 arrTransferObject_EventDetails.add(objEventDetails);
		        	    }
		        	 // Reverses the natural ordering defined by TransferObject_EventDetails before
		        	 // display.
		        	 Comparator comparator = Collections.reverseOrder(); 
		        	 Collections.sort(arrTransferObject_EventDetails, comparator);
		        	 fillEventListView();
		        	 if (nHistoryType==1) {
		        		 txtTitle.setText("Event History");
					 }
		        	 else {
		        		 txtTitle.setText("Test History");
					}
		      		 mFlipper=(ViewFlipper)findViewById(R.id.flipper01);
		 			 mFlipper.setDisplayedChild(3);
		 			booleanGetHistoryTask=false;
		 			boolSystemTask=false;
		        }
		        else
		        {
		        	 booleanGetHistoryTask=false;
		        	 boolSystemTask=false;
		        	 alertDialog = new CommonDialog(SystemActivity.this,"Message from MASmobile",objResponse.getResponseStatus().RESPONSE_MESSAGE,"ok","");
		        	 alertDialog.show();
		        	 btnPositive=(Button)alertDialog.findViewById(R.id.btnPositive);
					 btnPositive.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
								alertDialog.dismiss();
								}
							});
		         }
		 	}
		    catch (Exception e) {
		    	booleanGetHistoryTask=false;
		    	boolSystemTask=false;
		    	alertDialog = new CommonDialog(SystemActivity.this,"Message from MASmobile","UNKNOWN ERROR","ok","");
		 		alertDialog.show();
		 		btnPositive=(Button)alertDialog.findViewById(R.id.btnPositive);
				btnPositive.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
							alertDialog.dismiss();
							}
						});
			}
		 }
	}
	
	/**
	 * Handles the detail rows. The location row opens a map without a task, and every other row
	 * starts one request, gated by boolSystemTask.
	 */
	private View.OnClickListener mTableRowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        	InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    	    imm.hideSoftInputFromWindow(view.getApplicationWindowToken(),0);
    	    // Opens the address as a geo: query. If no application can handle it, the exception is
    	    // caught and a toast is shown.
    	    if(view==trLocation) {
	    		try{
		    	    Intent intent1 = new Intent(android.content.Intent.ACTION_VIEW, 
		    	    	      Uri.parse("geo:0,0?q="+strMAPURI));
		    	    	    startActivity(intent1);
		    	} catch (Exception e) {
		    		Toast.makeText(SystemActivity.this, "Maps application is not present in the device",Toast.LENGTH_LONG).show();
		    	}
        	}
    	    else if(view==trContacts) {
    	    
    	    	// The progress bar is shown before the gate, so a tap during another request shows
    	    	// it without starting anything; the running request's completion hides it.
    	    	systemDetailsProgress=(ProgressBar)findViewById(R.id.systemDetailsProgress);
		    	systemDetailsProgress.setVisibility(View.VISIBLE);
		    	// Cleared again by the matching onTaskComplete once the request has ended.
		    	if (!boolSystemTask) {
    	    	boolSystemTask=true;
    	    	 if (booleanGetHistoryTask) {
						ghTask.cancel(true);
						booleanGetHistoryTask=false;
					}
    	    	 else if (booleanContactsTask) {
						cTask.cancel(true);
						booleanContactsTask=false;
					}
    	    	 else if (booleanGetZoneDetailsTask) {
						gzdTask.cancel(true);
						booleanGetZoneDetailsTask=false;
					}
    	    	 else if (booleanGetZonesTask) {
						gzTask.cancel(true);
						booleanGetZonesTask=false;
					}
    	    	 // Contacts are fetched by site number.
    	    	 booleanContactsTask=true;
				
				 cTask = new ContactsTask(getResources());
		         mAsyncTaskManager.setupContactsTask(cTask, strSiteNo);
		    }
		    	}
    	    else if(view==trZones) {
    	    	
    	    	// Zone details are fetched by system number.
    	    	systemDetailsProgress=(ProgressBar)findViewById(R.id.systemDetailsProgress);
		    	systemDetailsProgress.setVisibility(View.VISIBLE);
		    	if (!boolSystemTask) {
    	    	boolSystemTask=true;
    	    	 if (booleanGetHistoryTask) {
						ghTask.cancel(true);
						booleanGetHistoryTask=false;
					}
    	    	 else if (booleanContactsTask) {
						cTask.cancel(true);
						booleanContactsTask=false;
					}
    	    	 else if (booleanGetZoneDetailsTask) {
						gzdTask.cancel(true);
						booleanGetZoneDetailsTask=false;
					}
    	    	 else if (booleanGetZonesTask) {
						gzTask.cancel(true);
						booleanGetZonesTask=false;
					}
    	    	booleanGetZoneDetailsTask=true;
				
				gzdTask = new GetZoneDetailsTask(getResources());
		        mAsyncTaskManager.setupGetZoneDetailsTask(gzdTask, strSystemNo);
		    }
		    	}
    	    else if(view==trEventHistory) {
    	    	
    	    	// nHistoryType is set before the gate, so even a skipped tap changes the title
    	    	// chosen by the next history completion.
    	    	nHistoryType=1;
    	    	systemDetailsProgress=(ProgressBar)findViewById(R.id.systemDetailsProgress);
		    	systemDetailsProgress.setVisibility(View.VISIBLE);
		    	if (!boolSystemTask) {
    	    	boolSystemTask=true;
    	    	if (booleanGetHistoryTask) {
					ghTask.cancel(true);
					booleanGetHistoryTask=false;
				}
    	    	else if (booleanContactsTask) {
					cTask.cancel(true);
					booleanContactsTask=false;
				}
    	    	 else if (booleanGetZoneDetailsTask) {
						gzdTask.cancel(true);
						booleanGetZoneDetailsTask=false;
					}
    	    	 else if (booleanGetZonesTask) {
						gzTask.cancel(true);
						booleanGetZonesTask=false;
					}
    	    	 booleanGetHistoryTask=true;
				
				ghTask = new GetHistoryTask(getResources());
		        // History needs the site number, the system number and the type as text.
		        mAsyncTaskManager.setupHistoryDetailsTask(ghTask, strSiteNo, strSystemNo, String.valueOf(nHistoryType));
		    }
	    	}
    	    else if(view==trTestHistory) {
		    	
    	    	// Same as event history, but with type 2.
    	    	nHistoryType=2;systemDetailsProgress=(ProgressBar)findViewById(R.id.systemDetailsProgress);
		    	systemDetailsProgress.setVisibility(View.VISIBLE);
		    	if (!boolSystemTask) {
    	    	boolSystemTask=true;
    	    	if (booleanGetHistoryTask) {
						ghTask.cancel(true);
						booleanGetHistoryTask=false;
					}
    	    	else if (booleanContactsTask) {
						cTask.cancel(true);
						booleanContactsTask=false;
					}
    	    	 else if (booleanGetZoneDetailsTask) {
						gzdTask.cancel(true);
						booleanGetZoneDetailsTask=false;
					}
    	    	 else if (booleanGetZonesTask) {
						gzTask.cancel(true);
						booleanGetZonesTask=false;
					}
    	    	 booleanGetHistoryTask=true;
				
				ghTask = new GetHistoryTask(getResources());
		        mAsyncTaskManager.setupHistoryDetailsTask(ghTask, strSiteNo, strSystemNo, String.valueOf(nHistoryType));
		    }
	    	}
    	 }
     };

     /**
      * Places the call directly when CALL_PHONE is granted. Otherwise PermissionRequest is asked
      * first, and onActivityResult calls this again with the returned number.
      */
     @Override
     public void call(String phNumber) {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
			Intent i = new Intent(this,PermissionRequest.class);
			i.putExtra(PermissionRequest.PERMISSION_WHICH, Manifest.permission.CALL_PHONE);
			i.putExtra(PermissionRequest.PHONE_NO, phNumber);
			startActivityForResult(i, PermissionRequest.PERMISSION_REQUEST);
		}else{
			String phoneUri = "tel:" + phNumber;
			Intent phoneIntent = new Intent(Intent.ACTION_CALL,Uri.parse(phoneUri));
			startActivity(phoneIntent);
		}
	}

    /**
     * Formats now with the device's locale date format and its 12- or 24-hour time format,
     * separated by a space.
     */
    public String getDate() {
    	Date curDate = new Date();
    	formattedDate = DateFormat.getDateFormat(this).format(curDate)+" "+DateFormat.getTimeFormat(this).format(curDate);
    	return formattedDate;
    }
    /**
     * %tR writes the picked time as 24-hour hours and minutes, such as 13:45, replacing the
     * duration text that the test request sends.
     */
    private DateSlider.OnDateSetListener mTimeSetListener =
        new DateSlider.OnDateSetListener() {
			
			@Override
			public void onDateSet(DateSlider view, Calendar selectedDate) {
		        systemtest_end_date_value.setText(String.format("%tR",selectedDate));
			}
    };
    /**
     * Managed dialogs are created once per id and reused by later showDialog calls, so the
     * slider's start time is the moment of the first tap.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Calendar inittime = Calendar.getInstance();
        switch(id) {
        case TIMESELECTOR_ID: 
        	return new TimeSlider(this,mTimeSetListener,inittime,1);
        }
        return null;
    }
    
    /**
     * Seconds beyond whole minutes are dropped: 3725 s, that is 1 h 2 min 5 s, gives 01 : 02.
     */
    private String getDurationString(int seconds) {

	    int hours = seconds / 3600;
	    int minutes = (seconds % 3600) / 60;
	    seconds = seconds % 60;

	    return twoDigitString(hours) + " : " + twoDigitString(minutes);
	}
    
    /**
     * Pads single digits with a leading zero: 0 gives 00, 7 gives 07, while 12 and 125 are
     * returned unchanged.
     */
    private String twoDigitString(int number) {

	    if (number == 0) {
	        return "00";
	    }

	    if (number / 10 == 0) {
	        return "0" + number;
	    }

	    return String.valueOf(number);
	}
    
}
