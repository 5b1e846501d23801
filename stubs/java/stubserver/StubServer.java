// Stand-in for the app's HTTP JSON servers (every *.example host): serves Store on 127.0.0.1 over http and https.
package stubserver;

import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.*;
import java.util.*;
import java.util.concurrent.Executors;
import javax.net.ssl.*;

public class StubServer {
	public static void main(String[] args) throws Exception {
		start();
		System.out.println("stubserver: http " + port("http", 80) + ", https " + port("https", 443));
		Thread.currentThread().join();
	}

	/** Starts both servers once per JVM (the flag is a system property, so it holds across classloaders). */
	public static synchronized void start() {
		if (System.getProperty("stubserver.running") != null) return;
		try {
			Store st = new Store(System.getProperty("stubserver.data", "stubs/server-data.json"));
			char[] pw = "changeit".toCharArray();
			KeyStore ks = KeyStore.getInstance("JKS");
			try (InputStream in = new FileInputStream(System.getProperty("stubserver.keystore", "stubs/server.jks"))) {
				ks.load(in, pw);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
			kmf.init(ks, pw);
			SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
			ssl.init(kmf.getKeyManagers(), null, null);
			Provider cs = Security.getProvider("Conscrypt"); // Robolectric's Conscrypt breaks JSSE's first setup of its EC groups
			if (cs != null) Security.removeProvider("Conscrypt");
			ssl.createSSLEngine();
			if (cs != null) Security.insertProviderAt(cs, 1);
			HttpServer a = HttpServer.create(new InetSocketAddress(System.getProperty("stubserver.host", "127.0.0.1"), port("http", 80)), 64);
			HttpsServer b = HttpsServer.create(new InetSocketAddress(System.getProperty("stubserver.host", "127.0.0.1"), port("https", 443)), 64);
			b.setHttpsConfigurator(new HttpsConfigurator(ssl));
			for (HttpServer s : new HttpServer[] { a, b }) {
				s.createContext("/", ex -> serve(st, ex));
				s.setExecutor(Executors.newCachedThreadPool(r -> {
					Thread t = new Thread(r);
					t.setDaemon(true);
					return t;
				}));
			}
			Thread t = new Thread(() -> { a.start(); b.start(); }); // the dispatcher threads inherit daemon
			t.setDaemon(true);
			t.start();
			t.join();
			System.setProperty("stubserver.running", "1");
		} catch (Exception e) {
			throw new IllegalStateException("stubserver: " + e, e);
		}
	}

	static int port(String k, int d) {
		return Integer.getInteger("stubserver." + k, d);
	}

	static void serve(Store st, HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		byte[] body = ex.getRequestBody().readAllBytes(), file = null;
		form(ex.getRequestURI().getRawQuery(), p);
		String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		int bi = ct.indexOf("boundary=");
		if (ct.startsWith("multipart/") && bi > 0)
			file = multipart(body, ("--" + ct.substring(bi + 9).split(";")[0].replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1), p);
		else
			form(new String(body, StandardCharsets.UTF_8), p);
		String host = ex.getRequestHeaders().getFirst("Host");
		int hp = port("http", 80);
		String base = "http://" + (host == null ? "127.0.0.1" : host.replaceFirst(":\\d+$", "")) + (hp == 80 ? "" : ":" + hp);
		Store.Out o = st.handle(ex.getRequestURI().getPath().replaceAll("/+", "/"), p, file, base);
		ex.getResponseHeaders().set("Content-Type", o.type);
		ex.sendResponseHeaders(o.code, o.body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(o.body);
		}
	}

	static void form(String s, Map<String, String> p) {
		if (s != null && !s.isEmpty())
			for (String kv : s.split("&")) {
				int i = kv.indexOf('=');
				if (i != 0) p.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
			}
	}

	static String dec(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	/** Puts the text parts into p and returns the bytes of the file part (null if none). */
	static byte[] multipart(byte[] b, byte[] sep, Map<String, String> p) {
		byte[] file = null;
		for (int i = find(b, sep, 0), e; i >= 0 && (e = find(b, sep, i + sep.length)) >= 0; i = e) {
			int s = i + sep.length + 2, h = find(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), s);
			if (h < 0 || h > e) break;
			String head = new String(b, s, h - s, StandardCharsets.UTF_8);
			byte[] v = Arrays.copyOfRange(b, h + 4, Math.max(h + 4, e - 2));
			if (head.contains("filename=")) file = v;
			else p.put(head.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1"), new String(v, StandardCharsets.UTF_8));
		}
		return file;
	}

	static int find(byte[] b, byte[] x, int from) {
		outer: for (int i = from; i <= b.length - x.length; i++) {
			for (int j = 0; j < x.length; j++)
				if (b[i + j] != x[j]) continue outer;
			return i;
		}
		return -1;
	}
}
