/*
 * Part of the stand-in server (see StoreServer): sends each request to its handler by Host header and path,
 * the URLs as the app's code writes them.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

final class Router {
	void handle(HttpExchange ex) {
		try {
			route(new Req(ex));
		} catch (Throwable t) {
			System.err.println("stand-in server: " + ex.getRequestURI() + ": " + t);
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
				// the answer had already begun; closing below ends it
			}
		} finally {
			ex.close();
		}
	}

	private void route(Req r) throws Exception {
		String p = r.path;
		if (r.host.matches("[0-9.]+|\\[[0-9a-f:.]+]")) {
			// an address, not a name: the OTA file server of the local network
			Archives.ota(r);
			return;
		}
		if (p.contains("/_datas/")) {
			Archives.datas(r);
			return;
		}
		if (p.contains("/help_manual_")) {
			Archives.help(r);
			return;
		}
		switch (r.host + p) {
			case "bookshop-server.example/jmbookstore/connecter/get_banner.php":
				Catalogue.banners(r);
				return;
			case "bookshop-server.example/jmbookstore/connecter/get_all_type.php":
				Catalogue.types(r);
				return;
			case "bookshop-server.example/jmbookstore/connecter/get_tag_type.php":
				Catalogue.tags(r);
				return;
			case "bookshop-server.example/jmbookstore/connecter/get_oldbookid_info.php":
				Catalogue.oldBookId(r);
				return;
			case "store.bookstore.example/jmbookstore/connecter/get_book_info.php":
				Catalogue.books(r);
				return;
			case "store.bookshop.example/jmbookstore/connecter/get_magazine_info.php":
				Catalogue.magazines(r);
				return;
			case "bookshop-server.example/jmbookstore/connecter/get_previewcode_info.php":
				Accounts.previewCode(r);
				return;
			case "bookshop-server.example/android/jmbookstore/connector.php":
			case "reader.example/connecter/login.php":
				Accounts.login(r);
				return;
			case "bookshop-server.example/jmbookstore/connecter/forgot_password.php":
				Accounts.forgotPassword(r);
				return;
			case "bookshop-server.example/jmbookstore/connecter/create_user.php":
				Accounts.createUser(r);
				return;
			case "bookshop-server.example/jmbookstore/connecter/web_create_user.php":
				Accounts.registerPage(r);
				return;
			case "bookshop-server.example/jmbookstore/inapp_support/":
				Accounts.supportPage(r);
				return;
			case "bookshop-server.example/mobile_access/index.php":
				Accounts.passwordPage(r);
				return;
			case "bookshop-server.example/android/jmbookstore/index.php":
				Accounts.purchasePage(r);
				return;
			case "magazine-server.example/joy/connecter/joyreader_get_file.php":
			case "reader.example/connecter/joyreader_get_file.php":
				Joy.code(r);
				return;
			case "magazine-server.example/joy/connecter/open_joy_magazine.php":
				Joy.opened(r);
				return;
			case "bookshop-server.example/bookstore_app/android/androidversion.txt":
				r.file(StoreServer.data("version.txt"));
				return;
			case "bookshop-server.example/android/jmbookstore/update.apk":
				r.file(StoreServer.data("update.apk"));
				return;
			case "notify-server.example/push_hhc/android/updateDriver.php":
				Archives.pushRegistration(r);
				return;
			case "pageholder.example/connecter/get_pageholder.php":
			case "code.publisher.example/connecter/reader_get_pageholder.php":
				Archives.pageHolder(r);
				return;
			case "api.ipdata.co/":
				Archives.ipLookup(r);
				return;
			default:
		}
		if (r.host.equals("www.vendor.example") && p.startsWith("/android_imei/")) {
			// the licence server: no package is licensed here
			r.text(403, "This device is not licensed.");
			return;
		}
		r.text(404, "Not found: " + r.host + p);
	}
}
