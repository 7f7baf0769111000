/*
 * Stand-in for the servers the app talks to, which can't be had here: the pollen data server (the
 * feed and today's map), the mail subscription server and the push registration server. On
 * 127.0.0.1 port 80 it serves the files of a data folder and takes the subscription posts; on port
 * 443, over TLS with the key that the build makes (system properties stub.keystore and
 * stub.password), it takes the push registrations and unregistrations. Every post is recorded and
 * printed.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

	private static final String MAIL_OK = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><response><status>OK</status></response>";

	private static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private static HttpServer http;
	private static HttpsServer https;

	private StubServer() {
	}

	public static synchronized void start(final File dataFolder) throws Exception {
		if (http != null)
			return;
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		http.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				File file = new File(dataFolder, exchange.getRequestURI().getPath());
				if (file.isFile() && file.getParentFile().equals(dataFolder))
					answer(exchange, 200, Files.readAllBytes(file.toPath()));
				else
					answer(exchange, 404, new byte[0]);
			}
		});
		http.createContext("/genericservice/code/servlet/Redirect", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String host = exchange.getRequestHeaders().getFirst("Host");
				String list = host.startsWith("m13.") ? "subscribe" : "newsletter";
				record(list + " " + form(exchange).get("email"));
				answer(exchange, 200, MAIL_OK.getBytes(StandardCharsets.UTF_8));
			}
		});
		http.start();

		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		https.createContext("/api/v1/token/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> fields = form(exchange);
				String path = exchange.getRequestURI().getPath();
				record("push " + path.substring(path.lastIndexOf('/') + 1) + " token=" + fields.get("token") + " app=" + fields.get("app")
						+ " X-Auth-Hash=" + exchange.getRequestHeaders().getFirst("X-Auth-Hash"));
				answer(exchange, 200, "OK".getBytes(StandardCharsets.UTF_8));
			}
		});
		https.start();
	}

	public static synchronized void stop() {
		if (http != null) {
			http.stop(0);
			https.stop(0);
			http = null;
			https = null;
		}
	}

	/**
	 * What was posted so far, oldest first: "subscribe ADDRESS", "newsletter ADDRESS" and
	 * "push register|unregister token=… app=… X-Auth-Hash=…".
	 */
	public static List<String> requests() {
		synchronized (requests) {
			return new ArrayList<String>(requests);
		}
	}

	private static void record(String request) {
		requests.add(request);
		System.out.println("stub server: " + request);
	}

	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		Map<String, String> fields = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			String[] parts = pair.split("=", 2);
			if (parts.length == 2)
				fields.put(URLDecoder.decode(parts[0], "UTF-8"), URLDecoder.decode(parts[1], "UTF-8"));
		}
		return fields;
	}

	private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static SSLContext sslContext() throws Exception {
		char[] password = System.getProperty("stub.password").toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		FileInputStream in = new FileInputStream(System.getProperty("stub.keystore"));
		keyStore.load(in, password);
		in.close();
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), null, null);
		return context;
	}
}
