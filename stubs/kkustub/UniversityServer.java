/*
 * Stand-in for the university's servers, which can't be had here: the login server
 * (e_p_new/checkroleforkku, rb_login.php), the staff server (en_login, en_m_my_user_info,
 * en_m_my_push_info, en_m_modify_my_device) and the photo folder (<id>.jpg), on localhost.
 * It answers from a user data file (stubs/users.json) and speaks the app's own kisa cipher:
 * the key / en_key parameter comes in encrypted and every answer goes out encrypted.
 */
package kkustub;

import com.lorvalio.kku_abookn.kisa;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class UniversityServer {
	public static final String DATA = "stubs/users.json";
	/** person's id -> the device that en_m_modify_my_device registered */
	public static final Map<String, String> devices = new ConcurrentHashMap<>();

	private static final Map<String, JSONObject> sessions = new ConcurrentHashMap<>();
	private static final kisa cipher = new kisa();
	private static HttpServer server;
	private static Path dataFile;
	private static JSONObject data;

	/** Starts on localhost:port, or only takes the new data file when already running. */
	public static synchronized void start(int port, String file) throws Exception {
		dataFile = Paths.get(file);
		data = new JSONObject(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8));
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", UniversityServer::handle);
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	private static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		try {
			if (name.endsWith(".jpg")) {
				boolean known = person(name.substring(0, name.length() - 4)) != null;
				reply(ex, known ? 200 : 404, known ? Files.readAllBytes(dataFile.resolveSibling("photo.jpg")) : new byte[0]);
				return;
			}
			Map<String, String> form = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			String key = form.containsKey("key") ? form.get("key") : form.getOrDefault("en_key", "");
			JSONObject in = key.isEmpty() ? new JSONObject() : new JSONObject(cipher.sdecrypt(key));
			JSONObject out;
			switch (name) {
				case "checkroleforkku": out = checkrole(in); break;
				case "rb_login.php": out = rbLogin(in, ex); break;
				case "en_login": out = enLogin(in, ex); break;
				case "en_m_my_user_info": out = userInfo(session(ex)); break;
				case "en_m_my_push_info": out = pushInfo(session(ex)); break;
				case "en_m_modify_my_device": out = modifyDevice(in, session(ex)); break;
				default: reply(ex, 404, new byte[0]); return;
			}
			reply(ex, 200, cipher.sencrypt(out.toString()).getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			reply(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	// e_p_new/checkroleforkku: the accounts of the person on the chosen campus
	private static JSONObject checkrole(JSONObject in) throws Exception {
		JSONObject p = person(in.optString("duser_id"));
		String msg = check(p, in.optString("duser_pw"));
		if (msg.equals("Ok") && !p.getString("campus").equals(in.optString("nfc_id"))) {
			msg = "NoUser";
		}
		JSONObject out = xmsg("xidedu", msg);
		if (msg.equals("Ok")) {
			JSONArray result = new JSONArray();
			JSONArray accounts = p.getJSONArray("accounts");
			for (int i = 0; i < accounts.length(); i++) {
				result.put(new JSONObject(accounts.getJSONObject(i).toString())
						.put("SUGANG_LOGIN_ID", p.getString("id"))
						.put("SUGANG_STUDENT_NAME", p.getString("name"))
						.put("SUGANG_CAMP_FG", p.getString("campus")));
			}
			out.put("result", result);
		}
		return out;
	}

	// rb_login.php: the user, the term and the subjects; PsOk, with none of them, for staff that has no such record
	private static JSONObject rbLogin(JSONObject in, HttpExchange ex) throws Exception {
		JSONObject p = person(in.optString("duser_id"));
		String msg = check(p, in.optString("duser_pw"));
		if (msg.equals("Ok") && p.optBoolean("psok")) {
			msg = "PsOk";
		}
		JSONObject out = xmsg("xidedu", msg);
		if (msg.equals("NoUser") || msg.equals("NoIdPass")) {
			return out;
		}
		newSession(ex, p);
		if (msg.equals("Ok")) {
			JSONObject term = new JSONObject(data.getJSONObject("term").toString())
					.put("android_version", data.getString("android_version"));
			out.put("rollbooksang", term);
			JSONArray org = p.getJSONArray("org");
			out.put("xuser", new JSONObject()
					.put("USER_NM", p.getString("name"))
					.put("CLSF1_NM", p.getString("kind"))
					.put("DEPT_NM", org.getString(org.length() - 1))
					.put("android_version", data.getString("android_version"))
					.put("device_Info", new JSONObject()
							.put("mac_id", in.optString("mac_id"))
							.put("muser_num", String.valueOf(number(p)))));
			out.put("rollbook", p.getJSONArray("subjects"));
		}
		return out;
	}

	// en_login: checks the person and starts the staff server's session
	private static JSONObject enLogin(JSONObject in, HttpExchange ex) throws Exception {
		JSONObject p = person(in.optString("strValue"));
		String msg = check(p, in.optString("strValue2"));
		if (msg.equals("Ok")) {
			newSession(ex, p);
		}
		return xmsg("base", msg);
	}

	private static JSONObject userInfo(JSONObject p) throws Exception {
		if (p == null) {
			return xmsg("base", "NoSession");
		}
		String[] names = {"organization_base_name", "organization_t_name", "organization_m_name",
				"organization_name", "organization_depth5_name"};
		JSONArray org = p.getJSONArray("org");
		JSONObject info = new JSONObject()
				.put("sugang_student_name", p.getString("name"))
				.put("org_gubun", p.getString("kind"))
				.put("org_gubun4", p.getString("seat"));
		for (int i = 0; i < names.length; i++) {
			info.put(names[i], i < org.length() ? org.getString(i) : "NONE");
		}
		return xmsg("base", "Ok").put("result", new JSONObject().put("user_info", info));
	}

	private static JSONObject pushInfo(JSONObject p) throws Exception {
		if (p == null) {
			return xmsg("base", "NoSession");
		}
		return xmsg("base", "Ok").put("result", new JSONObject().put("push_Info_List", p.getJSONArray("push")));
	}

	private static JSONObject modifyDevice(JSONObject in, JSONObject p) throws Exception {
		if (p == null) {
			return xmsg("base", "NoSession");
		}
		devices.put(p.getString("id"), in.optString("device_gubun") + ":" + in.optString("device_id"));
		return xmsg("base", "Ok");
	}

	/** The person whose id, or one of whose account numbers, is the given id. */
	private static JSONObject person(String id) throws Exception {
		JSONArray users = data.getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			JSONObject p = users.getJSONObject(i);
			if (p.getString("id").equals(id)) {
				return p;
			}
			JSONArray accounts = p.getJSONArray("accounts");
			for (int j = 0; j < accounts.length(); j++) {
				if (accounts.getJSONObject(j).getString("SUGANG_STUDENT_ID").equals(id)) {
					return p;
				}
			}
		}
		return null;
	}

	// the person's member number: its place in the data
	private static int number(JSONObject p) throws Exception {
		JSONArray users = data.getJSONArray("users");
		int i = 0;
		while (users.getJSONObject(i) != p) {
			i++;
		}
		return i + 1;
	}

	// the app sends the password URL-encoded
	private static String check(JSONObject p, String encodedPass) throws Exception {
		if (p == null) {
			return "NoUser";
		}
		return p.getString("pw").equals(URLDecoder.decode(encodedPass, "UTF-8")) ? "Ok" : "NoIdPass";
	}

	private static JSONObject xmsg(String part, String msg) throws Exception {
		return new JSONObject().put(part, new JSONObject().put("xmsg", msg));
	}

	private static void newSession(HttpExchange ex, JSONObject p) {
		String id = UUID.randomUUID().toString().replace("-", "");
		sessions.put(id, p);
		ex.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + id + "; Path=/");
	}

	private static JSONObject session(HttpExchange ex) {
		for (String cookies : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
			for (String c : cookies.split(";")) {
				String[] kv = c.trim().split("=", 2);
				if (kv[0].equals("PHPSESSID") && kv.length == 2 && sessions.containsKey(kv[1])) {
					return sessions.get(kv[1]);
				}
			}
		}
		return null;
	}

	private static Map<String, String> form(String body) throws Exception {
		Map<String, String> form = new HashMap<>();
		for (String pair : body.split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2) {
				form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
			}
		}
		return form;
	}

	private static void reply(HttpExchange ex, int status, byte[] body) throws IOException {
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}
}
