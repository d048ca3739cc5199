/*
 * Part of the stand-in server (see StoreServer): one request, its parameters (query and form body) and the
 * ways of answering it, with HTTP Range for files.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Req {
	private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

	final HttpExchange ex;
	final String host;
	final String path;
	private final Map<String, List<String>> params = new LinkedHashMap<>();

	Req(HttpExchange ex) throws IOException {
		this.ex = ex;
		String h = ex.getRequestHeaders().getFirst("Host");
		host = h == null ? "" : h.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
		path = ex.getRequestURI().getPath();
		parse(ex.getRequestURI().getRawQuery());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded"))
			parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
	}

	private void parse(String raw) {
		if (raw == null || raw.isEmpty())
			return;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			params.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
		}
	}

	/** The first value of the first of these names that was sent, or null. */
	String get(String... names) {
		for (String n : names)
			if (params.containsKey(n))
				return params.get(n).get(0);
		return null;
	}

	/** Values sent as name, name[] or name[i], in order. */
	List<String> list(String name) {
		List<String> out = new ArrayList<>();
		for (Map.Entry<String, List<String>> e : params.entrySet())
			if (e.getKey().equals(name) || e.getKey().matches(Pattern.quote(name) + "\\[\\d*]"))
				out.addAll(e.getValue());
		return out;
	}

	String remoteAddress() {
		return ex.getRemoteAddress().getAddress().getHostAddress();
	}

	void json(Object body) throws IOException {
		send(200, "application/json; charset=utf-8", JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8));
	}

	void html(String title, String body) throws IOException {
		String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
		send(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
	}

	void text(int status, String body) throws IOException {
		send(status, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	void send(int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		boolean head = "HEAD".equals(ex.getRequestMethod());
		ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
		if (!head)
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
	}

	void file(File f) throws IOException {
		ranged(type(f.getName()), f.length(), Files.newInputStream(f.toPath()));
	}

	void bytes(String name, byte[] b) throws IOException {
		ranged(type(name), b.length, new ByteArrayInputStream(b));
	}

	/** Whole content, or with "Range: bytes=N-[M]" the part asked for (206), or 416 past the end. */
	private void ranged(String type, long length, InputStream in) throws IOException {
		try (InputStream source = in) {
			ex.getResponseHeaders().set("Content-Type", type);
			ex.getResponseHeaders().set("Accept-Ranges", "bytes");
			String range = ex.getRequestHeaders().getFirst("Range");
			Matcher m = range == null ? null : RANGE.matcher(range.trim());
			long from = 0, to = length - 1;
			int status = 200;
			if (m != null && m.matches()) {
				from = Long.parseLong(m.group(1));
				if (!m.group(2).isEmpty())
					to = Math.min(to, Long.parseLong(m.group(2)));
				if (from >= length || from > to) {
					ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
					ex.sendResponseHeaders(416, -1);
					return;
				}
				status = 206;
				ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
			}
			long count = to - from + 1;
			boolean head = "HEAD".equals(ex.getRequestMethod());
			ex.sendResponseHeaders(status, head || count == 0 ? -1 : count);
			if (head || count == 0)
				return;
			source.skipNBytes(from);
			try (OutputStream out = ex.getResponseBody()) {
				byte[] buf = new byte[64 * 1024];
				while (count > 0) {
					int n = source.read(buf, 0, (int) Math.min(buf.length, count));
					if (n < 0)
						break;
					out.write(buf, 0, n);
					count -= n;
				}
			}
		}
	}

	static String type(String name) {
		String n = name.toLowerCase(Locale.ROOT);
		if (n.endsWith(".png"))
			return "image/png";
		if (n.endsWith(".jpg") || n.endsWith(".jpeg"))
			return "image/jpeg";
		if (n.endsWith(".txt"))
			return "text/plain; charset=utf-8";
		if (n.endsWith(".json"))
			return "application/json; charset=utf-8";
		if (n.endsWith(".html") || n.endsWith(".htm"))
			return "text/html; charset=utf-8";
		if (n.endsWith(".zip") || n.endsWith(".dpa") || n.endsWith(".epub"))
			return "application/zip";
		return "application/octet-stream";
	}

	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
