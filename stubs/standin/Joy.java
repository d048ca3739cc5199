/*
 * Part of the stand-in server (see StoreServer): joy codes from joy.json. A channel's code gives the channel and
 * its issues, an issue's own code that issue; checkcode must be UPPER(MD5(UPPER(MD5(pucode + pass + HWID)))),
 * a channel with a password answers 403 without one and 500 to a wrong one, an unknown code 404. Opened issues
 * are counted in opens.json.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

final class Joy {
	static final String DATAS = "https://magazine-server.example/joy/_datas/";

	private Joy() {
	}

	static String checkCode(String s) {
		return StoreServer.md5(StoreServer.md5(s).toUpperCase()).toUpperCase();
	}

	private static String value(Req r, String name) {
		String v = r.get(name);
		return v == null ? "" : v;
	}

	/** joyreader_get_file.php?pucode=&pass=&HWID=&checkcode= */
	static void code(Req r) throws IOException {
		String pucode = value(r, "pucode"), pass = value(r, "pass"), hwid = value(r, "HWID");
		long now = StoreServer.now();
		if (!checkCode(pucode + pass + hwid).equalsIgnoreCase(value(r, "checkcode"))) {
			r.json(refused(401));
			return;
		}
		JSONObject channel = null, single = null;
		for (Object c : (JSONArray) StoreServer.read("joy.json", new JSONArray())) {
			JSONObject ch = (JSONObject) c;
			if (ch.getString("pucode").equalsIgnoreCase(pucode))
				channel = ch;
			for (Object i : ch.getJSONArray("issues"))
				if (((JSONObject) i).getString("pucode").equalsIgnoreCase(pucode) && !Catalogue.offline((JSONObject) i, now)) {
					channel = ch;
					single = (JSONObject) i;
				}
		}
		if (channel == null) {
			r.json(refused(404));
			return;
		}
		String password = channel.getString("password");
		if (password != null && !password.isEmpty() && !password.equals(pass)) {
			r.json(refused(pass.isEmpty() ? 403 : 500));
			return;
		}
		JSONObject magazine;
		if (single != null) {
			magazine = issue(channel, single);
		} else {
			magazine = new JSONObject(true);
			for (String key : new String[] { "magazine_type_name", "type_show_banner", "type_banner", "type_order", "pucode" })
				magazine.put(key, channel.getString(key));
			JSONArray issues = new JSONArray();
			for (Object i : channel.getJSONArray("issues"))
				if (!Catalogue.offline((JSONObject) i, now))
					issues.add(issue(channel, (JSONObject) i));
			magazine.put("issuess", issues);
		}
		JSONObject out = new JSONObject(true);
		out.put("pick_result", true);
		out.put("magazine", magazine);
		r.json(out);
	}

	private static JSONObject refused(int code) {
		JSONObject o = new JSONObject(true);
		o.put("pick_result", false);
		o.put("result_code", code);
		return o;
	}

	private static JSONObject issue(JSONObject channel, JSONObject issue) throws IOException {
		JSONObject o = Catalogue.copy(issue);
		String files = issue.getString("files");
		o.put("mid", issue.getString("magazine_id"));
		o.put("sa_id", issue.getString("magazine_id"));
		o.put("sa_price", "0");
		o.put("magazine_type_name", channel.getString("magazine_type_name"));
		o.put("type_show_banner", channel.getString("type_show_banner"));
		o.put("type_banner", channel.getString("type_banner"));
		o.put("type_order", channel.getString("type_order"));
		o.put("magazine_newsstand", "");
		o.put("password", "");
		o.put("zip", DATAS + "files/" + files + ".zip");
		o.put("patch", "");
		o.put("sound", "");
		o.put("file_size", String.valueOf(Archives.size(files)));
		return o;
	}

	/** open_joy_magazine.php?hwid=&magazineid=&device=: counts a finished download of an issue. */
	static void opened(Req r) throws IOException {
		String id = value(r, "magazineid"), hwid = value(r, "hwid");
		boolean known = false;
		for (Object c : (JSONArray) StoreServer.read("joy.json", new JSONArray()))
			for (Object i : ((JSONObject) c).getJSONArray("issues"))
				known |= ((JSONObject) i).getString("magazine_id").equals(id);
		JSONObject out = new JSONObject(true);
		out.put("result", known);
		if (known)
			synchronized (StoreServer.class) {
				JSONObject opens = (JSONObject) StoreServer.read("opens.json", new JSONObject());
				JSONObject byDevice = opens.getJSONObject(id);
				if (byDevice == null)
					opens.put(id, byDevice = new JSONObject(true));
				byDevice.put(hwid, byDevice.getIntValue(hwid) + 1);
				StoreServer.save("opens.json", opens);
				out.put("opens", byDevice.getIntValue(hwid));
			}
		r.json(out);
	}
}
