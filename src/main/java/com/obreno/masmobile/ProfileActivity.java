/*
 * Login screen: it loads service and user credentials from the default shared preferences and
 * prefills the user fields. On Login it runs a LoginTask through AsyncTaskManager, whose outcome
 * comes back in onTaskComplete(LoginTask). A login counts as successful when it returns a
 * non-empty login sequence number; the button then turns into Logout and the hosting tab switches.
 * Logout starts a LogoutTask, clears the session state kept in RestServiceForMAS and opens the
 * home screen. When the custom banner preference is on, a banner image is downloaded in the
 * background with a shared static HTTP client.
 */
package com.obreno.masmobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.obreno.masmobile.asyncprocess.AsyncTaskManager;
import com.obreno.masmobile.asyncprocess.ContactsTask;
import com.obreno.masmobile.asyncprocess.FindSitesTask;
import com.obreno.masmobile.asyncprocess.GetHistoryTask;
import com.obreno.masmobile.asyncprocess.GetTestTask;
import com.obreno.masmobile.asyncprocess.GetZoneDetailsTask;
import com.obreno.masmobile.asyncprocess.GetZonesTask;
import com.obreno.masmobile.asyncprocess.LoginTask;
import com.obreno.masmobile.asyncprocess.LogoutTask;
import com.obreno.masmobile.asyncprocess.OnTaskCompleteListener;

