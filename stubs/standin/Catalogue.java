/*
 * Part of the stand-in server (see StoreServer): the store's catalogue from books.json, magazines.json (magazines
 * and comics), categories.json, banners.json and publishers.json: what changed since the client's timestamp,
 * what went offline, the account's purchases (payments.json), categories and tags in use, banners, old book ids.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

final class Catalogue {
	static final String BOOK_DATAS = "https://store.bookstore.example/jmbookstore/_datas/";
	static final String MAGAZINE_DATAS = "https://store.bookshop.example/jmbookstore/_datas/";
	/** Keys of the data that the server keeps to itself. */
	private static final List<String> SERVER_KEYS = List.of("files", "preview", "updated", "offline", "old_id", "issues");

	private Catalogue() {
	}

	static boolean offline(JSONObject item, long now) {
		return item.containsKey("offline") && item.getLongValue("offline") <= now;
	}

	/** Released (updated no later than now) and not taken offline. */
	static boolean live(JSONObject item, long now) {
		return item.getLongValue("updated") <= now && !offline(item, now);
	}

	static JSONArray books() throws IOException {
		return (JSONArray) StoreServer.read("books.json", new JSONArray());
	}

	static JSONArray titles() throws IOException {
		return (JSONArray) StoreServer.read("magazines.json", new JSONArray());
	}

	static JSONObject copy(JSONObject item) {
		JSONObject o = new JSONObject(true);
		for (Map.Entry<String, Object> e : item.entrySet())
			if (!SERVER_KEYS.contains(e.getKey()))
				o.put(e.getKey(), e.getValue());
		return o;
	}

	/** get_book_info.php: the books changed since "timestamp" (all for 0), the ids gone offline since then. */
	static void books(Req r) throws IOException {
		long since = number(r.get("timestamp")), now = StoreServer.now();
		JSONObject paid = payments(Accounts.email(r.get("email"), r.get("password")));
		JSONArray out = new JSONArray(), gone = new JSONArray();
		for (Object o : books()) {
			JSONObject b = (JSONObject) o;
			String id = b.getString("book_id");
			JSONObject payment = paid.getJSONObject("book" + id);
			if (offline(b, now) && b.getLongValue("offline") >= since)
				gone.add(id);
			if (live(b, now) && (since == 0 || changed(b, payment) >= since))
				out.add(book(b, payment != null && payment.getBooleanValue("paid")));
		}
		r.json(answer("book_info", out, now, gone));
	}

	private static JSONObject book(JSONObject b, boolean paid) throws IOException {
		JSONObject o = copy(b);
		String files = b.getString("files");
		o.put("type", "BOOK");
		o.put("cover", b.getString("thumb2"));
		o.put("category_ids", b.getString("category_id"));
		o.put("year", b.getString("release_date").substring(0, 4));
		o.put("is_bought", paid || "0".equals(b.getString("price")) ? "1" : "0");
		o.putIfAbsent("isos", "0");
		o.put("password", "");
		o.put("zip", files + ".zip");
		o.put("zip_list", BOOK_DATAS + "files/" + files + ".zip");
		o.put("patch_zip_list", "");
		o.put("sound_list", "");
		o.put("file_size", String.valueOf(Archives.size(files)));
		List<String> preview = new ArrayList<>();
		if (b.containsKey("preview"))
			for (Object p : b.getJSONArray("preview"))
				preview.add(BOOK_DATAS + "preview/" + p);
		o.put("preview_list", String.join("\r\n", preview));
		o.put("ap", preview.isEmpty() ? "0" : "1");
		return o;
	}

	/**
	 * get_magazine_info.php, for magazines and comics alike (the app keeps those of its format_type): without
	 * "mtid" the covers (each title's newest issue), with mtid[] all issues of those titles.
	 */
	static void magazines(Req r) throws IOException {
		long since = number(r.get("timestamp")), now = StoreServer.now();
		List<String> types = r.list("mtid");
		JSONObject paid = payments(Accounts.email(r.get("email"), r.get("password")));
		JSONArray out = new JSONArray(), gone = new JSONArray();
		for (Object t : titles()) {
			JSONObject title = (JSONObject) t;
			JSONObject newest = null;
			long newestChange = 0;
			for (Object i : title.getJSONArray("issues")) {
				JSONObject issue = (JSONObject) i;
				JSONObject payment = paid.getJSONObject(kind(title) + issue.getString("mid"));
				if (offline(issue, now) && issue.getLongValue("offline") >= since)
					gone.add(issue.getString("mid"));
				if (!live(issue, now))
					continue;
				long change = changed(issue, payment);
				if (types.contains(title.getString("type_id")) && (since == 0 || change >= since))
					out.add(issue(title, issue, payment != null && payment.getBooleanValue("paid")));
				if (newest == null || issue.getString("publish_date").compareTo(newest.getString("publish_date")) > 0)
					newest = issue;
				newestChange = Math.max(newestChange, change);
			}
			if (types.isEmpty() && newest != null && (since == 0 || newestChange >= since)) {
				JSONObject payment = paid.getJSONObject(kind(title) + newest.getString("mid"));
				out.add(issue(title, newest, payment != null && payment.getBooleanValue("paid")));
			}
		}
		r.json(answer("magazine", out, now, gone));
	}

	/** "magazine" or "comic": the prefix of the app's ids for a title's issues. */
	static String kind(JSONObject title) {
		return "COMIC".equals(title.getString("format_type")) ? "comic" : "magazine";
	}

	private static JSONObject issue(JSONObject title, JSONObject issue, boolean paid) throws IOException {
		JSONObject o = copy(title);
		o.putAll(copy(issue));
		String files = issue.getString("files");
		o.put("sa_id", issue.getString("mid"));
		o.put("timestamp", issue.getString("updated"));
		o.put("magazine_order", issue.getString("issue"));
		o.put("is_bought", paid || "0".equals(issue.getString("sa_price")) ? "1" : "0");
		o.put("ap", "0");
		o.put("password", "");
		o.put("zip", files + ".zip");
		o.put("image_zip_list", MAGAZINE_DATAS + "files/" + files + ".zip");
		o.put("sound_zip_list", "");
		o.put("patch_zip_list", "");
		return o;
	}

	private static JSONObject answer(String key, JSONArray items, long now, JSONArray gone) {
		JSONObject o = new JSONObject(true);
		o.put(key, items);
		o.put("timestamp", now);
		o.put("offlinelist", gone);
		return o;
	}

	/** When an item last changed for this account: its own update or a purchase made or withdrawn since. */
	private static long changed(JSONObject item, JSONObject payment) {
		return Math.max(item.getLongValue("updated"), payment == null ? 0 : payment.getLongValue("time"));
	}

	static JSONObject payments(String email) throws IOException {
		JSONObject all = (JSONObject) StoreServer.read("payments.json", new JSONObject());
		JSONObject mine = email == null ? null : all.getJSONObject(email);
		return mine == null ? new JSONObject() : mine;
	}

	static void setPaid(String email, String itemId, boolean paid) throws IOException {
		synchronized (StoreServer.class) {
			JSONObject all = (JSONObject) StoreServer.read("payments.json", new JSONObject());
			JSONObject mine = all.getJSONObject(email);
			if (mine == null)
				all.put(email, mine = new JSONObject(true));
			JSONObject payment = new JSONObject(true);
			payment.put("paid", paid);
			payment.put("time", StoreServer.now());
			mine.put(itemId, payment);
			StoreServer.save("payments.json", all);
		}
	}

	/** get_all_type.php: each kind's categories that hold at least one item on sale. */
	static void types(Req r) throws IOException {
		long now = StoreServer.now();
		JSONObject all = (JSONObject) StoreServer.read("categories.json", new JSONObject());
		TreeSet<String> used = new TreeSet<>();
		for (Object o : books())
			if (live((JSONObject) o, now))
				used.add("BOOK/" + ((JSONObject) o).getString("category_id"));
		for (Object o : titles())
			if (liveIssues((JSONObject) o, now) > 0)
				for (String c : ((JSONObject) o).getString("categorys").split(","))
					used.add(((JSONObject) o).getString("format_type") + "/" + c.trim());
		JSONObject out = new JSONObject(true);
		for (String kind : all.keySet()) {
			JSONArray list = new JSONArray();
			for (Object c : all.getJSONArray(kind))
				if (used.contains(kind + "/" + ((JSONObject) c).getString("category_id")))
					list.add(c);
			out.put(kind, list);
		}
		r.json(out);
	}

	private static int liveIssues(JSONObject title, long now) {
		int n = 0;
		for (Object i : title.getJSONArray("issues"))
			if (live((JSONObject) i, now))
				n++;
		return n;
	}

	/** get_tag_type.php: the tags of the items on sale, numbered in alphabetical order. */
	static void tags(Req r) throws IOException {
		long now = StoreServer.now();
		TreeSet<String> tags = new TreeSet<>();
		for (Object o : books())
			if (live((JSONObject) o, now))
				split(((JSONObject) o).getString("tags"), tags);
		for (Object o : titles())
			if (liveIssues((JSONObject) o, now) > 0)
				split(((JSONObject) o).getString("tags"), tags);
		JSONArray out = new JSONArray();
		for (String t : tags) {
			JSONObject tag = new JSONObject(true);
			tag.put("id", String.valueOf(out.size() + 1));
			tag.put("name", t);
			out.add(tag);
		}
		r.json(out);
	}

	private static void split(String list, TreeSet<String> into) {
		if (list != null)
			for (String s : list.split(","))
				if (!s.trim().isEmpty())
					into.add(s.trim());
	}

	/**
	 * get_banner.php: the banners whose item is on sale ("book://id", "magazine://type id", "comic://type id"),
	 * and the publishers with items on sale, books' and magazines'/comics' apart.
	 */
	static void banners(Req r) throws IOException {
		long now = StoreServer.now();
		TreeSet<String> onSale = new TreeSet<>(), publishers = new TreeSet<>();
		for (Object o : books()) {
			JSONObject b = (JSONObject) o;
			if (live(b, now)) {
				onSale.add("book://" + b.getString("book_id"));
				publishers.add(b.getString("publisher"));
			}
		}
		for (Object o : titles()) {
			JSONObject t = (JSONObject) o;
			if (liveIssues(t, now) > 0) {
				onSale.add(kind(t) + "://" + t.getString("type_id"));
				publishers.add(t.getString("publisher"));
			}
		}
		JSONArray banners = new JSONArray(), bookPublishers = new JSONArray(), magazinePublishers = new JSONArray();
		for (Object o : (JSONArray) StoreServer.read("banners.json", new JSONArray()))
			if (onSale.contains(((JSONObject) o).getString("link")))
				banners.add(o);
		for (Object o : (JSONArray) StoreServer.read("publishers.json", new JSONArray())) {
			JSONObject p = (JSONObject) o;
			if (publishers.contains(p.getString("publisher_id")))
				("BOOK".equals(p.getString("type")) ? bookPublishers : magazinePublishers).add(p);
		}
		JSONObject out = new JSONObject(true);
		out.put("banner_info", banners);
		out.put("bookpublisher", bookPublishers);
		out.put("magazinepublisher", magazinePublishers);
		r.json(out);
	}

	/** get_oldbookid_info.php: the current id and kind of an item known by its old id; bookid "0" if none. */
	static void oldBookId(Req r) throws IOException {
		String old = r.get("bookid");
		long now = StoreServer.now();
		JSONObject out = new JSONObject(true);
		out.put("type", "");
		out.put("bookid", "0");
		for (Object o : books()) {
			JSONObject b = (JSONObject) o;
			if (live(b, now) && old != null && old.equals(b.getString("old_id"))) {
				out.put("type", "BOOK");
				out.put("bookid", b.getString("book_id"));
			}
		}
		for (Object t : titles())
			for (Object i : ((JSONObject) t).getJSONArray("issues")) {
				JSONObject issue = (JSONObject) i;
				if (live(issue, now) && old != null && old.equals(issue.getString("old_id"))) {
					out.put("type", ((JSONObject) t).getString("format_type"));
					out.put("bookid", issue.getString("mid"));
				}
			}
		r.json(out);
	}

	static long number(String s) {
		try {
			return s == null ? 0 : Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
