/*
 * Part of the stand-in server (see StoreServer): accounts (accounts.json: login with one bound device, sign-up,
 * forgotten and changed passwords, the support page), the purchase page, which takes no payment and shows what
 * payments.json holds, and preview codes (previewcodes.json: one device each, one book each once used).
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Map;

final class Accounts {
	private Accounts() {
	}

	static JSONArray accounts() throws IOException {
		return (JSONArray) StoreServer.read("accounts.json", new JSONArray());
	}

	private static JSONObject find(JSONArray accounts, String email) {
		for (Object o : accounts)
			if (email != null && email.equalsIgnoreCase(((JSONObject) o).getString("email")))
				return (JSONObject) o;
		return null;
	}

	/** The account's email when the password matches it, else null. */
	static String email(String email, String password) throws IOException {
		JSONObject a = find(accounts(), email);
		return a != null && a.getString("password").equals(password) ? a.getString("email") : null;
	}

	/** The session token the login hands out: tied to the account and its device. */
	static String xlogin(String email, String hwid) {
		return StoreServer.md5(email.toLowerCase() + "|" + hwid).toUpperCase();
	}

	private static JSONObject byXlogin(String xlogin) throws IOException {
		for (Object o : accounts()) {
			JSONObject a = (JSONObject) o;
			if (xlogin != null && xlogin.equalsIgnoreCase(xlogin(a.getString("email"), a.getString("hwid"))))
				return a;
		}
		return null;
	}

	/**
	 * connector.php?job=login (login_id, login_password, hid; the joy reader's email, password, use_HWID).
	 * An account is bound to one device: another device is refused with unique_address_changed unless it asks
	 * to take the account over (forceNewHWID=YES or add_hardware=1).
	 */
	static void login(Req r) throws IOException {
		String email = r.get("login_id", "email"), password = r.get("login_password", "password");
		String hwid = r.get("hid", "use_HWID");
		boolean takeOver = "YES".equalsIgnoreCase(r.get("forceNewHWID")) || "1".equals(r.get("add_hardware"));
		JSONObject out = new JSONObject(true);
		out.put("loginStatus", false);
		out.put("confirm_msg", "");
		synchronized (StoreServer.class) {
			JSONArray accounts = accounts();
			JSONObject a = find(accounts, email);
			if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
				out.put("msg", "Please enter your email and password.");
				out.put("msgCode", "A02");
			} else if (a == null || !a.getString("password").equals(password)) {
				out.put("msg", "The email or password is incorrect.");
				out.put("msgCode", "A01");
			} else if (!a.getString("hwid").isEmpty() && !a.getString("hwid").equals(hwid) && !takeOver) {
				out.put("msg", "This account is signed in on another device.");
				out.put("msgCode", "A03");
				out.put("unique_address_changed", true);
			} else {
				if (hwid != null && !hwid.equals(a.getString("hwid"))) {
					a.put("hwid", hwid);
					StoreServer.save("accounts.json", accounts);
				}
				out.put("loginStatus", true);
				out.put("msg", "");
				out.put("msgCode", "A00");
				out.put("xlogin", xlogin(a.getString("email"), a.getString("hwid")));
				out.put("superuser", a.getString("superuser"));
			}
		}
		r.json(out);
	}

	private static JSONObject error(String code, String message) {
		JSONObject o = new JSONObject(true);
		o.put("error_code", code);
		o.put("error_message", message);
		return o;
	}

	/** forgot_password.php: a reset mail to a known account (written to outbox.txt). */
	static void forgotPassword(Req r) throws IOException {
		String email = r.get("email");
		JSONObject a = find(accounts(), email);
		if (a == null) {
			r.json(error("F01", "No account uses this email address."));
			return;
		}
		mail(a.getString("email"), "Reset your password: https://bookshop-server.example/mobile_access/index.php?job=mobile_password&login_id="
				+ a.getString("email") + " (asked from device " + r.get("hwid") + ")");
		JSONObject o = new JSONObject(true);
		o.put("result", "sent");
		o.put("email", a.getString("email"));
		r.json(o);
	}

	private static void mail(String to, String text) throws IOException {
		Files.writeString(StoreServer.data("outbox.txt").toPath(), "To: " + to + "\n" + text + "\n\n", StandardCharsets.UTF_8,
				StandardOpenOption.CREATE, StandardOpenOption.APPEND);
	}

	/** Adds an account; null when it was added, else the reason. */
	private static String create(String email, String password, String hwid) throws IOException {
		if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
			return "Please enter a valid email address.";
		if (password == null || password.length() < 6)
			return "The password needs at least 6 characters.";
		synchronized (StoreServer.class) {
			JSONArray accounts = accounts();
			if (find(accounts, email) != null)
				return "This email address is already registered.";
			JSONObject a = new JSONObject(true);
			a.put("email", email);
			a.put("password", password);
			a.put("superuser", "NO");
			a.put("hwid", hwid == null ? "" : hwid);
			accounts.add(a);
			StoreServer.save("accounts.json", accounts);
		}
		return null;
	}

	/** create_user.php (sign-up from a social login): md5code must be MD5(email + password). */
	static void createUser(Req r) throws IOException {
		String email = r.get("email"), password = r.get("password");
		if (email == null || password == null || !StoreServer.md5(email + password).equalsIgnoreCase(r.get("md5code"))) {
			r.json(error("R01", "The request could not be verified."));
			return;
		}
		// signing up again with the same email and password keeps the account
		String failed = email(email, password) != null ? null : create(email, password, r.get("use_HWID"));
		if (failed != null) {
			r.json(error("R02", failed));
			return;
		}
		JSONObject o = new JSONObject(true);
		o.put("result", "created");
		o.put("email", email);
		r.json(o);
	}

	/** web_create_user.php?use_HWID=: the sign-up page, and its form's answer. */
	static void registerPage(Req r) throws IOException {
		String email = r.get("email");
		if (email == null) {
			r.html("Create an account", "<form method=\"post\"><input type=\"hidden\" name=\"use_HWID\" value=\"" + Req.esc(r.get("use_HWID"))
					+ "\"><p>Email <input name=\"email\" type=\"email\"></p><p>Password <input name=\"password\" type=\"password\"></p>"
					+ "<p><button type=\"submit\">Create</button></p></form>");
			return;
		}
		String failed = create(email, r.get("password"), r.get("use_HWID"));
		r.html(failed == null ? "Account created" : "Account not created", "<p>" + Req.esc(failed == null ? email + " can now log in." : failed) + "</p>");
	}

	/** inapp_support/?email=: the support page for an account. */
	static void supportPage(Req r) throws IOException {
		JSONObject a = find(accounts(), r.get("email"));
		r.html("Support", a == null ? "<p>Please log in to ask for help.</p>"
				: "<p>Account: " + Req.esc(a.getString("email")) + "</p><p>Purchases: " + Catalogue.payments(a.getString("email")).size()
						+ "</p><p>Write to support@bookshop-server.example and we will answer by email.</p>");
	}

	/** mobile_access/index.php?job=mobile_password&login_id=&password=: change the password (new_password). */
	static void passwordPage(Req r) throws IOException {
		String email = r.get("login_id"), password = r.get("password"), next = r.get("new_password");
		synchronized (StoreServer.class) {
			JSONArray accounts = accounts();
			JSONObject a = find(accounts, email);
			if (!"mobile_password".equals(r.get("job")) || a == null || !a.getString("password").equals(password)) {
				r.html("Change password", "<p>The email or password is incorrect.</p>");
			} else if (next == null) {
				r.html("Change password", "<form method=\"post\"><input type=\"hidden\" name=\"job\" value=\"mobile_password\">"
						+ "<input type=\"hidden\" name=\"login_id\" value=\"" + Req.esc(email) + "\"><input type=\"hidden\" name=\"password\" value=\""
						+ Req.esc(password) + "\"><p>New password <input name=\"new_password\" type=\"password\"></p>"
						+ "<p><button type=\"submit\">Change</button></p></form>");
			} else if (next.length() < 6) {
				r.html("Change password", "<p>The password needs at least 6 characters.</p>");
			} else {
				a.put("password", next);
				StoreServer.save("accounts.json", accounts);
				r.html("Password changed", "<p>Please log in again with the new password.</p>");
			}
		}
	}

	/**
	 * android/jmbookstore/index.php: job=book_buy (id) or mag_buy (id, type) shows the item, its price and the
	 * account's payment state; this stand-in takes no payment. job=resc lists the account's paid items.
	 */
	static void purchasePage(Req r) throws IOException {
		JSONObject a = byXlogin(r.get("xlogin"));
		String job = r.get("job");
		if ("resc".equals(job)) {
			if (a == null) {
				r.json(error("B01", "Please log in first."));
				return;
			}
			JSONArray paid = new JSONArray();
			for (Map.Entry<String, Object> e : Catalogue.payments(a.getString("email")).entrySet())
				if (((JSONObject) e.getValue()).getBooleanValue("paid"))
					paid.add(e.getKey());
			JSONObject o = new JSONObject(true);
			o.put("purchases", paid);
			r.json(o);
			return;
		}
		String id = r.get("id"), itemId = null, title = null, price = null;
		if ("book_buy".equals(job))
			for (Object o : Catalogue.books())
				if (((JSONObject) o).getString("book_id").equals(id)) {
					itemId = "book" + id;
					title = ((JSONObject) o).getString("title");
					price = ((JSONObject) o).getString("price");
				}
		if ("mag_buy".equals(job))
			for (Object t : Catalogue.titles())
				for (Object i : ((JSONObject) t).getJSONArray("issues"))
					if (((JSONObject) i).getString("mid").equals(id)) {
						itemId = Catalogue.kind((JSONObject) t) + id;
						title = ((JSONObject) t).getString("type") + " " + ((JSONObject) i).getString("name");
						price = ((JSONObject) i).getString("sa_price");
					}
		if (itemId == null) {
			r.html("Purchase", "<p>This item is not for sale.</p>");
			return;
		}
		if (a == null) {
			r.html("Purchase", "<p>Please log in first.</p>");
			return;
		}
		JSONObject payment = Catalogue.payments(a.getString("email")).getJSONObject(itemId);
		boolean paid = payment != null && payment.getBooleanValue("paid");
		r.html("Purchase", "<p id=\"item\">" + Req.esc(title) + "</p><p id=\"price\">Price: " + Req.esc(price) + "</p>"
				+ "<p id=\"status\">" + (paid ? "Paid" : "Not paid") + "</p>"
				+ (paid ? "" : "<p>Payments can't be taken here.</p>"));
	}

	/**
	 * get_previewcode_info.php (previewcode, HWID; goUse=1 with book_id or magazine_id when a book is opened with
	 * it): the code's type and time limit. A code belongs to the first device that asks for it, and to the
	 * first book it is used for.
	 */
	static void previewCode(Req r) throws IOException {
		String code = r.get("previewcode"), hwid = r.get("HWID"), book = r.get("book_id", "magazine_id");
		boolean use = "1".equals(r.get("goUse"));
		synchronized (StoreServer.class) {
			JSONArray codes = (JSONArray) StoreServer.read("previewcodes.json", new JSONArray());
			JSONObject c = null;
			for (Object o : codes)
				if (code != null && code.equalsIgnoreCase(((JSONObject) o).getString("code")))
					c = (JSONObject) o;
			String expires = c == null ? null : c.getString("expires");
			if (c == null) {
				r.json(error("P01", "This preview code does not exist."));
			} else if (expires != null && LocalDate.parse(expires).isBefore(LocalDate.now(ZoneOffset.UTC))) {
				r.json(error("P02", "This preview code has expired."));
			} else if (!c.getString("hwid").isEmpty() && !c.getString("hwid").equals(hwid)) {
				r.json(error("P03", "This preview code is in use on another device."));
			} else if (use && book != null && !c.getString("used_for").isEmpty() && !c.getString("used_for").equals(book)) {
				r.json(error("P04", "This preview code was used for another book."));
			} else {
				c.put("hwid", hwid == null ? "" : hwid);
				if (use && book != null)
					c.put("used_for", book);
				StoreServer.save("previewcodes.json", codes);
				JSONObject info = new JSONObject(true);
				info.put("type", c.getString("type"));
				info.put("limit", c.getLongValue("limit"));
				JSONObject out = new JSONObject(true);
				out.put("info", info);
				r.json(out);
			}
		}
	}
}
