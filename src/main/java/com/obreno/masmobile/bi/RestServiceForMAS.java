/*
 * Wraps a remote JSON web service for an Android client. It logs in, fetches zones, contacts,
 * event or test history, sites and test details, and sends system test updates, all as HTTP GET
 * requests. A login call (processLoginEncrypted, or its plain ProcessLogin fallback) must come
 * first. It sets the static base URL, replaces the shared static HttpClient with one that carries
 * the service's basic credentials, and stores the login sequence number and password that every
 * later request puts in its query string. Each call records the status code in a static field and
 * maps a 200 body of the form {"d":[...]} into transfer objects. Other statuses and failures
 * become MASMobileException messages written for the user.
 */
package com.obreno.masmobile.bi;

import android.util.Log;

import com.obreno.masmobile.MasMobileFreeApplication;
import com.obreno.masmobile.StringCrypto;
import com.obreno.masmobile.exception.MASMobileException;
import com.obreno.masmobile.to.TransferObject_Contacts;
import com.obreno.masmobile.to.TransferObject_ContactsList;
import com.obreno.masmobile.to.TransferObject_EventDetails;
import com.obreno.masmobile.to.TransferObject_EventDetailsList;
import com.obreno.masmobile.to.TransferObject_FindSitesResponse;
import com.obreno.masmobile.to.TransferObject_FindSitesResponseList;
import com.obreno.masmobile.to.TransferObject_LoginRequest;
import com.obreno.masmobile.to.TransferObject_LoginResponse;
import com.obreno.masmobile.to.TransferObject_Zone;
import com.obreno.masmobile.to.TransferObject_ZoneList;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketException;
import java.net.URLEncoder;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most state lives in static fields, so every instance shares one base URL, one HTTP client, one
 * login sequence number and one last status code. A login through any instance changes what all
 * the others send, and calls that run at the same time overwrite each other's status code.
 */
public class RestServiceForMAS{
	/**
	 * Base address ending in "MASmobile.svc/", written only by the login and logout methods. The
	 * other requests append their endpoint name to it, so before the first login it is still null
	 * and their URLs begin with the text "null".
	 */
	private static String strServiceURL;
	/**
	 * Separator that the login and logout methods make sure sits at the end of the user's service
	 * URL before "MASmobile.svc/" is appended.
	 */
	public String strURLEnd = "/";
	/**
	 * Shared client whose connection manager pools connections and whose credentials provider
	 * holds the service login once a login has run. getClientInstance hands back this same object
	 * whenever it is not null.
	 */
	public static HttpClient client;
	/**
	 * Last response received by this instance; every request method resets it to null before
	 * sending.
	 */
	private HttpResponse response;
	/**
	 * Status of the most recent response from any instance, kept after the call returns so callers
	 * can inspect it, even when the call threw.
	 */
	public static int nResponseStatusCode;
	/**
	 * Sequence number from the last successful login response, put into the query of every data
	 * request. The login methods reset it to an empty string before they try.
	 */
	public static String strLoginSeqNo;
	/**
	 * Password field from the last login response, sent back as in_psw by the two system test
	 * update methods.
	 */
	public static String strProcessLoginPassword;
	
	/**
	 * Writes the URI at debug level and the headers and body at verbose level, all under one tag.
	 * A null header array or null body is simply skipped, which lets a caller log only an endpoint
	 * and leave out a query that must not appear in the log.
	 */
	public static void logServicesRequest(String strRequestURI, Header[] arrHeader, String strBody) {
        Log.d("RestServices", "-----> SERVICE CALL ----->");
        Log
                .d(
                        "RestServices",
                        strRequestURI
                );
        Log
                .d(
                        "RestServices",
                        "-----> Headers"
                );
        if (arrHeader != null)
            for (Header arrItem : arrHeader)
                Log
                        .v(
                                "RestServices",
                                arrItem.getName() + ": "
                                        + arrItem
                                        .getValue()
                        );
        Log
                .v(
                        "RestServices",
                        "-----> Body"
                );
        if (strBody != null)
            Log
                    .v(
                            "RestServices",
                            strBody
                    );
        Log
                .v(
                        "RestServices",
                        "----->"
                );
    }
	
	// Build a http client through DefaultHttpClient
	private HttpClient getClientInstance() {
		// Creates the shared client only when none exists, so after a login this returns the
		// login's client together with its credentials. Only if the field is null does it build a
		// fresh pooled client, and that client has no credentials set.
		if (client == null) {
			// Registers plain http on port 80 and https on 443 with the default SSL socket
			// factory, so the service URL may use either scheme.
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https",
					SSLSocketFactory.getSocketFactory(), 443));

