/*
 * Stand-in for the app's servers, which can't be had here: the store, catalogue, magazine and joy-code servers,
 * login and web pages, preview codes, help, version file, push registration, page holders, the IP-lookup host,
 * the purchase page (always unpaid unless a test calls setPaid), book files, the OTA LAN file server, and the
 * licence host, which always refuses. One JDK HttpServer (port 80) and HttpsServer (port 443) on the address
 * the hosts file gives the names answers every host by its Host header, from the data files in
 * stubs/standin/data (copied to a fresh folder at start, so that tests may change them).
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.time.Instant;
import java.util.concurrent.Executors;
import java.util.stream.Stream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StoreServer {
	/** JVM-wide (shared by every Robolectric sandbox): the data folder of the running server. */
	private static final String DATA = "standin.data";

	private StoreServer() {
	}

	/**
	 * Starts the server once per JVM: copies the data (system property standin.source, default
	 * stubs/standin/data) to a fresh folder and listens on ports 80 and 443 (standin.http.port,
	 * standin.https.port) of the address the host names resolve to. Later calls do nothing.
	 */
	public static synchronized void start() {
		if (System.getProperty(DATA) != null)
			return;
		try {
			Path data = Files.createTempDirectory("standin-data");
			copy(Path.of(System.getProperty("standin.source", "stubs/standin/data")), data);
			InetAddress address = address();
			Router router = new Router();
			HttpServer http = HttpServer.create(new InetSocketAddress(address, Integer.getInteger("standin.http.port", 80)), 50);
			http.createContext("/", router::handle);
			http.setExecutor(Executors.newCachedThreadPool(StoreServer::daemon));
			HttpsServer https = HttpsServer.create(new InetSocketAddress(address, Integer.getInteger("standin.https.port", 443)), 50);
			https.setHttpsConfigurator(new HttpsConfigurator(tls()));
			https.createContext("/", router::handle);
			https.setExecutor(Executors.newCachedThreadPool(StoreServer::daemon));
			System.setProperty(DATA, data.toString());
			http.start();
			https.start();
		} catch (Exception e) {
			throw new IllegalStateException("stand-in server: " + e, e);
		}
	}

	/** The running server's data folder (the fresh copy), for tests that change its files. */
	public static File dataDir() {
		start();
		return new File(System.getProperty(DATA));
	}

	/**
	 * Records (or, with paid false, removes) an account's purchase of an item: a book id as the app stores it
	 * ("book3") or a magazine/comic issue id ("magazine101", "comic201"). Only tests call this: the purchase
	 * page itself never takes a payment.
	 */
	public static void setPaid(String email, String itemId, boolean paid) {
		start();
		try {
			Catalogue.setPaid(email, itemId, paid);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the server standalone until the process is stopped. */
	public static void main(String[] args) throws Exception {
		start();
		System.out.println("stand-in server on " + address().getHostAddress() + " ports 80, 443; data in " + System.getProperty(DATA));
		Thread.currentThread().join();
	}

	/** standin.addr, else what the hosts file gives the store's name, else STANDIN_ADDR, else 127.0.0.1. */
	static InetAddress address() throws IOException {
		String addr = System.getProperty("standin.addr");
		if (addr == null && System.getProperty("jdk.net.hosts.file") != null)
			return InetAddress.getByName("bookshop-server.example");
		if (addr == null)
			addr = System.getenv().getOrDefault("STANDIN_ADDR", "127.0.0.1");
		return InetAddress.getByName(addr);
	}

	/** The key pair build/resources.sh made for every host (the same file the JVM trusts). */
	private static SSLContext tls() throws Exception {
		String file = System.getProperty("javax.net.ssl.trustStore", "target/standin.p12");
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "standin").toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(file)) {
			keys.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, password);
		// the first TLS provider: Conscrypt under Robolectric (whose EC parameters break the JDK's own TLS there)
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		return context;
	}

	private static Thread daemon(Runnable r) {
		Thread t = new Thread(r, "standin-server");
		t.setDaemon(true);
		return t;
	}

	private static void copy(Path from, Path to) throws IOException {
		try (Stream<Path> files = Files.walk(from)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				Path q = to.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p))
					Files.createDirectories(q);
				else
					Files.copy(p, q, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
			}
		}
	}

	static File data(String name) {
		return new File(System.getProperty(DATA), name);
	}

	/** A data file read as JSON (object or array); a missing file reads as the given default. */
	static synchronized Object read(String name, Object missing) throws IOException {
		File f = data(name);
		return f.exists() ? JSON.parse(Files.readString(f.toPath())) : missing;
	}

	static synchronized void save(String name, Object json) throws IOException {
		Files.writeString(data(name).toPath(), JSON.toJSONString(json, SerializerFeature.PrettyFormat));
	}

	/** Seconds since the epoch, by the machine's clock (not Robolectric's). */
	static long now() {
		return Instant.now().getEpochSecond();
	}

	static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
