/*
 * Stand-in for KitchenTimer's update server, which is outside code and not here. Run it with
 * `java stubs/UpdateServer.java PORT DIR` and point BaseControl.basePath at
 * http://127.0.0.1:PORT/index.php?s=/ . A POST to ...?s=/Android/checkVersion with the form fields
 * versionName and appName answers the address of the newest DIR/<appName>-<version>.apk that is
 * newer than versionName, or an empty body. A GET serves those apk files.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

public class UpdateServer {
	public static void main(String[] args) throws IOException {
		Path dir = Paths.get(args[1]);
		HttpServer server = HttpServer.create(
				new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			if (exchange.getRequestMethod().equals("POST")
					&& "s=/Android/checkVersion".equals(exchange.getRequestURI().getQuery())) {
				String apk = newestApk(dir, form(exchange));
				reply(exchange, 200, apk == null ? ""
						: "http://" + exchange.getRequestHeaders().getFirst("Host") + "/" + apk);
			} else {
				Path file = dir.resolve(path.substring(path.lastIndexOf('/') + 1));
				if (exchange.getRequestMethod().equals("GET") && path.endsWith(".apk")
						&& Files.isRegularFile(file)) {
					exchange.sendResponseHeaders(200, Files.size(file));
					Files.copy(file, exchange.getResponseBody());
					exchange.close();
				} else {
					reply(exchange, 404, "");
				}
			}
		});
		server.start();
	}

	static Map<String, String> form(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
			String[] nameValue = pair.split("=", 2);
			form.put(URLDecoder.decode(nameValue[0], UTF_8),
					nameValue.length > 1 ? URLDecoder.decode(nameValue[1], UTF_8) : "");
		}
		return form;
	}

	static String newestApk(Path dir, Map<String, String> form) throws IOException {
		String prefix = form.get("appName") + "-", newest = form.get("versionName"), found = null;
		try (DirectoryStream<Path> apks = Files.newDirectoryStream(dir, prefix + "*.apk")) {
			for (Path apk : apks) {
				String name = apk.getFileName().toString();
				String version = name.substring(prefix.length(), name.length() - ".apk".length());
				if (newer(version, newest)) {
					newest = version;
					found = name;
				}
			}
		}
		return found;
	}

	/** Compares dotted versions number by number: 1.0.10 is newer than 1.0.9. */
	static boolean newer(String version, String than) {
		String[] a = version.split("\\."), b = than.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int diff = (i < a.length ? Integer.parseInt(a[i]) : 0)
					- (i < b.length ? Integer.parseInt(b[i]) : 0);
			if (diff != 0) {
				return diff > 0;
			}
		}
		return false;
	}

	static void reply(HttpExchange exchange, int status, String text) throws IOException {
		byte[] body = text.getBytes(UTF_8);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}
}
