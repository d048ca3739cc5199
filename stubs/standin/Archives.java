/*
 * Part of the stand-in server (see StoreServer): files. Book and issue files are zips made at request time from
 * data/files/<name>/ (plain zips, as zip4j reads them; the same bytes each time, so a download can resume with
 * Range); images from data/images, help lists and pictures from data/help, page holders from data/pageholders,
 * the OTA LAN server's projects from data/ota, push registrations (push.json) and the IP lookup
 * (iplocations.txt).
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Archives {
	/** Zips made so far, by folder and the names, sizes and times of its files. */
	private static final Map<String, byte[]> ZIPS = new ConcurrentHashMap<>();

	private Archives() {
	}

	private static List<File> walk(File dir) {
		List<File> out = new ArrayList<>();
		File[] files = dir.listFiles();
		Arrays.sort(files);
		for (File f : files)
			if (f.isDirectory())
				out.addAll(walk(f));
			else
				out.add(f);
		return out;
	}

	private static String signature(File dir) {
		StringBuilder s = new StringBuilder(dir.getPath());
		for (File f : walk(dir))
			s.append('|').append(f.getPath()).append(':').append(f.length()).append(':').append(f.lastModified());
		return s.toString();
	}

	/** A folder as a zip, its files at the root, stored as they are (the same bytes while they are unchanged). */
	static byte[] zip(File dir) throws IOException {
		String key = signature(dir);
		byte[] done = ZIPS.get(key);
		if (done != null)
			return done;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (File f : walk(dir)) {
				byte[] content = Files.readAllBytes(f.toPath());
				ZipEntry e = new ZipEntry(dir.toURI().relativize(f.toURI()).getPath());
				CRC32 crc = new CRC32();
				crc.update(content);
				e.setMethod(ZipEntry.STORED);
				e.setSize(content.length);
				e.setCrc(crc.getValue());
				e.setTime(f.lastModified() / 2000 * 2000);
				zip.putNextEntry(e);
				zip.write(content);
				zip.closeEntry();
			}
		}
		ZIPS.put(key, bytes.toByteArray());
		return bytes.toByteArray();
	}

	/** The size of the zip of data/files/<name>. */
	static long size(String name) throws IOException {
		File dir = StoreServer.data("files/" + name);
		return dir.isDirectory() ? zip(dir).length : 0;
	}

	/** A file asked for as NAME.zip/.dpa/.epub: the zip of folder NAME, or the file itself; 404 if neither. */
	private static void archive(Req r, File folder, String name) throws IOException {
		File dir = new File(folder, name.replaceFirst("\\.(zip|dpa|epub)$", ""));
		File file = new File(folder, name);
		if (!name.contains("..") && !name.isEmpty() && dir.isDirectory() && !dir.equals(folder))
			r.bytes(name, zip(dir));
		else if (!name.contains("..") && file.isFile())
			r.file(file);
		else
			r.text(404, "No such file: " + name);
	}

	private static void plain(Req r, File file) throws IOException {
		if (file.isFile() && !file.getName().startsWith(".."))
			r.file(file);
		else
			r.text(404, "No such file: " + file.getName());
	}

	/** .../_datas/<folder>/<name>: files/ and pageholder/ are archives, every other folder an image. */
	static void datas(Req r) throws IOException {
		String rest = r.path.substring(r.path.indexOf("/_datas/") + "/_datas/".length());
		int slash = rest.indexOf('/');
		String folder = slash < 0 ? "" : rest.substring(0, slash), name = rest.substring(slash + 1);
		if (folder.equals("files"))
			archive(r, StoreServer.data("files"), name);
		else if (folder.equals("pageholder"))
			archive(r, StoreServer.data("pageholders"), name);
		else
			plain(r, StoreServer.data("images/" + new File(name).getName()));
	}

	/** .../help_manual_.../android/list_en.txt and the pictures it names. */
	static void help(Req r) throws IOException {
		plain(r, StoreServer.data("help/" + new File(r.path).getName()));
	}

	/**
	 * get_pageholder.php?tag[]=NAME: each page holder's version (changing with its files) and its zip's URL, in
	 * the form the reader reads ("zip" holds a JSON list).
	 */
	static void pageHolder(Req r) throws IOException {
		JSONArray holders = new JSONArray();
		for (String tag : r.list("tag")) {
			File dir = StoreServer.data("pageholders/" + tag);
			if (tag.isEmpty() || tag.contains("..") || tag.contains("/") || !dir.isDirectory())
				continue;
			JSONObject h = new JSONObject(true);
			h.put("tag", tag);
			h.put("v", StoreServer.md5(signature(dir)).substring(0, 12));
			h.put("zip", JSON.toJSONString(List.of("http://" + r.host + "/_datas/pageholder/" + tag + ".zip")));
			holders.add(h);
		}
		JSONObject out = new JSONObject(true);
		out.put("pageholder", holders);
		r.json(out);
	}

	/**
	 * The OTA file server of the local network, asked for by address: /projects/info (its name),
	 * /projects/list (the projects of data/ota: book_id, title, author, image, download, relative to
	 * /projects/), /projects/NAME.dpa (a project as a zip), /projects/project_thumb/NAME_thumb.jpg.
	 */
	static void ota(Req r) throws IOException {
		File root = StoreServer.data("ota");
		JSONObject info = (JSONObject) StoreServer.read("ota/projects.json", new JSONObject());
		if (r.path.equals("/projects/info")) {
			JSONObject o = new JSONObject(true);
			o.put("title", info.getString("title"));
			r.json(o);
		} else if (r.path.equals("/projects/list")) {
			JSONArray list = new JSONArray();
			for (File dir : walkDirs(root)) {
				JSONObject p = new JSONObject(true);
				p.put("book_id", dir.getName());
				p.put("title", dir.getName());
				p.put("author", "");
				JSONArray described = info.getJSONArray("projects");
				for (Object o : described == null ? new JSONArray() : described)
					if (dir.getName().equals(((JSONObject) o).getString("name"))) {
						p.put("title", ((JSONObject) o).getString("title"));
						p.put("author", ((JSONObject) o).getString("author"));
					}
				p.put("image", "project_thumb/" + dir.getName() + "_thumb.jpg");
				p.put("download", dir.getName() + ".dpa");
				list.add(p);
			}
			r.json(list);
		} else if (r.path.startsWith("/projects/project_thumb/")) {
			plain(r, new File(root, "project_thumb/" + new File(r.path).getName()));
		} else if (r.path.startsWith("/projects/") && r.path.endsWith(".dpa")) {
			archive(r, root, new File(r.path).getName());
		} else {
			r.text(404, "Not found: " + r.path);
		}
	}

	private static List<File> walkDirs(File root) {
		List<File> out = new ArrayList<>();
		File[] files = root.listFiles();
		Arrays.sort(files);
		for (File f : files)
			if (f.isDirectory() && !f.getName().equals("project_thumb"))
				out.add(f);
		return out;
	}

	/** updateDriver.php?device_id=&hwid=&appid=&os=: keeps the device's push token (push.json, by hwid). */
	static void pushRegistration(Req r) throws IOException {
		String token = r.get("device_id"), hwid = r.get("hwid");
		JSONObject out = new JSONObject(true);
		if (token == null || token.isEmpty() || token.contains("%%") || hwid == null || hwid.isEmpty()) {
			out.put("error_code", "N01");
			out.put("error_message", "device_id and hwid are needed.");
			r.json(out);
			return;
		}
		synchronized (StoreServer.class) {
			JSONObject all = (JSONObject) StoreServer.read("push.json", new JSONObject());
			JSONObject device = new JSONObject(true);
			device.put("device_id", token);
			device.put("appid", r.get("appid"));
			device.put("os", r.get("os"));
			device.put("time", StoreServer.now());
			all.put(hwid, device);
			StoreServer.save("push.json", all);
		}
		out.put("result", "registered");
		out.put("hwid", hwid);
		r.json(out);
	}

	/** api.ipdata.co/?api-key=: where the caller's address is, by the first matching line of iplocations.txt. */
	static void ipLookup(Req r) throws IOException {
		JSONObject out = new JSONObject(true);
		if (r.get("api-key") == null || r.get("api-key").isEmpty()) {
			out.put("message", "You have not provided a valid API key.");
			r.send(401, "application/json; charset=utf-8", out.toJSONString().getBytes("UTF-8"));
			return;
		}
		String ip = r.remoteAddress();
		byte[] address = InetAddress.getByName(ip).getAddress();
		for (String line : Files.readAllLines(StoreServer.data("iplocations.txt").toPath())) {
			String[] f = line.trim().split("\\s+", 5);
			if (line.startsWith("#") || f.length < 5)
				continue;
			String[] net = f[0].split("/");
			byte[] n = InetAddress.getByName(net[0]).getAddress();
			int bits = Integer.parseInt(net[1]);
			if (n.length != address.length || !sameNetwork(n, address, bits))
				continue;
			out.put("ip", ip);
			out.put("city", f[4]);
			out.put("country_code", f[3]);
			out.put("latitude", Double.parseDouble(f[1]));
			out.put("longitude", Double.parseDouble(f[2]));
			r.json(out);
			return;
		}
		out.put("message", ip + " is not in the lookup table.");
		r.send(400, "application/json; charset=utf-8", out.toJSONString().getBytes("UTF-8"));
	}

	private static boolean sameNetwork(byte[] a, byte[] b, int bits) {
		for (int i = 0; i < bits; i++) {
			int mask = 0x80 >> (i % 8);
			if ((a[i / 8] & mask) != (b[i / 8] & mask))
				return false;
		}
		return true;
	}
}