import com.obreno.masmobile.bi.RestServiceForMAS;
import com.obreno.masmobile.to.TransferObject_LoginRequest;
import com.obreno.masmobile.to.TransferObject_Response;
import com.obreno.masmobile.utils.CommonDialog;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class ProfileActivity extends Activity implements View.OnClickListener, OnTaskCompleteListener {

	/**
	 * Set while a login task started by login() may still be running, so that a second tap cancels
	 * the earlier task. It is cleared on cancellation or on a non-OK response.
	 */
	public static boolean booleanLoginTask = false;

	private EditText ediUserName;
	private EditText ediPassword;
	private ImageView masbanner;
	private ImageView search_masbanner;
	private Button btnLogin;
	private ProgressBar loginProgress;
	private LoginTask lTask;
	/**
	 * Reset to an empty string on logout.
	 */
	public static String loginSeqNo="";
	private TextView settingsButton, infoButton,txtTestScreen;
	private String strServiceURL, strServiceUserName, strServicePassword, strMASUserName, strMASPassword;
	private Boolean blnConfigurationAvailable, blnCustomBanner;
	TransferObject_LoginRequest objLoginRequest;
	TransferObject_Response objResponse;
	/**
	 * Holds the last result of the background banner download, null when that download failed.
	 */
	public static Bitmap banner;
	private HttpResponse response;
	private String urlString, strLoginSeqNo, bannerurl;
	public static DefaultHttpClient client;
	/**
	 * True only after a banner image was decoded; false when the custom banner preference is off.
	 */
	public static boolean blnCustomBannerFlag;
	CommonDialog alertDialog;
	private Button btnPositive;
	private AsyncTaskManager mAsyncTaskManager;
	
	/**
	 * Builds the shared static client once and reuses it afterwards. Its thread-safe connection
	 * manager allows up to 30 connections in total and 30 per route. It serves plain http on port
	 * 80 and https on 443, using HTTP/1.1 with no expect-continue handshake.
	 */
	private DefaultHttpClient getClientInstance() {
		if (client == null) {
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			HttpParams params = new BasicHttpParams();
			params.setParameter("http.conn-manager.max-total", 30);
			params.setParameter("http.conn-manager.max-per-route", new ConnPerRouteBean(30));
			params.setParameter("http.protocol.expect-continue", false);
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "utf8");
			
			ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
			client = new DefaultHttpClient(cm, params);
		}
		return client;
	}
	
	public void onCreate(Bundle savedInstanceState) {
		
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.profileview);
			ediUserName = (EditText) findViewById(R.id.ediUserName);
			ediPassword = (EditText) findViewById(R.id.ediPassword);
			masbanner = (ImageView) findViewById(R.id.masbanner);
			settingsButton = (TextView) findViewById(R.id.menu_setting);
			infoButton = (TextView) findViewById(R.id.menu_info);
			settingsButton.setOnClickListener(this);
			infoButton.setOnClickListener(this);
			retrieveConfiguration();
			// Fields are prefilled only when the service URL, service user and service password
			// are all non-empty.
			if (blnConfigurationAvailable) {
				ediUserName.setText(strMASUserName);
				ediPassword.setText(strMASPassword);
			}
			btnLogin = (Button) findViewById(R.id.btnLogin);
			
			setLoginButtonText();
			
			btnLogin.setOnClickListener(this);
			mAsyncTaskManager = new AsyncTaskManager(this, this);
			// Passes whatever the previous instance returned from onRetainNonConfigurationInstance
			// to the manager; on a fresh start this is null.
			mAsyncTaskManager.handleRetainedTask(getLastNonConfigurationInstance());
			// Reset for each new instance, so the next login here never cancels a task held by a
			// previous instance.
			booleanLoginTask = false;
			if (blnCustomBanner) {
				// The banner is fetched in the background, since the UI thread may not use the
				// network, and shown when it arrives.
				new AsyncTask<Void, Void, Bitmap>() {
				@Override
				protected Bitmap doInBackground(Void... params) {
				try {
					
					client = getClientInstance();
					
					Log.d("banner","baner url: "+urlString);
					HttpGet bannerRequest = new HttpGet(urlString);
					CredentialsProvider cProvider = new BasicCredentialsProvider();
					// The service user name and password are offered for any host and port. They
					// are then copied into the shared client's own provider, where they stay set
					// for later requests on that client.
					cProvider.setCredentials(new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT), new UsernamePasswordCredentials(strServiceUserName, strServicePassword));
					client.getCredentialsProvider().setCredentials(new AuthScope(AuthScope.ANY), cProvider.getCredentials(AuthScope.ANY));
					
					response = client.execute(bannerRequest);
					InputStream is = response.getEntity().getContent();
					Bitmap bannerImg = BitmapFactory.decodeStream(is);
					// closing the stream hands the connection back to the pool
					is.close();
					return bannerImg;
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure, such as a bad URL or a failed request, yields null, and the
					// banner view is then left unchanged.
					return null;
				}
				}

				@Override
				protected void onPostExecute(Bitmap bannerImg) {
					// Runs on the UI thread. The static banner is overwritten even with null, but
					// the view and flag change only for a decoded image.
					banner = bannerImg;
					if (bannerImg != null) {
						blnCustomBannerFlag = true;
						masbanner.setImageBitmap(bannerImg);
					}
				}
				}.execute();
			} 
			
			else {
				blnCustomBannerFlag = false;
			}

		} 
		
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false keeps the options menu from being shown.
		return false;
	}

	public boolean onPrepareOptionsMenu(Menu menu) {

		return false;
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// True only when there is an active network and it reports being connected.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads preferences each time the screen comes back, picking up changes made in
		// AppSettings. This overwrites the user fields with the stored values.
		retrieveConfiguration();
		if (blnConfigurationAvailable) {
			ediUserName.setText(strMASUserName);
			ediPassword.setText(strMASPassword);
		}
	}

	public void retrieveConfiguration() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		strServiceURL = prefs.getString("service_url", null);
		strServiceUserName = prefs.getString("service_uname", null);
		strServicePassword = prefs.getString("service_pwd", null);
		strMASUserName = prefs.getString("mas_uname", null);
		strMASPassword = prefs.getString("mas_pwd", null);
		blnCustomBanner = prefs.getBoolean("mas_banner", false);
		// The screen size class is taken from the text of a layout view, not from the device
		// configuration.
		txtTestScreen=(TextView) findViewById(R.id.txtTestScreen);
		 String screenSize=txtTestScreen.getText().toString();
		 
		// Text other than small, large or xlarge leaves bannerurl as it was, which is null on the
		// first call.
		if (screenSize.equals("small")) {
			bannerurl = "theme/banner_smartphone.png";
		}
		if (screenSize.equals("large")) {
			bannerurl = "theme/banner_medium.png";
		}
		if (screenSize.equals("xlarge")) {
			bannerurl = "theme/banner_tablet.png";
		}
		
		// Empty strings count as missing. The MAS user name and password are not part of this
		// check.
		if (strServiceURL != null && !strServiceURL.equalsIgnoreCase("")
				&& strServiceUserName != null && !strServiceUserName.equalsIgnoreCase("")
				&& strServicePassword != null && !strServicePassword.equalsIgnoreCase(""))
			blnConfigurationAvailable = true;
		else
			blnConfigurationAvailable = false;
		if (blnConfigurationAvailable) {
			// Example for xlarge: a service URL ending in "/" gets "theme/banner_tablet.png"
			// appended directly, while one without it gets "/theme/banner_tablet.png", so exactly
			// one slash separates the two parts.
			if (strServiceURL.endsWith("/")) {
				urlString = strServiceURL + bannerurl;
			}

			else {

				urlString = strServiceURL + "/" + bannerurl;

			}
		}
	}

	public void setLoginButtonText() {
		// The label follows the session sequence number held by RestServiceForMAS. onClick later
		// reads this label to choose between login and logout, so the two texts must stay in step
		// with that check.
		if (RestServiceForMAS.strLoginSeqNo != null && !RestServiceForMAS.strLoginSeqNo.equalsIgnoreCase("")) {
			btnLogin.setText("Logout");
			btnLogin.setTextColor(Color.RED);
		} else
			btnLogin.setText("Login");
	
	}

	/** Handles the settings, info and login/logout buttons */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu_setting:
			startActivity(new Intent(this, AppSettings.class));
			break;
		case R.id.menu_info:
			startActivity(new Intent(this, AppInfo.class));
			break;
		// Anything other than the two menu items first hides the soft keyboard; only the login
		// button then does more.
		default:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(btnLogin.getApplicationWindowToken(), 0);
			try {
				if(v==btnLogin){
					// Compared ignoring case, so the "Login" text set elsewhere matches.
					if (btnLogin.getText().toString().equalsIgnoreCase("login")) {
						login();
					}
					else {
						LogoutTask logoutTask = new LogoutTask();
						objLoginRequest = new TransferObject_LoginRequest(strServiceURL, strServiceUserName, strServicePassword, strMASUserName, strMASPassword);
						// The logout request is built from the current credential fields and
						// started before the local session state is cleared.
						mAsyncTaskManager.setupLogoutTask(logoutTask, objLoginRequest);
						btnLogin.setText("Login");
						btnLogin.setTextColor(Color.BLACK);
						// With the client dropped and the sequence number empty,
						// setLoginButtonText shows Login the next time it runs.
						RestServiceForMAS.client = null;
						RestServiceForMAS.strLoginSeqNo = "";
						loginSeqNo = "";
						// Sends the user to the device home screen instead of staying on this
						// screen.
						Intent intent = new Intent(Intent.ACTION_MAIN);
						intent.addCategory(Intent.CATEGORY_HOME);
						startActivity(intent);
					}
				}
			}
			catch(Exception e){
				// Any exception while setting up login or logout is reported with this fixed
				// message.
				Toast.makeText(this,"Problem with Services, please contact System administrator", Toast.LENGTH_LONG).show();
			}
		}
	}

	private void login() {
		if (isNetworkAvailable()) {
			// Reloaded here so that settings saved since the last resume are used.
			retrieveConfiguration();
			if (blnConfigurationAvailable) {
				ediUserName = (EditText) findViewById(R.id.ediUserName);
				ediPassword = (EditText) findViewById(R.id.ediPassword);
				// An empty field falls back to the stored value. Whatever each field then holds is
				// saved back to preferences before the request is built.
				if (ediUserName.getText().toString().equalsIgnoreCase(""))
					ediUserName.setText(strMASUserName);
				strMASUserName = ediUserName.getText().toString();
				if (ediPassword.getText().toString().equalsIgnoreCase(""))
					ediPassword.setText(strMASPassword);
				strMASPassword = ediPassword.getText().toString();
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
				SharedPreferences.Editor edit = prefs.edit();
				edit.putString("mas_uname", strMASUserName);
				edit.putString("mas_pwd", strMASPassword);
				edit.commit();
				objLoginRequest = new TransferObject_LoginRequest(strServiceURL, strServiceUserName, strServicePassword, strMASUserName, strMASPassword);
				loginProgress = (ProgressBar) findViewById(R.id.loginProgress);
				loginProgress.setVisibility(ProgressBar.VISIBLE);
				// cancel a login that is still running before starting a new one
				if(booleanLoginTask){
					lTask.cancel(true);
				}
				else {
					// After a cancel the flag simply stays set, because lTask is replaced by the
					// new task right below.
					booleanLoginTask=true;
				}
				lTask= new LoginTask(getResources());
				// The manager was built with this activity as its listener, and the result is
				// handled in onTaskComplete(LoginTask).
				mAsyncTaskManager.setupLoginTask(lTask, objLoginRequest);
			} else {
				// Shown when the service URL, service user or service password is missing or
				// empty.
				alertDialog = new CommonDialog(this, "Message from MASmobile", "Please check and update MASMobile settings in the setting Tab. Press Menu Key to invoke settings", "ok", "");
				alertDialog.show();
				btnPositive = (Button) alertDialog.findViewById(R.id.btnPositive);
				btnPositive.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						alertDialog.dismiss();
					}
				});
			}
		} 
		else {
			alertDialog = new CommonDialog(this, "Message from MASmobile", "NO NETWORK CONNECTION", "ok", "");
			alertDialog.show();
			btnPositive = (Button) alertDialog.findViewById(R.id.btnPositive);

			btnPositive.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			});

		}
	}
	
	@Override
	public void finish() {
		super.finish();
		
		// Dismissing the dialog when the screen ends keeps it from outliving its window. onDestroy
		// repeats the same check for when the activity is destroyed without this method.
		if (alertDialog != null) {
			if (alertDialog.isShowing())
				alertDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (alertDialog != null) {
			if (alertDialog.isShowing())
				alertDialog.dismiss();
		}
	}

	/** Hands the running task to the screen that is rebuilt in this one's place. */
	@Override
	public Object onRetainNonConfigurationInstance() {
		return mAsyncTaskManager.retainTask();
	}
	
    @Override
    public void onTaskComplete(LoginTask task) {
    	// A cancelled task has no result to read, so only the toast is shown and the flag is
    	// cleared.
    	if(task.isCancelled()){
    		 Toast.makeText(this, "Operation Cancelled by User", Toast.LENGTH_LONG).show();
    		 booleanLoginTask=false;
    	}
    	else{
    		try {
    			// get() returns the finished task's result. A null response or status here makes
    			// the catch below report UNKNOWN ERROR.
    			objResponse=task.get();  
    			loginProgress = (ProgressBar) findViewById(R.id.loginProgress);
    			loginProgress.setVisibility(ProgressBar.INVISIBLE);
    			if (objResponse.getResponseStatus().RESPONSE_STATUS.equalsIgnoreCase("OK")) {
    				strLoginSeqNo = objResponse.getLoginResponse().getLoginSeqno();
    				// An OK status with a null or empty sequence number is still treated as wrong
    				// credentials.
    				if (strLoginSeqNo != null && !strLoginSeqNo.equalsIgnoreCase("")) {
    					Toast.makeText(this,"Succesfully Logged In", Toast.LENGTH_LONG).show();
    					btnLogin.setText("Logout");
    					btnLogin.setTextColor(Color.RED);
    					
    					// Switches to the second tab of the parent activity's TabHost. Without a
    					// parent, the resulting exception lands in the catch below.
    					TabHost tabHost=(TabHost)getParent().findViewById(android.R.id.tabhost);
    					tabHost.setCurrentTab(1);
    					
    				} 
    				else
    				{
    					alertDialog = new CommonDialog(this, "Message from MASmobile", "LOGIN UNSUCCESSFUL. PLEASE CHECK THE USERNAME AND PASSWORD AND TRY AGAIN ", "ok", "");
    					alertDialog.show();
    					btnPositive = (Button) alertDialog.findViewById(R.id.btnPositive);
    					btnPositive.setOnClickListener(new View.OnClickListener() {
    						public void onClick(View v) {
    							alertDialog.dismiss();
    						}
    					});
    				}
    			} 
    			else
    			{
    				// For any status other than OK, the server's own message is shown.
    				alertDialog = new CommonDialog(this, "Message from MASmobile",objResponse.getResponseStatus().RESPONSE_MESSAGE, "ok", "");
    				alertDialog.show();
    				btnPositive = (Button) alertDialog.findViewById(R.id.btnPositive);
    				btnPositive.setOnClickListener(new View.OnClickListener() {
    					public void onClick(View v) {
    						alertDialog.dismiss();
    					}
    				});
    				booleanLoginTask=false;
    			}
    		
    		} 
    		catch (Exception e) {
    			// Uses a fresh lookup because get() may have thrown before loginProgress was
    			// assigned here.
    			findViewById(R.id.loginProgress).setVisibility(View.INVISIBLE);
    			alertDialog = new CommonDialog(this, "Message from MASmobile", "UNKNOWN ERROR", "ok", "");
    			alertDialog.show();
    			btnPositive = (Button) alertDialog.findViewById(R.id.btnPositive);
    			btnPositive.setOnClickListener(new View.OnClickListener() {
    				public void onClick(View v) {
    					alertDialog.dismiss();
    				}
    			});
    		}
    	}
    }
    /**
     * This screen starts only login and logout tasks, so the callbacks for the other task types
     * are left empty.
     */
    @Override
    public void onTaskComplete(GetZonesTask task, GetTestTask taskLastTest) {
    	
    }

    @Override
    public void onTaskComplete(GetTestTask task) {
    	
    }
    
    @Override
    public void onTaskComplete(GetZoneDetailsTask task) {

    }

	@Override
	public void onTaskComplete(GetHistoryTask task) {
		
	}
	@Override
	public void onTaskComplete(FindSitesTask task) {

	}
	
	@Override
	public void onTaskComplete(ContactsTask task) {
	}
}
