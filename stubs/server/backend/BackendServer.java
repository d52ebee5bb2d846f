/*
 * Replacement for the app's own web backend (and the third-party web APIs it reads), for runs and
 * tests on this machine. The app is not changed to reach it: the JVM that runs the app gets
 * http.proxyHost/https.proxyHost pointing here (useAsProxy), so every request of the app, whatever
 * host it names, arrives with its full URL. Requests are routed by path; the records are loaded
 * from seed.txt, kept in memory, filtered by the request's parameters, and what the app posts is
 * stored, so later reads return it. Paths with no route are served from files/.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class BackendServer {
	/** One request: its path, its query and form fields, its body. */
	public static class Call {
		public final String path;
		public final Map<String, String> params = new LinkedHashMap<>();
		public final byte[] body;
		public final String contentType;

		Call(String path, String query, byte[] body, String contentType) {
			this.path = path;
			this.body = body;
			this.contentType = contentType == null ? "" : contentType;
			decode(query);
			if (this.contentType.startsWith("application/x-www-form-urlencoded")) {
				decode(new String(body, StandardCharsets.UTF_8));
			}
		}

		private void decode(String form) {
			if (form == null) return;
			for (String pair : form.split("&")) {
				if (pair.isEmpty()) continue;
				int eq = pair.indexOf('=');
				String k = eq < 0 ? pair : pair.substring(0, eq);
				String v = eq < 0 ? "" : pair.substring(eq + 1);
				try {
					params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
				} catch (Exception e) {
					params.put(k, v); // raw text the app did not encode
				}
			}
		}

		/** The parameter's value, "" when it was not sent. */
		public String get(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}
	}

	/** Answers a call with text (a String) or bytes (a byte[]), or null for "not here" (404). */
	public interface Route {
		Object answer(Call call) throws Exception;
	}

	public final Records db;
	private final File files;
	private final Map<String, Route> routes = new HashMap<>();
	private final Map<String, byte[]> posted = new HashMap<>();
	/** While set, answers wait for it to open (5 s at most); waited is set when one gave up waiting. */
	public volatile java.util.concurrent.CountDownLatch gate;
	public volatile boolean waited;
	private HttpServer http;
	private HttpsServer https;
	private ServerSocket tunnel;
	private SSLContext ssl;

	public BackendServer(File seed) throws Exception {
		db = Records.load(seed);
		files = new File(seed.getParentFile(), "files");
		// each part of the backend registers its paths here
		// the image proxy (c_tmp_cdn_server_url): the picture the wrapped URL names
		route("/safe_image", call -> file(new java.net.URL(call.get("url")).getPath()));
		WeiboRoutes.register(this);
		PubRoutes.register(this);
		UserRoutes.register(this);
		MapRoutes.register(this);
		LoginRoutes.register(this);
		JieBanRoutes.register(this);
		AppRoutes.register(this);
		StaticMapRoutes.register(this);
	}

	/** The seed beside this source, as the project's checkout holds it. */
	public static BackendServer fromCheckout() throws Exception {
		return new BackendServer(new File("stubs/server/backend/seed.txt"));
	}

	public void route(String path, Route route) {
		routes.put(path, route);
	}

	/** A file the app may fetch from now on (an upload, or a test's own version), kept in memory. */
	public void putFile(String path, byte[] data) {
		synchronized (posted) {
			posted.put(path, data);
		}
	}

	public BackendServer start() throws Exception {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::handle);
		http.start();
		ssl = selfSigned();
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/", this::handle);
		https.start();
		tunnel = new ServerSocket(0, 50, java.net.InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(this::acceptTunnels, "backend-connect");
		t.setDaemon(true);
		t.start();
		return this;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** Points this JVM's http and https traffic at the server, and trusts its certificate. */
	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
		System.setProperty("http.nonProxyHosts", "");
		HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
		HttpsURLConnection.setDefaultHostnameVerifier((host, session) -> true);
	}

	public void stop() {
		http.stop(0);
		https.stop(0);
		try {
			tunnel.close();
		} catch (Exception e) {
		}
	}

	private void handle(HttpExchange ex) {
		try {
			java.util.concurrent.CountDownLatch g = gate;
			if (g != null && !g.await(5, java.util.concurrent.TimeUnit.SECONDS)) waited = true;
			byte[] body = ex.getRequestBody().readAllBytes();
			Call call = new Call(ex.getRequestURI().getPath(), ex.getRequestURI().getRawQuery(), body,
					ex.getRequestHeaders().getFirst("Content-Type"));
			Route route = routes.get(call.path);
			byte[] out = null;
			if (route != null) {
				Object answer;
				synchronized (db) {
					answer = route.answer(call);
				}
				out = answer instanceof String ? ((String) answer).getBytes(StandardCharsets.UTF_8) : (byte[]) answer;
			} else {
				out = file(call.path);
				String type = java.net.URLConnection.guessContentTypeFromName(call.path); // a file's type, as a web server sends it
				if (type != null) ex.getResponseHeaders().set("Content-Type", type);
			}
			if (out == null) {
				ex.sendResponseHeaders(404, -1);
			} else {
				ex.sendResponseHeaders(200, out.length);
				ex.getResponseBody().write(out);
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	/** A file the server holds at that path (posted, under files/, or a photo record's picture), or null. */
	public byte[] file(String path) throws Exception {
		synchronized (posted) {
			if (posted.containsKey(path)) return posted.get(path);
		}
		File f = new File(files, path);
		return f.isFile() && f.getCanonicalPath().startsWith(files.getCanonicalPath()) ? Files.readAllBytes(f.toPath()) : PubRoutes.photo(this, path);
	}

	/** https through the proxy: answer CONNECT, then pass the bytes to the https listener. */
	private void acceptTunnels() {
		while (!tunnel.isClosed()) {
			try {
				Socket client = tunnel.accept();
				new Thread(() -> tunnelOne(client), "backend-tunnel").start();
			} catch (Exception e) {
				return;
			}
		}
	}

	private void tunnelOne(Socket client) {
		try (Socket c = client; Socket server = new Socket("127.0.0.1", https.getAddress().getPort())) {
			InputStream in = c.getInputStream();
			ByteArrayOutputStream head = new ByteArrayOutputStream();
			while (!head.toString(StandardCharsets.ISO_8859_1).endsWith("\r\n\r\n")) {
				int b = in.read();
				if (b < 0) return;
				head.write(b);
			}
			c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
			Thread up = new Thread(() -> pipe(in, server));
			up.start();
			pipe(server.getInputStream(), c);
			up.join();
		} catch (Exception e) {
		}
	}

	private static void pipe(InputStream in, Socket to) {
		try {
			OutputStream out = to.getOutputStream();
			in.transferTo(out);
			to.shutdownOutput();
		} catch (Exception e) {
		}
	}

	/** A certificate made at start with the JDK's keytool, so no key is kept in the project. */
	private static SSLContext selfSigned() throws Exception {
		File dir = Files.createTempDirectory("backend-tls").toFile();
		File store = new File(dir, "backend.p12");
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
				"-genkeypair", "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
				"-dname", "CN=backend", "-storetype", "PKCS12", "-keystore", store.getPath(),
				"-storepass", "backend", "-keypass", "backend").redirectErrorStream(true).start();
		p.getInputStream().readAllBytes();
		if (p.waitFor() != 0) throw new IllegalStateException("keytool failed");
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(store)) {
			ks.load(in, "backend".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, "backend".toCharArray());
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(ks);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		return ctx;
	}

	/** Runs the server alone: java backend.BackendServer [seed]; prints its port. */
	public static void main(String[] args) throws Exception {
		BackendServer s = (args.length > 0 ? new BackendServer(new File(args[0])) : fromCheckout()).start();
		System.out.println("backend on 127.0.0.1:" + s.port() + " (http proxy), CONNECT on " + s.tunnel.getLocalPort());
	}
}