			HttpParams params = new BasicHttpParams();
			// Allows up to 30 pooled connections in total, and because requests all go to one
			// service route, all 30 may be used for it.
			params.setParameter("http.conn-manager.max-total", 30);
			params.setParameter("http.conn-manager.max-per-route",
					new ConnPerRouteBean(30));
			// Turns off the Expect: 100-continue handshake, so a request is sent without waiting
			// for an interim reply from the server.
			params.setParameter("http.protocol.expect-continue", false);
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "utf8");

			ClientConnectionManager cm = new ThreadSafeClientConnManager(
					params, schemeRegistry);
			// The thread-safe connection manager lets the one static client serve requests from
			// several threads at once.
			client = new DefaultHttpClient(cm, params);
		}
		return client;
	}

	// Build a http client that handles SSL connections
	public static HttpClient sslClient(HttpClient client) {
		// Adds an https scheme on port 443 to the given client's scheme registry, then wraps the
		// same connection manager and parameters in a new DefaultHttpClient, so both objects share
		// one pool. Any exception becomes a null return, which callers must check.
		try {
			SSLSocketFactory ssf = SSLSocketFactory.getSocketFactory();
			ClientConnectionManager ccm = client.getConnectionManager();
			SchemeRegistry sr = ccm.getSchemeRegistry();
			sr.register(new Scheme("https", ssf, 443));
			return new DefaultHttpClient(ccm, client.getParams());
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Builds the client that the login methods install: http on 80, https on 443, HTTP/1.1 and
	 * UTF-8 content, over a thread-safe connection manager with default pool limits. If building
	 * fails it returns a plain DefaultHttpClient, which is still an AbstractHttpClient, so the
	 * callers' cast for setting credentials holds.
	 */
	public HttpClient getNewHttpClient() {
		try {
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));
			ClientConnectionManager ccm = new ThreadSafeClientConnManager(params,
					registry);

			return new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			return new DefaultHttpClient();
		}
	}
	
	/**
	 * Logs in by sending the user id and password through StringCrypto.getEncryptedString to the
	 * ProcessLogin2 endpoint, and authenticates to the service itself with basic credentials. On
	 * 200 it stores the returned sequence number and password; on 404 it retries through
	 * ProcessLogin; 401, 403 and 500 throw. Any other status returns null without an exception, as
	 * does a 200 with no body or an empty "d" array.
	 */
	public TransferObject_LoginResponse processLoginEncrypted(TransferObject_LoginRequest transferObject_LoginRequest) throws MASMobileException {
		TransferObject_LoginResponse transferObject_LoginResponse = null;
		try {
			// Cleared first so a failed login never leaves the sequence number of an earlier
			// session in place for the data requests.
			strLoginSeqNo = "";	
			response = null;			
			strServiceURL = transferObject_LoginRequest.getStrServiceURL().trim();
			
			// Normalises the user's URL after trimming spaces: "base" and "base/" both end up as
			// "base/MASmobile.svc/".
			if (!strServiceURL.endsWith(strURLEnd)) {
				strServiceURL = strServiceURL + strURLEnd;
			}
			strServiceURL = strServiceURL + "MASmobile.svc/";
			// The old client's pool is shut down before the client is replaced, so connections and
			// credentials from a previous login are not carried into the new session.
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
			client = getNewHttpClient();

			String strPassword = transferObject_LoginRequest.getStrMASPassword().trim();
			String strUsername = transferObject_LoginRequest.getStrMASUserName().trim();
			
			// Encrypt the login query before it is sent
			String strEncryptedQuery = StringCrypto.getEncryptedString(
				"user_id=" + strUsername +
				"|" + 
				"password=" + strPassword);
			// The encrypted text is URL-encoded because it goes straight into the query; the
			// one-argument URLEncoder.encode uses the platform default encoding.
			strEncryptedQuery = URLEncoder.encode(strEncryptedQuery);
			
			// The query value is wrapped in single quotes, giving ProcessLogin2?q='<encoded
			// text>'.
			HttpGet httpget = new HttpGet(strServiceURL +
				"ProcessLogin2" + 
				"?q='" + strEncryptedQuery +
				"'");
             
			// These service credentials are separate from the user's login and answer the server's
			// HTTP authentication challenge. The temporary provider only builds the credential. It
			// is then copied onto the client's own provider for any host and port, where later
			// data requests made through getClientInstance reuse it.
			CredentialsProvider credProvider = new BasicCredentialsProvider();
			credProvider.setCredentials(new AuthScope(
					AuthScope.ANY_HOST, AuthScope.ANY_PORT),
					new UsernamePasswordCredentials(
							transferObject_LoginRequest.getStrServiceUserName().trim(),
							transferObject_LoginRequest.getStrServicePassword().trim()
					)
				);

			((AbstractHttpClient) client)
					.getCredentialsProvider()
					.setCredentials(
							new AuthScope(
									AuthScope.ANY_HOST,
									AuthScope.ANY_PORT),
							credProvider.getCredentials(AuthScope.ANY)
					);
			// Asks for JSON; every parser in this class expects an object holding a "d" array.
			httpget.setHeader("Accept", "application/json");

			// Logs the full URI, whose query holds only the encrypted text, with the request's
			// text form passed as the body.
			logServicesRequest(httpget.getURI().toString(), httpget.getAllHeaders(), httpget.toString());
			// w.s. execute            
			response = client.execute(httpget);
			// The status is stored in the static field before any branch runs, so callers see it
			// even when a MASMobileException follows.
			nResponseStatusCode = response.getStatusLine().getStatusCode();			
			Log.i("* IIEC MASMobile *", response.getStatusLine().toString());

			if(nResponseStatusCode == 200){
				Log.i("MASMOBILE::LOGIN","GOT LOGIN RESPONSE");
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					InputStream instream = entity.getContent();
					String strResult = convertStreamToString(instream);
					JSONObject jsonObject = new JSONObject(strResult);
					// The body must be an object with a "d" array. A missing "d", or a missing key
					// in an element, makes org.json throw JSONException, which the catch below
					// turns into the invalid request message. Each element overwrites the result,
					// so with two elements the second one's values win.
					JSONArray jsonArray = jsonObject.getJSONArray("d");
					for(int i=0;i<jsonArray.length();i++){					
						transferObject_LoginResponse = new TransferObject_LoginResponse(
								(jsonArray.getJSONObject(i).get("login_seqno") == null) ? ""	: jsonArray.getJSONObject(i).getString("login_seqno"),
								(jsonArray.getJSONObject(i).get("password") == null) ? ""	: jsonArray.getJSONObject(i).getString("password")
						);
						strLoginSeqNo = transferObject_LoginResponse.getLoginSeqno();
						// Also copied to the application-wide field, which logout reads when it
						// sends the sequence number.
						MasMobileFreeApplication.loginSeqNo = transferObject_LoginResponse.getLoginSeqno();
						strProcessLoginPassword = transferObject_LoginResponse.getPassword();						
					}
					instream.close();
				}
			}else if(nResponseStatusCode == 401){
				// The plain endpoint asks for the same service credentials, so falling back would only
				// put the password in a URL.
				throw new MASMobileException("MASMOBILE::PROCESS LOGIN","UNAUTHORIZED ACCESS, PLEASE CHECK THE SERVICE LOGIN CREDENTIALS");
			}
			else if(nResponseStatusCode == 403){
				throw new MASMobileException("MASMOBILE::PROCESS LOGIN","SSL REQUIRED, PLEASE CHECK THE SERVICE URL AND TRY AGAIN");	
			}else if(nResponseStatusCode == 404){
				// A 404 sends the login once more, to the plain ProcessLogin endpoint; its result
				// or its MASMobileException is passed straight through.
				transferObject_LoginResponse = ProcessLogin(transferObject_LoginRequest);
			}else if(nResponseStatusCode == 500){
				throw new MASMobileException("MASMOBILE::PROCESS LOGIN","COULD NOT CONNECT TO THE SERVICE. PLEASE TRY AGAIN AFTER SOMETIME");
			}
			
		} catch (JSONException e) {		
			throw new MASMobileException("MASMOBILE::PROCESS LOGIN","INVALID REQUEST / RESPONSE, PLEASE CHECK THE SERVICE URL AND TRY AGAIN");
		} catch (SocketException e){
			throw new MASMobileException("MASMOBILE::PROCESS LOGIN","COULD NOT CONNECT TO THE SERVICE. PLEASE TRY AGAIN AFTER SOMETIME");
		} catch(MASMobileException e){			
			throw e;								
		} catch (Exception e) {
			// Anything else, such as an IOException, a failed cast or a null field in the request,
			// is reported with the generic message, and setLogMessage attaches the cause.
			e.printStackTrace();
			MASMobileException masException = new MASMobileException("MASMOBILE::PROCESS LOGIN", "PROBLEM WITH THE SERVICE. PLEASE CONTACT SYSTEM ADMINISTRATOR");
			masException.setLogMessage("MASMOBILE::PROCESS LOGIN", e);
			throw masException;
		}
		return transferObject_LoginResponse;
	}
	
	/**
	 * Ends the session by sending MasMobileFreeApplication.loginSeqNo to the Logout endpoint with
	 * the same service credentials. It also rewrites the static base URL from the request. 403 and
	 * 500 throw; any other non-200 status, 401 and 404 included, returns quietly with the sequence
	 * number still set.
	 */
	public void logout(TransferObject_LoginRequest transferObject_LoginRequest) throws MASMobileException {
		try {
			response = null;			
			strServiceURL = transferObject_LoginRequest.getStrServiceURL().trim();
			
			if (!strServiceURL.endsWith(strURLEnd)) {
				strServiceURL = strServiceURL + strURLEnd;
			}
			strServiceURL = strServiceURL + "MASmobile.svc/";
			// A client of its own: the screen clears the shared one as soon as the logout starts.
			HttpClient client = getNewHttpClient();
			
			// The sequence number is appended without quotes or encoding, so an empty one sends
			// login_seqno= with no value.
			HttpGet httpget = new HttpGet(strServiceURL +
				"Logout" + 
				"?login_seqno=" + 
				MasMobileFreeApplication.loginSeqNo);
             
			CredentialsProvider credProvider = new BasicCredentialsProvider();
			credProvider.setCredentials(new AuthScope(
					AuthScope.ANY_HOST, AuthScope.ANY_PORT),
					new UsernamePasswordCredentials(
							transferObject_LoginRequest.getStrServiceUserName().trim(),
							transferObject_LoginRequest.getStrServicePassword().trim()
					)
				);			
			((AbstractHttpClient) client)
					.getCredentialsProvider()
					.setCredentials(
							new AuthScope(
									AuthScope.ANY_HOST,
									AuthScope.ANY_PORT),
							credProvider.getCredentials(AuthScope.ANY)
					);
			httpget.setHeader("Accept","application/json");

			logServicesRequest(httpget.getURI().toString(), httpget.getAllHeaders(), httpget.toString());
			// w.s. execute            
			response = client.execute(httpget);
			nResponseStatusCode = response.getStatusLine().getStatusCode();			
			Log.i("* IIEC MASMobile *", response.getStatusLine().toString());

			if(nResponseStatusCode == 200){
				HttpEntity entity = response.getEntity();
				Log.d("Logout Content", convertStreamToString(entity.getContent()));
				// Only the application-wide field is cleared here; strLoginSeqNo in this class
				// keeps its value.
				MasMobileFreeApplication.loginSeqNo = "";
			} else if(nResponseStatusCode == 403){
				throw new MASMobileException("MASMOBILE::PROCESS LOGOUT","SSL REQUIRED, PLEASE CHECK THE SERVICE URL AND TRY AGAIN");	
			} else if(nResponseStatusCode == 500){
				throw new MASMobileException("MASMOBILE::PROCESS LOGOUT","COULD NOT CONNECT TO THE SERVICE. PLEASE TRY AGAIN AFTER SOMETIME");
			}
			
		} catch (SocketException e){
			throw new MASMobileException("MASMOBILE::PROCESS LOGOUT","COULD NOT CONNECT TO THE SERVICE. PLEASE TRY AGAIN AFTER SOMETIME");
		} catch(MASMobileException e){			
			throw e;								
		} catch (Exception e) {
			e.printStackTrace();
			MASMobileException masException = new MASMobileException("MASMOBILE::PROCESS LOGOUT","PROBLEM WITH THE SERVICE. PLEASE CONTACT SYSTEM ADMINISTRATOR");
			masException.setLogMessage("MASMOBILE::PROCESS LOGOUT", e);
			throw masException;
		}
	}

	/**
	 * Plain login that takes the same steps as processLoginEncrypted, except that the user id and
	 * password travel URL-encoded but not encrypted. Here a 404 throws instead of falling back, so
	 * the two login methods can never call each other in a loop.
	 */
	public TransferObject_LoginResponse ProcessLogin(TransferObject_LoginRequest transferObject_LoginRequest) throws MASMobileException {
		TransferObject_LoginResponse transferObject_LoginResponse = null;
		try {
			strLoginSeqNo = "";	
			response = null;			
			strServiceURL = transferObject_LoginRequest.getStrServiceURL().trim();
			
			// Gives the same result as the normalisation in the encrypted login: a slash is added
			// only when it is missing.
			if (strServiceURL.endsWith(strURLEnd)) {
				strServiceURL = strServiceURL+ "MASmobile.svc/";
			} else {
				strServiceURL = strServiceURL+ strURLEnd + "MASmobile.svc/";
			}
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
			client = getNewHttpClient();

			String strPassword = transferObject_LoginRequest.getStrMASPassword().trim();
			String strUsername = transferObject_LoginRequest.getStrMASUserName().trim();
			
			// Each piece is encoded on its own, the separator included, so user "a b" with
			// password "x" gives q='user_id=a+b%7Cpassword=x'.
			HttpGet httpget = new HttpGet(strServiceURL +
				"ProcessLogin" + 
				"?q='" +
				"user_id=" + URLEncoder.encode(strUsername) + 
				URLEncoder.encode("|") + 
				"password=" + URLEncoder.encode(strPassword) +
				"'");
             
			CredentialsProvider credProvider = new BasicCredentialsProvider();
			credProvider.setCredentials(new AuthScope(
					AuthScope.ANY_HOST, AuthScope.ANY_PORT),
					new UsernamePasswordCredentials(
							transferObject_LoginRequest.getStrServiceUserName().trim(),
							transferObject_LoginRequest.getStrServicePassword().trim()
					)
				);			
			((AbstractHttpClient) client)
					.getCredentialsProvider()
					.setCredentials(
							new AuthScope(
									AuthScope.ANY_HOST,
									AuthScope.ANY_PORT),
							credProvider.getCredentials(AuthScope.ANY)
					);
			httpget.setHeader("Accept", "application/json");
			// the query carries the plain password, so only the endpoint is logged
			logServicesRequest(strServiceURL + "ProcessLogin", httpget.getAllHeaders(), null);
			            
			response = client.execute(httpget);
			
			nResponseStatusCode = response.getStatusLine().getStatusCode();			
			Log.d("* IIEC MASMobile *", response.getStatusLine().toString());

			if(nResponseStatusCode == 200){
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					InputStream instream = entity.getContent();
					String strResult = convertStreamToString(instream);
					JSONObject jsonObject = new JSONObject(strResult);
					JSONArray jsonArray = jsonObject.getJSONArray("d");
					// Parsed exactly as in processLoginEncrypted: the last element wins, and a
					// missing key ends in the invalid request message.
					for(int i=0;i<jsonArray.length();i++){					
						transferObject_LoginResponse = new TransferObject_LoginResponse(
								(jsonArray.getJSONObject(i).get("login_seqno") == null) ? ""	: jsonArray.getJSONObject(i).getString("login_seqno"),
								(jsonArray.getJSONObject(i).get("password") == null) ? ""	: jsonArray.getJSONObject(i).getString("password")
						);
						strLoginSeqNo = transferObject_LoginResponse.getLoginSeqno();
						MasMobileFreeApplication.loginSeqNo = transferObject_LoginResponse.getLoginSeqno();
						strProcessLoginPassword = transferObject_LoginResponse.getPassword();
					}
					instream.close();
				}
			}else if(nResponseStatusCode == 401){
				throw new MASMobileException("MASMOBILE::PROCESS LOGIN","UNAUTHORIZED ACCESS, PLEASE CHECK THE SERVICE LOGIN CREDENTIALS");
			}else if(nResponseStatusCode == 403){
				throw new MASMobileException("MASMOBILE::PROCESS LOGIN","SSL REQUIRED, PLEASE CHECK THE SERVICE URL AND TRY AGAIN");	
			}else if(nResponseStatusCode == 404){
				throw new MASMobileException("MASMOBILE::PROCESS LOGIN","RESOURCE CANNOT BE FOUND, PLEASE CHECK THE SERVICE URL AND TRY AGAIN");	
			}else if(nResponseStatusCode == 500){
				throw new MASMobileException("MASMOBILE::PROCESS LOGIN","COULD NOT CONNECT TO THE SERVICE. PLEASE TRY AGAIN AFTER SOMETIME");
			}
		} catch (JSONException e) {		
			throw new MASMobileException("MASMOBILE::PROCESS LOGIN","INVALID REQUEST / RESPONSE, PLEASE CHECK THE SERVICE URL AND TRY AGAIN");
		} catch (SocketException e){
			throw new MASMobileException("MASMOBILE::PROCESS LOGIN","COULD NOT CONNECT TO THE SERVICE. PLEASE TRY AGAIN AFTER SOMETIME");
		} catch(MASMobileException e){			
			throw e;								
		} catch (Exception e) {
			e.printStackTrace();
			MASMobileException masException = new MASMobileException("MASMOBILE::PROCESS LOGIN", "PROBLEM WITH THE SERVICE. PLEASE CONTACT SYSTEM ADMINISTRATOR");
			masException.setLogMessage("MASMOBILE::PROCESS LOGIN", e);
			throw masException;
		}
		return transferObject_LoginResponse;
	}
	/**
	 * Fetches the zones of one system for the current login, which must already have set the base
	 * URL and sequence number. Every status other than 200 throws, and 500 gets its own message. A
	 * 200 without a body returns null, and an empty "d" array returns an empty list.
	 */
	public TransferObject_ZoneList GetZones(String systemno) throws MASMobileException {
		try {
			TransferObject_ZoneList transferObject_ZoneList = null;
			response = null;
			// Reuses the login's client, so the service credentials go with this request.
			client = getClientInstance();
			HttpGet httpget;
	        // The sequence number is quoted, system_no is appended raw with no quotes or encoding,
	        // and zone_type is an empty quoted string, e.g.
	        // s_login_seqno='12'&system_no=7&zone_type=''.
	        httpget = new HttpGet(strServiceURL +
					"GetZones"+
					"?s_login_seqno="+"'"+ strLoginSeqNo +"'" +
					"&system_no="+systemno +
					"&zone_type=''");
			httpget.setHeader("Accept", "application/json");

			// w.s. execute            
			response = client.execute(httpget);
			nResponseStatusCode = response.getStatusLine().getStatusCode();			
			if(nResponseStatusCode != 200){
				// only a 200 answer's body is read: any other is consumed, which frees the pooled connection
				response.getEntity().consumeContent();
			}
			Log.i("* IIEC MASMobile *", response.getStatusLine().toString());

			if(nResponseStatusCode == 200){
				HttpEntity entity = response.getEntity();
			if (entity != null) {
					InputStream instream = entity.getContent();
					String strResult = convertStreamToString(instream);
					JSONObject jsonobject = new JSONObject(strResult);
					Log.i("* IIEC MASMobile *", "<jsonobject>\n"+jsonobject.toString()+"\n</jsonobject>");
					JSONArray jsonArray = jsonobject.getJSONArray("d");
					transferObject_ZoneList = new TransferObject_ZoneList();
					for(int i=0;i<jsonArray.length();i++){
						// The eight values are passed by position, so their order here must match
						// the TransferObject_Zone constructor's parameter order.
						TransferObject_Zone transferObject_Zone = new TransferObject_Zone(
								(jsonArray.getJSONObject(i).get("zone_id") == null) ? ""	: jsonArray.getJSONObject(i).getString("zone_id"),
								(jsonArray.getJSONObject(i).get("zonestate_descr") == null) ? ""	: jsonArray.getJSONObject(i).getString("zonestate_descr"),
								(jsonArray.getJSONObject(i).get("event_id") == null) ? ""	: jsonArray.getJSONObject(i).getString("event_id"),	
								(jsonArray.getJSONObject(i).get("event_descr") == null) ? "" : jsonArray.getJSONObject(i).getString("event_descr"),
								(jsonArray.getJSONObject(i).get("alarm_state_flag") == null) ? "" : jsonArray.getJSONObject(i).getString("alarm_state_flag"),
								(jsonArray.getJSONObject(i).get("restore_reqd_flag") == null) ? "" : jsonArray.getJSONObject(i).getString("restore_reqd_flag"),
								(jsonArray.getJSONObject(i).get("comment50") == null) ? "" : jsonArray.getJSONObject(i).getString("comment50"),
								(jsonArray.getJSONObject(i).get("alarmgrp_no") == null) ? "" : jsonArray.getJSONObject(i).getString("alarmgrp_no")
						);
						transferObject_ZoneList.getTransferObject_Zones().add(transferObject_Zone);
					}
					instream.close();
				}
			}
			else if(nResponseStatusCode == 500){
				throw new MASMobileException("MASMOBILE::GET ZONES","COULD NOT CONNECT TO THE SERVICE. PLEASE TRY AGAIN AFTER SOMETIME");
			}
			else{
				throw new MASMobileException("MASMOBILE::GET ZONES","PROBLEM WITH THE SERVICE. PLEASE CONTACT SYSTEM ADMINISTRATOR");
			}
			return transferObject_ZoneList;
		} catch (JSONException e) {		
			throw new MASMobileException("MASMOBILE::GET ZONES","INVALID REQUEST / RESPONSE, PLEASE CHECK THE SERVICE URL AND TRY AGAIN");
		} catch (SocketException e){
			throw new MASMobileException("MASMOBILE::GET ZONES","COULD NOT CONNECT TO THE SERVICE. PLEASE TRY AGAIN AFTER SOMETIME");
		} catch(MASMobileException e){			
			throw e;								
		} catch (Exception e) {
			MASMobileException masException = new MASMobileException("MASMOBILE::GET ZONES","PROBLEM WITH THE SERVICE. PLEASE CONTACT SYSTEM ADMINISTRATOR");
			masException.setLogMessage("MASMOBILE::GET ZONES", e);
			throw masException;
		}
		
	}

	/**
	 * Lists the contacts of one site: the name, first phone number and first email address of
	 * each. It needs a prior login. Unlike GetZones, the sequence number and site number are sent
	 * without quotes, and every non-200 status throws.
	 */
	public TransferObject_ContactsList FindContacts(String strSiteno) throws MASMobileException{
		try{
			TransferObject_ContactsList transferObject_contactsList = null;
			response = null;
			client = getClientInstance();
			HttpGet httpget;
	        httpget = new HttpGet(strServiceURL +
					"FindContacts"+
					"?login_seqno="+strLoginSeqNo+
					"&site_no="+strSiteno);
			httpget.setHeader("Accept", "application/json");

			// w.s. execute            
			response = client.execute(httpget);
			nResponseStatusCode = response.getStatusLine().getStatusCode();			
			if(nResponseStatusCode != 200){
				// only a 200 answer's body is read: any other is consumed, which frees the pooled connection
				response.getEntity().consumeContent();
			}
			Log.i("* IIEC MASMobile *", response.getStatusLine().toString());
			if(nResponseStatusCode == 200){
				HttpEntity entity = response.getEntity();
			if (entity != null) {
					InputStream instream = entity.getContent();
					String strResult = convertStreamToString(instream);
					Log.i("* IIEC MASMobile *",strResult);
					JSONObject jsonobject = new JSONObject(strResult);
					JSONArray jsonArray = jsonobject.getJSONArray("d");
					transferObject_contactsList = new TransferObject_ContactsList();
					for(int i=0;i<jsonArray.length();i++){
						String strPhoneNo;
						String strEmailAddr="";
						// A missing phone_number1 or email_address1 key makes get throw
						// JSONException, which fails the whole list rather than leaving that one
						// contact blank.
						if(jsonArray.getJSONObject(i).get("phone_number1") == null){
							strPhoneNo="";
						}else{
							strPhoneNo = jsonArray.getJSONObject(i).getString("phone_number1");
						}
						if(jsonArray.getJSONObject(i).get("email_address1") == null){
							strEmailAddr ="";	
						}
						else{
							strEmailAddr = jsonArray.getJSONObject(i).getString("email_address1");
						}
						TransferObject_Contacts transferObject_Contacts = new TransferObject_Contacts(
								(jsonArray.getJSONObject(i).get("name") == null) ? "" : jsonArray.getJSONObject(i).getString("name"),
								strPhoneNo,
								strEmailAddr
						);
						transferObject_contactsList.getTransferObject_Contacts().add(transferObject_Contacts);
					}
					instream.close();
				}
			}
			else if(nResponseStatusCode == 500){
				throw new MASMobileException("MASMOBILE::GET ZONES","COULD NOT CONNECT TO THE SERVICE. PLEASE TRY AGAIN AFTER SOMETIME");
			}
			else{
				throw new MASMobileException("MASMOBILE::GET ZONES","PROBLEM WITH THE SERVICE. PLEASE CONTACT SYSTEM ADMINISTRATOR");
			}
			return transferObject_contactsList;
		} catch (JSONException e) {		
			throw new MASMobileException("MASMOBILE::GET ZONES","INVALID REQUEST / RESPONSE, PLEASE CHECK THE SERVICE URL AND TRY AGAIN");
		} catch (SocketException e){
			throw new MASMobileException("MASMOBILE::GET ZONES","COULD NOT CONNECT TO THE SERVICE. PLEASE TRY AGAIN AFTER SOMETIME");
		} catch(MASMobileException e){			
			throw e;								
		} catch (Exception e) {
			MASMobileException masException = new MASMobileException("MASMOBILE::GET ZONES","PROBLEM WITH THE SERVICE. PLEASE CONTACT SYSTEM ADMINISTRATOR");
			masException.setLogMessage("MASMOBILE::GET ZONES", e);
			throw masException;
		}
		
	}

	/**
	 * Returns one system's event history when intHistory is 1, or its test history when it is 2.
	 * Both use a fixed window from 01/01/1900 to 01/01/2079 and the same paging values, and differ
	 * only in endpoint and test_events_only. The sequence number passes through Integer.parseInt,
	 * so "007" is sent as 7, while an empty or non-numeric one, as before any login, fails with
	 * the generic service message.
	 */
	public TransferObject_EventDetailsList GetHistory(String strSiteno , String strSystemno, int intHistory) throws MASMobileException {
		try {
			TransferObject_EventDetailsList transferObject_EventDetailsList = null;
			response = null;
			client = getClientInstance();
			// Stays null for any intHistory other than 1 or 2, so setHeader below throws a
			// NullPointerException, which surfaces as the generic service message.
			HttpGet httpget = null;
	        
			// 1 = event history, 2 = test history
			if(intHistory == 1)
	        httpget = new HttpGet(strServiceURL +
					"GetEventHistory"+
					"?login_seqno="+Integer.parseInt(strLoginSeqNo)+
					"&system_no="+strSystemno +
					"&site_no=" + strSiteno+
					"&s_start_date="+"'01/01/1900'"+
					"&s_end_date="+"'01/01/2079'"+
					"&direction="+"'"+"D"+"'"+
					"&s_row="+"'"+ "0"+"'"+					
					"&s_test_seqno="+"'"+ "0"+"'"+					
					"&show_comments="+"'"+"Y"+"'"+					
					"&test_events_only="+"'"+"N"+"'");	
			else if(intHistory == 2)
				httpget = new HttpGet(strServiceURL +
						"GetTestHistory"+
						"?login_seqno="+Integer.parseInt(strLoginSeqNo)+
						"&system_no="+strSystemno +
						"&site_no=" + strSiteno+
						"&s_start_date="+"'01/01/1900'"+
						"&s_end_date="+"'01/01/2079'"+
						"&direction="+"'"+"D"+"'"+
						"&s_row="+"'"+ "0"+"'"+					
						"&s_test_seqno="+"'"+ "0"+"'"+					
						"&show_comments="+"'"+"Y"+"'"+					
						"&test_events_only="+"'"+"Y"+"'");
			httpget.setHeader("Accept", "application/json");

			// w.s. execute            
			response = client.execute(httpget);
			nResponseStatusCode = response.getStatusLine().getStatusCode();			
			if(nResponseStatusCode != 200){
				// only a 200 answer's body is read: any other is consumed, which frees the pooled connection
				response.getEntity().consumeContent();
			}
			Log.i("* IIEC MASMobile *", response.getStatusLine().toString());

			if(nResponseStatusCode == 200){
				HttpEntity entity = response.getEntity();
			if (entity != null) {
					InputStream instream = entity.getContent();
					String strResult = convertStreamToString(instream);
					Log.i("* IIEC MASMobile *",strResult);
					JSONObject jsonobject = new JSONObject(strResult);
					Log.i("* IIEC MASMobile *", "<jsonobject>\n"+jsonobject.toString()+"\n</jsonobject>");
					JSONArray jsonArray = jsonobject.getJSONArray("d");
					// An empty "d" array yields an empty list, not null; null comes back only when
					// a 200 has no body.
					transferObject_EventDetailsList = new TransferObject_EventDetailsList();
					for(int i=0;i<jsonArray.length();i++){
						TransferObject_EventDetails transferObject_EventDetails = new TransferObject_EventDetails(
								(jsonArray.getJSONObject(i).get("event_date") == null) ? ""	: jsonArray.getJSONObject(i).getString("event_date"),
								(jsonArray.getJSONObject(i).get("zone_id") == null) ? ""	: jsonArray.getJSONObject(i).getString("zone_id"),
								(jsonArray.getJSONObject(i).get("zonestate_descr") == null) ? ""	: jsonArray.getJSONObject(i).getString("zonestate_descr"),	
								(jsonArray.getJSONObject(i).get("event") == null) ? "" : jsonArray.getJSONObject(i).getString("event"),
								(jsonArray.getJSONObject(i).get("area") == null) ? "" : jsonArray.getJSONObject(i).getString("area"),
								(jsonArray.getJSONObject(i).get("comment") == null) ? "" : jsonArray.getJSONObject(i).getString("comment"),
								(jsonArray.getJSONObject(i).get("computed") == null) ? "" : jsonArray.getJSONObject(i).getString("computed"),
								(jsonArray.getJSONObject(i).get("user_id") == null) ? "" : jsonArray.getJSONObject(i).getString("user_id"),
								(jsonArray.getJSONObject(i).get("user_name") == null) ? "" : jsonArray.getJSONObject(i).getString("user_name")
								
						);
						transferObject_EventDetailsList.getTransferObject_EventDetails().add(transferObject_EventDetails);
					}
					instream.close();
				}
			}
			else if(nResponseStatusCode == 500){
				throw new MASMobileException("MASMOBILE::GET ZONES","COULD NOT CONNECT TO THE SERVICE. PLEASE TRY AGAIN AFTER SOMETIME");
			}
			else{
				throw new MASMobileException("MASMOBILE::GET ZONES","PROBLEM WITH THE SERVICE. PLEASE CONTACT SYSTEM ADMINISTRATOR");
			}
			return transferObject_EventDetailsList;
		} catch (JSONException e) {		
			throw new MASMobileException("MASMOBILE::GET ZONES","INVALID REQUEST / RESPONSE, PLEASE CHECK THE SERVICE URL AND TRY AGAIN");
		} catch (SocketException e){
			throw new MASMobileException("MASMOBILE::GET ZONES","COULD NOT CONNECT TO THE SERVICE. PLEASE TRY AGAIN AFTER SOMETIME");
		} catch(MASMobileException e){			
			throw e;								
		} catch (Exception e) {
			MASMobileException masException = new MASMobileException("MASMOBILE::GET ZONES","PROBLEM WITH THE SERVICE. PLEASE CONTACT SYSTEM ADMINISTRATOR");
			masException.setLogMessage("MASMOBILE::GET ZONES", e);
			throw masException;
		}

	}

	/**
	 * Searches sites by name, phone and cs_no, ordered by site name and capped at 500 rows. The
	 * server signals success through err_msg on the first element: only "ok", in any case, lets
	 * the rows through, and any other value throws the message about exceeding maximum rows. An
	 * empty "d" array makes getJSONObject(0) throw JSONException, which this method reports as no
	 * results found.
	 */
	public TransferObject_FindSitesResponseList 
	findSites(String csno, String strName, String strPhone) throws MASMobileException {
		try {
			TransferObject_FindSitesResponseList transferObject_findSitesResponseList = null;
			response = null;
			client = getClientInstance();
			HttpGet httpget;	        
					
			// Only the name is trimmed before encoding; phone and csno go in as given, and a null
			// for any of the three throws a NullPointerException that ends in the generic message.
			// Each value is URL-encoded and quoted, so name "North Gate" becomes
			// name='North+Gate'.
			httpget = new HttpGet(strServiceURL +
					"FindSites16"+
					"?s_login_seqno="+"'"+strLoginSeqNo+"'"+
					"&name="+"'"+URLEncoder.encode(strName.trim())+"'"+
					"&phone1="+"'"+URLEncoder.encode(strPhone)+"'"+
					"&cs_no="+"'"+URLEncoder.encode(csno)+"'"+
					"&orderby="+"'"+"site_name"+"'"+
					"&max_rows="+"500");
			httpget.setHeader("Accept", "application/json");
			
			// w.s. execute
			
			response = client.execute(httpget);

			nResponseStatusCode = response.getStatusLine().getStatusCode();			
			if(nResponseStatusCode != 200){
				// only a 200 answer's body is read: any other is consumed, which frees the pooled connection
				response.getEntity().consumeContent();
			}
			Log.i("* IIEC MASMobile *", response.getStatusLine().toString());

			if(nResponseStatusCode == 200){
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					InputStream instream = entity.getContent();
					String strResult = convertStreamToString(instream);
					Log.i("* IIEC MASMobile *",strResult);
					JSONObject jsonObject = new JSONObject(strResult);
					Log.i("* IIEC MASMobile *", "<jsonobject>\n"+jsonObject.toString()+"\n</jsonobject>");
					JSONArray jsonArray = jsonObject.getJSONArray("d");
					// Checks only element 0. Each row's own err_msg is then copied into the last
					// four constructor arguments, after an empty string in the fourteenth.
					if(((jsonArray.getJSONObject(0).get("err_msg") == null) ? "" : jsonArray.getJSONObject(0).getString("err_msg")).equalsIgnoreCase("ok")){							
						transferObject_findSitesResponseList = new TransferObject_FindSitesResponseList();
						for(int i=0;i<jsonArray.length();i++){					
							TransferObject_FindSitesResponse transferObject_FindSitesResponse = new TransferObject_FindSitesResponse(
									(jsonArray.getJSONObject(i).get("cs_no") == null) ? "" : jsonArray.getJSONObject(i).getString("cs_no"),
									(jsonArray.getJSONObject(i).get("site_name") == null) ? "" : jsonArray.getJSONObject(i).getString("site_name"),
									(jsonArray.getJSONObject(i).get("street_no") == null) ? "" : jsonArray.getJSONObject(i).getString("street_no"),	
									(jsonArray.getJSONObject(i).get("street_name") == null) ? "" : jsonArray.getJSONObject(i).getString("street_name"),
									(jsonArray.getJSONObject(i).get("country_name") == null) ? "" : jsonArray.getJSONObject(i).getString("country_name"),
									(jsonArray.getJSONObject(i).get("city_name") == null) ? "" : jsonArray.getJSONObject(i).getString("city_name"),
									(jsonArray.getJSONObject(i).get("state_id") == null) ? "" : jsonArray.getJSONObject(i).getString("state_id"),
									(jsonArray.getJSONObject(i).get("zip_code") == null) ? "" : jsonArray.getJSONObject(i).getString("zip_code"),
									(jsonArray.getJSONObject(i).get("phone1") == null) ? "" : jsonArray.getJSONObject(i).getString("phone1"),
									(jsonArray.getJSONObject(i).get("system_no") == null) ? "" : jsonArray.getJSONObject(i).getString("system_no"),
									(jsonArray.getJSONObject(i).get("site_no") == null) ? "" : jsonArray.getJSONObject(i).getString("site_no"),
									(jsonArray.getJSONObject(i).get("site_addr1") == null) ? "" : jsonArray.getJSONObject(i).getString("site_addr1"),
									(jsonArray.getJSONObject(i).get("site_addr2") == null) ? "" : jsonArray.getJSONObject(i).getString("site_addr2"),
											"",
									(jsonArray.getJSONObject(i).get("err_msg") == null) ? "" : jsonArray.getJSONObject(i).getString("err_msg"),																	
									(jsonArray.getJSONObject(i).get("err_msg") == null) ? "" : jsonArray.getJSONObject(i).getString("err_msg"),
									(jsonArray.getJSONObject(i).get("err_msg") == null) ? "" : jsonArray.getJSONObject(i).getString("err_msg"),
									(jsonArray.getJSONObject(i).get("err_msg") == null) ? "" : jsonArray.getJSONObject(i).getString("err_msg")																																	
									
							);
							transferObject_findSitesResponseList.getTransferObject_FindSitesResponse().add(transferObject_FindSitesResponse);
						}
						instream.close();
					}else{
						throw new MASMobileException("MASMOBILE::FIND SITES","Please use provided search criteria as search exceeds maximum rows");
					}
					
				}
			}
			else if(nResponseStatusCode == 500){
				throw new MASMobileException("MASMOBILE::FIND SITES","COULD NOT CONNECT TO THE SERVICE. PLEASE TRY AGAIN AFTER SOMETIME");
			}
			else{
				throw new MASMobileException("MASMOBILE::FIND SITES","PROBLEM WITH THE SERVICE. PLEASE CONTACT SYSTEM ADMINISTRATOR");
			}
		
			return transferObject_findSitesResponseList;
		} catch (JSONException e) {		
			// Every JSONException in this method, including an empty result array or a missing key
			// in any row, is reported as no results rather than as an invalid response.
			throw new MASMobileException("MASMOBILE::FIND SITES","No Results Found For Specifed Search Criteria");
		} catch (SocketException e){
			throw new MASMobileException("MASMOBILE::FIND SITES","COULD NOT CONNECT TO THE SERVICE. PLEASE TRY AGAIN AFTER SOMETIME");
		} catch(MASMobileException e){			
			throw e;							
		} catch (Exception e) {
			MASMobileException masException = new MASMobileException("MASMOBILE::FIND SITES","PROBLEM WITH THE SERVICE. PLEASE CONTACT SYSTEM ADMINISTRATOR");
			
			masException.setLogMessage("MASMOBILE::FIND SITES", e);
			throw masException;
		}
	}
	
	
	/**
	 * Fetches test details for one system into a TransferObject_FindSitesResponse, filling seqno,
	 * expire_date, testcat_id and testcat_secs where findSites passes err_msg. With several
	 * elements the last one wins, and an empty array or a 200 without a body returns null.
	 */
	public TransferObject_FindSitesResponse GetTest(String strSystemNo) throws MASMobileException {
		try {
			response = null;			
			client = getClientInstance();
			HttpGet httpget;
	        
			// The sequence number and system number go in unquoted and unencoded.
			httpget = new HttpGet(strServiceURL +
					"GetTest"+
					"?login_seqno="+strLoginSeqNo +
					"&system_no="+strSystemNo);
			
			httpget.setHeader("Accept", "application/json");

			// w.s. execute            
			response = client.execute(httpget);
			nResponseStatusCode = response.getStatusLine().getStatusCode();			
			if(nResponseStatusCode != 200){
				// only a 200 answer's body is read: any other is consumed, which frees the pooled connection
				response.getEntity().consumeContent();
			}
			Log.i("* IIEC MASMobile *", response.getStatusLine().toString());

			if(nResponseStatusCode == 200){
				HttpEntity entity = response.getEntity();
				TransferObject_FindSitesResponse transferObject_findSitesResponse = null;
			if (entity != null) {
					InputStream instream = entity.getContent();
					String strResult = convertStreamToString(instream);
					Log.d("* IIEC MASMobile *",strResult);
					JSONObject jsonobject = new JSONObject(strResult);
					Log.d("* IIEC MASMobile *", "<jsonobject>\n"+jsonobject.toString());
					JSONArray jsonArray = jsonobject.getJSONArray("d");
					Log.d("jsonFindSitesResponse", "jsonFindSitesResponseArray"+jsonArray);
					for(int i=0;i<jsonArray.length();i++){					
						transferObject_findSitesResponse = new TransferObject_FindSitesResponse(
								(jsonArray.getJSONObject(i).get("cs_no") == null) ? "" : jsonArray.getJSONObject(i).getString("cs_no"),
								(jsonArray.getJSONObject(i).get("site_name") == null) ? "" : jsonArray.getJSONObject(i).getString("site_name"),
								(jsonArray.getJSONObject(i).get("street_no") == null) ? "" : jsonArray.getJSONObject(i).getString("street_no"),	
								(jsonArray.getJSONObject(i).get("street_name") == null) ? "" : jsonArray.getJSONObject(i).getString("street_name"),
								(jsonArray.getJSONObject(i).get("country_name") == null) ? "" : jsonArray.getJSONObject(i).getString("country_name"),
								(jsonArray.getJSONObject(i).get("city_name") == null) ? "" : jsonArray.getJSONObject(i).getString("city_name"),
								(jsonArray.getJSONObject(i).get("state_id") == null) ? "" : jsonArray.getJSONObject(i).getString("state_id"),
								(jsonArray.getJSONObject(i).get("zip_code") == null) ? "" : jsonArray.getJSONObject(i).getString("zip_code"),
								(jsonArray.getJSONObject(i).get("phone1") == null) ? "" : jsonArray.getJSONObject(i).getString("phone1"),
								(jsonArray.getJSONObject(i).get("system_no") == null) ? "" : jsonArray.getJSONObject(i).getString("system_no"),
								(jsonArray.getJSONObject(i).get("site_no") == null) ? "" : jsonArray.getJSONObject(i).getString("site_no"),
								(jsonArray.getJSONObject(i).get("site_addr1") == null) ? "" : jsonArray.getJSONObject(i).getString("site_addr1"),
								(jsonArray.getJSONObject(i).get("site_addr2") == null) ? "" : jsonArray.getJSONObject(i).getString("site_addr2"),
								(jsonArray.getJSONObject(i).get("seqno") == null) ? "" : jsonArray.getJSONObject(i).getString("seqno"),
								"",
								(jsonArray.getJSONObject(i).get("expire_date") == null) ? "" : jsonArray.getJSONObject(i).getString("expire_date"),
								(jsonArray.getJSONObject(i).get("testcat_id") == null) ? "" : jsonArray.getJSONObject(i).getString("testcat_id"),
								(jsonArray.getJSONObject(i).get("testcat_secs") == null) ? "" : jsonArray.getJSONObject(i).getString("testcat_secs")
								
						);
						
						Log.d("ssss", "dddd"+jsonArray.getJSONObject(i).getString("expire_date"));
					
						
					}
					instream.close();
				}
			    // Returned from inside the 200 branch; every other branch throws, so the try never
			    // ends without either a result or an exception.
			    return transferObject_findSitesResponse;
			}
			else if(nResponseStatusCode == 500){
				throw new MASMobileException("MASMOBILE::GET TEST","COULD NOT CONNECT TO THE SERVICE. PLEASE TRY AGAIN AFTER SOMETIME");
			}
			else{
				throw new MASMobileException("MASMOBILE::GET TEST","PROBLEM WITH THE SERVICE. PLEASE CONTACT SYSTEM ADMINISTRATOR");
			}
			
		} catch (JSONException e) {		
			throw new MASMobileException("MASMOBILE::GET TEST","INVALID REQUEST / RESPONSE, PLEASE CHECK THE SERVICE URL AND TRY AGAIN");
		} catch (SocketException e){
			throw new MASMobileException("MASMOBILE::GET TEST","COULD NOT CONNECT TO THE SERVICE. PLEASE TRY AGAIN AFTER SOMETIME");
		} catch(MASMobileException e){			
			throw e;								
		} catch (Exception e) {
			MASMobileException masException = new MASMobileException("MASMOBILE::GET TEST","PROBLEM WITH THE SERVICE. PLEASE CONTACT SYSTEM ADMINISTRATOR");
			masException.setLogMessage("MASMOBILE::GET TEST", e);
			throw masException;
		}
		
	}

	/**
	 * Reads the whole stream as text in the platform default charset, line by line, ending every
	 * line with "\n", so "a\r\nb" comes back as "a\nb\n". A read error is printed and rethrown:
	 * callers map a SocketException to the could-not-connect message and other IOExceptions to the
	 * generic one.
	 */
	private String convertStreamToString(InputStream is) throws IOException {  
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));  
        StringBuilder sb = new StringBuilder();  
        String line = null;  
        try {  
            while ((line = reader.readLine()) != null) {
	            sb.append(line + "\n");  
            }  
        } catch (IOException e) {  
            e.printStackTrace();  
            // a body cut short is not handed on as if it were whole
            throw e;
        } finally {  
            // Runs on both the normal and the error path, so the stream is always closed here and
            // the callers' later instream.close() is a second close. A failure to close is only
            // printed, so it never hides the result or the read error.
            try {  
                is.close();  
            } catch (IOException e) {  
                e.printStackTrace();  
            }  
        }  
        return sb.toString();
    }
	/**
	 * Sends a system test update to UpdateSystemTest2, with the login password passed through
	 * StringCrypto.getEncryptedString. On 200 it returns the err_msg of the last "d" element, or
	 * an empty string when the array is empty or there is no body. On 404 it falls back to
	 * UpdateSystemTest, whose result or exception is passed through; 500 and every other status
	 * throw.
	 */
	public String updateSystemTestEncrypted(String strSystemNo, String strData) throws MASMobileException {
		try {
			response = null;			
			client = getClientInstance();
			
				// Builds req_type='C', the unquoted sequence and system numbers, and the quoted
				// in_psw and data values, each URL-encoded. strProcessLoginPassword must already
				// have been set by a login.
				String strUrl = strServiceURL + 
					"UpdateSystemTest2"+
					"?req_type='C'"+
					"&login_seqno="+strLoginSeqNo +
					"&system_no="+strSystemNo +
					"&in_psw='"+URLEncoder.encode(StringCrypto.getEncryptedString(strProcessLoginPassword))+
					"'"+	
					"&data='"+URLEncoder.encode(strData)+"'";
				HttpGet httpget = new HttpGet(strUrl);
				httpget.setHeader("Accept", "application/json");
				logServicesRequest(httpget.getURI().toString(), httpget.getAllHeaders(), httpget.toString());

			
			// w.s. execute            
			response = client.execute(httpget);
			nResponseStatusCode = response.getStatusLine().getStatusCode();			
			if(nResponseStatusCode != 200){
				// only a 200 answer's body is read: any other is consumed, which frees the pooled connection
				response.getEntity().consumeContent();
			}
			Log.i("* IIEC MASMobile *", response.getStatusLine().toString());

			if(nResponseStatusCode == 200){
				HttpEntity entity = response.getEntity();
				String strErrorMessage = "";
			if (entity != null) {
					InputStream instream = entity.getContent();
					String strResult = convertStreamToString(instream);
					Log.d("* IIEC MASMobile *",strResult);
					JSONObject jsonobject = new JSONObject(strResult);
					Log.d("* IIEC MASMobile *", jsonobject.toString());
					JSONArray jsonArray = jsonobject.getJSONArray("d");
					// Only the last element's err_msg is kept; earlier ones are overwritten.
					for(int i=0;i<jsonArray.length();i++){					
						strErrorMessage = (jsonArray.getJSONObject(i).get("err_msg") == null) ? "" : jsonArray.getJSONObject(i).getString("err_msg");
						
					}
					instream.close();
				}
			    return strErrorMessage;
			}else if(nResponseStatusCode == 404){
				// fall back to the unencrypted service
				return UpdateSystemTest(strSystemNo, "",strData);
			}
			else if(nResponseStatusCode == 500){
				throw new MASMobileException("MASMOBILE::UPDATE SYSTEM TEST","COULD NOT CONNECT TO THE SERVICE. PLEASE TRY AGAIN AFTER SOMETIME");
			}
			else{
				throw new MASMobileException("MASMOBILE::UPDATE SYSTEM TEST","PROBLEM WITH THE SERVICE. PLEASE CONTACT SYSTEM ADMINISTRATOR");
			}
			
		} catch (JSONException e) {		
			throw new MASMobileException("MASMOBILE::GET ZONES","INVALID REQUEST / RESPONSE, PLEASE CHECK THE SERVICE URL AND TRY AGAIN");
		} catch (SocketException e){
			throw new MASMobileException("MASMOBILE::GET ZONES","COULD NOT CONNECT TO THE SERVICE. PLEASE TRY AGAIN AFTER SOMETIME");
		} catch(MASMobileException e){			
			throw e;								
		} catch (Exception e) {
			MASMobileException masException = new MASMobileException("MASMOBILE::GET ZONES","PROBLEM WITH THE SERVICE. PLEASE CONTACT SYSTEM ADMINISTRATOR");
			masException.setLogMessage("MASMOBILE::GET ZONES", e);
			throw masException;
		}
		
	}
	/**
	 * Sends the same request as updateSystemTestEncrypted, to UpdateSystemTest, with the stored
	 * login password only URL-encoded. The result rules are the same, except that a 404 throws the
	 * generic message instead of falling back.
	 */
	public String UpdateSystemTest(String strSystemNo, String strUserCode,String strData) throws MASMobileException {
		try {
			response = null;			
			client = getClientInstance();
			
			
				// The password and data are URL-encoded and quoted, so data "a&b" is sent as
				// data='a%26b' and its ampersand cannot split the query.
				String strUrl = strServiceURL + 
					"UpdateSystemTest"+
					"?req_type='C'"+
					"&login_seqno="+strLoginSeqNo +
					"&system_no="+strSystemNo +
					"&in_psw='"+URLEncoder.encode(strProcessLoginPassword)+"'"+
					"&data='"+URLEncoder.encode(strData)+"'";
				
			
				HttpGet httpget = new HttpGet(strUrl);
				
			
				httpget.setHeader("Accept", "application/json");
				// the query carries the plain password, so only the endpoint is logged
				logServicesRequest(strServiceURL + "UpdateSystemTest", httpget.getAllHeaders(), null);

			
			// w.s. execute            
			response = client.execute(httpget);
			nResponseStatusCode = response.getStatusLine().getStatusCode();	
			if(nResponseStatusCode != 200){
				// only a 200 answer's body is read: any other is consumed, which frees the pooled connection
				response.getEntity().consumeContent();
			}
                Log.d("RestServiceForMas", "URL: "+ strServiceURL + "UpdateSystemTest");
			Log.i("* IIEC MASMobile *", response.getStatusLine().toString());

			if(nResponseStatusCode == 200){
				HttpEntity entity = response.getEntity();
				String strErrorMessage = "";
			if (entity != null) {
					InputStream instream = entity.getContent();
					String strResult = convertStreamToString(instream);
					Log.d("* IIEC MASMobile *",strResult);
					JSONObject jsonobject = new JSONObject(strResult);
					Log.d("* IIEC MASMobile *", jsonobject.toString());
					JSONArray jsonArray = jsonobject.getJSONArray("d");
					// Same last-element rule as the encrypted variant: an empty array leaves the
					// returned message empty.
					for(int i=0;i<jsonArray.length();i++){					
						strErrorMessage = (jsonArray.getJSONObject(i).get("err_msg") == null) ? "" : jsonArray.getJSONObject(i).getString("err_msg");
						
					}
					instream.close();
				}
			    return strErrorMessage;
			}
			else if(nResponseStatusCode == 500){
				throw new MASMobileException("MASMOBILE::UPDATE SYSTEM TEST","COULD NOT CONNECT TO THE SERVICE. PLEASE TRY AGAIN AFTER SOMETIME");
			}
			else{
				throw new MASMobileException("MASMOBILE::UPDATE SYSTEM TEST","PROBLEM WITH THE SERVICE. PLEASE CONTACT SYSTEM ADMINISTRATOR");
			}
			
		} catch (JSONException e) {		
			throw new MASMobileException("MASMOBILE::GET ZONES","INVALID REQUEST / RESPONSE, PLEASE CHECK THE SERVICE URL AND TRY AGAIN");
		} catch (SocketException e){
			throw new MASMobileException("MASMOBILE::GET ZONES","COULD NOT CONNECT TO THE SERVICE. PLEASE TRY AGAIN AFTER SOMETIME");
		} catch(MASMobileException e){			
			throw e;								
		} catch (Exception e) {
			MASMobileException masException = new MASMobileException("MASMOBILE::GET ZONES","PROBLEM WITH THE SERVICE. PLEASE CONTACT SYSTEM ADMINISTRATOR");
			masException.setLogMessage("MASMOBILE::GET ZONES", e);
			throw masException;
		}
		
	}


}
