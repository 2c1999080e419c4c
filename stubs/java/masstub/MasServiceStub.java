/*
 * Stand-in for the alarm-monitoring service that MASmobile talks to (no such service can be had
 * here). It answers the calls bi/RestServiceForMAS makes, under <service_url>MASmobile.svc/, and
 * the banner images under <service_url>theme/, on 127.0.0.1. Users, sites, systems, zones,
 * contacts and events come from one data file (stubs/masservice-data.json); sessions and test
 * state live in memory. Run on its own: see README.md.
 */
package masstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MasServiceStub {

	/** The key the app's StringCrypto encrypts with. */
	private static final byte[] KEY = "MASmobileSvcKey1".getBytes(StandardCharsets.UTF_8);
	private static final String[] SITE_KEYS = {"cs_no", "site_name", "street_no", "street_name",
			"country_name", "city_name", "state_id", "zip_code", "phone1", "system_no", "site_no",
			"site_addr1", "site_addr2"};

	private final JSONObject data;
	private final byte[] banner;
	private final HttpServer server;
	/** login_seqno to user_id */
	private final Map<String, String> sessions = new HashMap<>();
	/** system_no to the test running on it */
	private final Map<String, Test> tests = new HashMap<>();
	/** system_no to the tests started and cancelled here, as history rows */
	private final Map<String, List<JSONObject>> testEvents = new HashMap<>();
	/** the paths of every request, answered or refused */
	private final List<String> paths = new ArrayList<>();
	private int nextSeqno = 1000;

	private static class Test {
		String seqno;
		long expires;
		String zones;
	}

	public MasServiceStub(File dataFile, int port) throws IOException, JSONException {
		data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
		banner = Files.readAllBytes(new File(dataFile.getParentFile(), "banner.png").toPath());
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized boolean hasSession(String seqno) {
		return sessions.containsKey(seqno);
	}

	public synchronized boolean wasCalled(String call) {
		return paths.stream().anyMatch(path -> path.endsWith("/" + call));
	}

	/** The zones the running test on systemNo covers ("" for all), or null when it is off test. */
	public synchronized String testZones(String systemNo) {
		Test test = runningTest(systemNo);
		return test == null ? null : test.zones;
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		paths.add(exchange.getRequestURI().getPath());
		try {
			JSONObject service = data.getJSONObject("service");
			String expected = "Basic " + Base64.getEncoder().encodeToString(
					(service.getString("user") + ":" + service.getString("password")).getBytes(StandardCharsets.UTF_8));
			if (!expected.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
				exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"MASmobile\"");
				send(exchange, 401, "text/plain", new byte[0]);
				return;
			}
			String path = exchange.getRequestURI().getPath();
			if (path.startsWith("/theme/banner_")) {
				send(exchange, 200, "image/png", banner);
				return;
			}
			String call = path.substring(path.lastIndexOf('/') + 1);
			if (!path.endsWith("MASmobile.svc/" + call)) {
				send(exchange, 404, "text/plain", new byte[0]);
				return;
			}
			Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
			JSONArray d = answer(call, q);
			if (d == null) {
				send(exchange, 403, "text/plain", new byte[0]);
				return;
			}
			send(exchange, 200, "application/json",
					new JSONObject().put("d", d).toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", new byte[0]);
		}
	}

	/** The rows of a call's answer; null for an unknown call or a login_seqno no session holds. */
	private JSONArray answer(String call, Map<String, String> q) throws Exception {
		switch (call) {
		case "ProcessLogin2":
			return login(fields(decrypt(q.get("q"))));
		case "ProcessLogin":
			return login(fields(q.get("q")));
		case "Logout":
			sessions.remove(q.get("login_seqno"));
			return new JSONArray();
		}
		String user = sessions.get(q.containsKey("login_seqno") ? q.get("login_seqno") : q.get("s_login_seqno"));
		if (user == null) {
			return null;
		}
		JSONArray d = new JSONArray();
		switch (call) {
		case "FindSites16":
			List<JSONObject> found = new ArrayList<>();
			for (JSONObject site : sites()) {
				if (matches(site.getString("cs_no"), q.get("cs_no")) && matches(site.getString("site_name"), q.get("name"))
						&& matches(site.getString("phone1"), q.get("phone1"))) {
					found.add(site);
				}
			}
			found.sort((a, b) -> a.optString("site_name").compareToIgnoreCase(b.optString("site_name")));
			if (found.size() > Integer.parseInt(q.get("max_rows"))) {
				return d.put(new JSONObject().put("err_msg", "More than " + q.get("max_rows") + " rows found"));
			}
			for (JSONObject site : found) {
				d.put(siteRow(site).put("err_msg", "OK"));
			}
			return d;
		case "GetTest":
			JSONObject system = system(q.get("system_no"));
			if (system != null) {
				Test test = runningTest(q.get("system_no"));
				d.put(siteRow(system).put("seqno", test == null ? "" : test.seqno)
						.put("expire_date", test == null ? "" : new SimpleDateFormat("MM/dd/yyyy HH:mm").format(new Date(test.expires)))
						.put("testcat_id", system.getString("testcat_id"))
						.put("testcat_secs", system.getString("testcat_secs")));
			}
			return d;
		case "GetZones":
			system = system(q.get("system_no"));
			return system == null ? d : system.getJSONArray("zones");
		case "FindContacts":
			for (JSONObject site : sites()) {
				if (site.getString("site_no").equals(q.get("site_no"))) {
					return site.getJSONArray("contacts");
				}
			}
			return d;
		case "GetEventHistory":
		case "GetTestHistory":
			return history(q.get("system_no"), q.get("site_no"), "Y".equals(q.get("test_events_only")));
		case "UpdateSystemTest2":
			return updateTest(user, q.get("system_no"), decrypt(q.get("in_psw")), q.get("data"));
		case "UpdateSystemTest":
			return updateTest(user, q.get("system_no"), q.get("in_psw"), q.get("data"));
		}
		return null;
	}

	private JSONArray login(Map<String, String> credentials) throws JSONException {
		String seqno = "";
		String password = "";
		JSONArray users = data.getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			JSONObject user = users.getJSONObject(i);
			if (user.getString("user_id").equals(credentials.get("user_id"))
					&& user.getString("password").equals(credentials.get("password"))) {
				seqno = String.valueOf(nextSeqno++);
				password = user.getString("password");
				sessions.put(seqno, user.getString("user_id"));
			}
		}
		return new JSONArray().put(new JSONObject().put("login_seqno", seqno).put("password", password));
	}

	private JSONArray updateTest(String user, String systemNo, String sessionPassword, String payload) throws JSONException {
		Map<String, String> values = new HashMap<>();
		String[] parts = payload.split("\\$t\\$", -1);
		for (int i = 0; i + 1 < parts.length; i += 2) {
			values.put(parts[i], parts[i + 1]);
		}
		JSONObject system = system(systemNo);
		String password = userPassword(user);
		String error = null;
		if (system == null) {
			error = "Unknown system " + systemNo;
		} else if (!password.equals(sessionPassword) || !password.equals(values.get("[in_psw]"))) {
			error = "Invalid password";
		} else if ("1".equals(values.get("[opt_6]"))) {
			String[] duration = String.valueOf(values.get("[duration]")).replace(" ", "").split(":");
			try {
				Test test = new Test();
				test.expires = System.currentTimeMillis()
						+ (Long.parseLong(duration[0]) * 60 + Long.parseLong(duration[1])) * 60000L;
				test.seqno = String.valueOf(nextSeqno++);
				test.zones = values.getOrDefault("[zone_list_val]", "");
				tests.put(systemNo, test);
				addTestEvent(system, user, "System placed on test", values.get("[comment50]"));
			} catch (RuntimeException e) {
				error = "Invalid duration<br>Use HH:mm";
			}
		} else if ("0".equals(values.get("[opt_6]"))) {
			if (tests.remove(systemNo) == null) {
				error = "The system is not on test";
			} else {
				addTestEvent(system, user, "System test cancelled", values.get("[comment50]"));
			}
		} else {
			error = "Unknown request";
		}
		return new JSONArray().put(new JSONObject().put("err_msg", error == null ? "OK" : error));
	}

	private void addTestEvent(JSONObject system, String user, String event, String comment) throws JSONException {
		testEvents.computeIfAbsent(system.getString("system_no"), k -> new ArrayList<>()).add(new JSONObject()
				.put("event_date", "/Date(" + System.currentTimeMillis() + ")/").put("zone_id", "")
				.put("zonestate_descr", "").put("event", event).put("area", "").put("comment", comment)
				.put("computed", "").put("user_id", user).put("user_name", user).put("test", true));
	}

	private JSONArray history(String systemNo, String siteNo, boolean testsOnly) throws Exception {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject site : sites()) {
			if (site.getString("system_no").equals(systemNo) && site.getString("site_no").equals(siteNo)) {
				JSONArray events = site.getJSONArray("events");
				for (int i = 0; i < events.length(); i++) {
					JSONObject event = new JSONObject(events.getJSONObject(i).toString());
					long time = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssX").parse(event.getString("event_date")).getTime();
					rows.add(event.put("event_date", "/Date(" + time + ")/"));
				}
				rows.addAll(testEvents.getOrDefault(systemNo, new ArrayList<>()));
			}
		}
		JSONArray d = new JSONArray();
		rows.sort((a, b) -> Long.compare(millis(b), millis(a)));
		for (JSONObject row : rows) {
			if (!testsOnly || row.optBoolean("test")) {
				d.put(row);
			}
		}
		return d;
	}

	private static long millis(JSONObject row) {
		String date = row.optString("event_date");
		return Long.parseLong(date.substring(6, date.length() - 2));
	}

	private Test runningTest(String systemNo) {
		Test test = tests.get(systemNo);
		if (test != null && test.expires <= System.currentTimeMillis()) {
			tests.remove(systemNo);
			return null;
		}
		return test;
	}

	private List<JSONObject> sites() throws JSONException {
		List<JSONObject> sites = new ArrayList<>();
		JSONArray all = data.getJSONArray("sites");
		for (int i = 0; i < all.length(); i++) {
			sites.add(all.getJSONObject(i));
		}
		return sites;
	}

	private JSONObject system(String systemNo) throws JSONException {
		for (JSONObject site : sites()) {
			if (site.getString("system_no").equals(systemNo)) {
				return site;
			}
		}
		return null;
	}

	private String userPassword(String userId) throws JSONException {
		JSONArray users = data.getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			if (users.getJSONObject(i).getString("user_id").equals(userId)) {
				return users.getJSONObject(i).getString("password");
			}
		}
		return "";
	}

	private static JSONObject siteRow(JSONObject site) throws JSONException {
		JSONObject row = new JSONObject();
		for (String key : SITE_KEYS) {
			row.put(key, site.getString(key));
		}
		return row;
	}

	/** An empty criterion matches every value; otherwise the value starts with it, ignoring case. */
	private static boolean matches(String value, String criterion) {
		return criterion == null || value.toLowerCase().startsWith(criterion.trim().toLowerCase());
	}

	/** "user_id=U|password=P" as its fields. */
	private static Map<String, String> fields(String text) {
		Map<String, String> fields = new HashMap<>();
		for (String field : text.split("\\|")) {
			int eq = field.indexOf('=');
			if (eq > 0) {
				fields.put(field.substring(0, eq), field.substring(eq + 1));
			}
		}
		return fields;
	}

	/** The query's values, URL-decoded, without the single quotes the client puts round some. */
	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				String value = URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
				if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'")) {
					value = value.substring(1, value.length() - 1);
				}
				q.put(pair.substring(0, eq), value);
			}
		}
		return q;
	}

	private static String decrypt(String text) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
		return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** Arguments: the port (0 picks a free one) and, optionally, the data file. */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		File dataFile = new File(args.length > 1 ? args[1] : "stubs/masservice-data.json");
		MasServiceStub stub = new MasServiceStub(dataFile, port);
		System.out.println("Monitoring-service stand-in on http://127.0.0.1:" + stub.getPort() + "/");
	}
}
