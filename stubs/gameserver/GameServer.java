/*
 * Stand-in for the game's server (www.game.example) and its files server (files.game.example):
 * a small HTTP server on loopback. start() points the JVM's http.proxyHost/http.proxyPort at it,
 * so the game's URLs stay as they are and reach it as proxy requests. It answers from what it is
 * sent:
 * - api/login/platform.do: {"sso"} made from the token, an empty body without a token;
 * - api/pay/...: {"orderId", "amount"} with a new order id and the amount asked;
 * - any other POST: its form fields as a JSON object;
 * - files.game.example: a multipart upload (app, sso, file) is kept and answered {"url"}; a GET of
 *   that URL gives the file back.
 */
package gameserver;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class GameServer implements HttpHandler {
	private static HttpServer server;
	private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();

	/** Starts the stand-in once and points the JVM's HTTP proxy at it. */
	public static synchronized void start() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			server.createContext("/", new GameServer());
			server.start();
		}
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	public void handle(HttpExchange ex) throws IOException {
		URI uri = ex.getRequestURI();
		String path = uri.getPath();
		Map<String, String> query = form(uri.getRawQuery());
		byte[] body = ex.getRequestBody().readAllBytes();
		byte[] answer;
		try {
			if ("files.game.example".equals(uri.getHost())) {
				answer = body.length > 0 ? upload(ex.getRequestHeaders().getFirst("Content-Type"), body)
						: files.get(path);
			} else if (path.equals("/api/login/platform.do")) {
				String token = query.get("token");
				answer = (token == null || token.isEmpty() ? ""
						: new JSONObject().put("sso", "sso-" + token).toString()).getBytes(UTF_8);
			} else if (path.startsWith("/api/pay/")) {
				answer = new JSONObject().put("orderId", UUID.randomUUID().toString())
						.put("amount", Integer.parseInt(query.get("amount"))).toString().getBytes(UTF_8);
			} else if ("POST".equals(ex.getRequestMethod())) {
				answer = new JSONObject(form(new String(body, UTF_8))).toString().getBytes(UTF_8);
			} else {
				answer = null;
			}
		} catch (Exception e) {
			answer = null;
		}
		ex.sendResponseHeaders(answer == null ? 404 : 200, answer == null || answer.length == 0 ? -1 : answer.length);
		if (answer != null) {
			ex.getResponseBody().write(answer);
		}
		ex.close();
	}

	/** Keeps the uploaded file under a path made from app, sso and its bytes. */
	private byte[] upload(String contentType, byte[] body) throws Exception {
		String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
		Map<String, String> parts = new HashMap<String, String>();
		for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			int name = part.indexOf("name=\"");
			if (head > 0 && name > 0) {
				parts.put(part.substring(name + 6, part.indexOf('"', name + 6)),
						part.substring(head + 4, part.length() - 2));
			}
		}
		byte[] file = parts.get("file").getBytes(ISO_8859_1);
		String path = "/" + text(parts.get("app")) + "/" + text(parts.get("sso")) + "/"
				+ Integer.toHexString(Arrays.hashCode(file));
		files.put(path, file);
		return new JSONObject().put("url", "http://files.game.example" + path).toString().getBytes(UTF_8);
	}

	private static String text(String part) {
		return new String(part.getBytes(ISO_8859_1), UTF_8);
	}

	private static Map<String, String> form(String text) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : text == null ? new String[0] : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}
}
