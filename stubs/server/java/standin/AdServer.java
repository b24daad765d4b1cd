package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the kit's ad and score server, which cannot be had here. The kit's code keeps its
 * fixed http:// URLs; this server is reached as their HTTP proxy (http.proxyHost/http.proxyPort),
 * so every host is answered here, by path:
 * getAdSetting.do serves the settings file it was given (properties text);
 * getAppOfferScore.do, addAppOfferScore.do and spendAppOfferScore.do keep a running score total
 * per imei and answer {"flag":..,"totalScore":..};
 * any other .do is a report, acknowledged; every .do call is counted by name;
 * other paths are files served from a folder, with byte ranges.
 */
public class AdServer implements HttpHandler {

	private final HttpServer server;
	private final File settingsFile;
	private final File filesDir;
	private final Map<String, Integer> scores = new ConcurrentHashMap<String, Integer>();
	private final Map<String, Integer> reports = new ConcurrentHashMap<String, Integer>();
	private final Map<String, String> answers = new ConcurrentHashMap<String, String>();

	public AdServer(File settingsFile, File filesDir) throws IOException {
		this.settingsFile = settingsFile;
		this.filesDir = filesDir;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this);
	}

	/** Starts serving and makes this JVM's plain HTTP go through this server. */
	public AdServer start() {
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(getPort()));
		return this;
	}

	public void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** How many times the .do with this name (such as "adDownBegin") was called. */
	public int getReportCount(String name) {
		Integer count = reports.get(name);
		return count == null ? 0 : count;
	}

	public int getTotalScore(String imei) {
		Integer total = scores.get(imei);
		return total == null ? 0 : total;
	}

	public void setTotalScore(String imei, int totalScore) {
		scores.put(imei, totalScore);
	}

	/** Answers the .do with this name by the given text from now on, instead of its usual answer. */
	public void answer(String name, String body) {
		answers.put(name, body);
	}

	public void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			String name = path.substring(path.lastIndexOf('/') + 1);
			if (!name.endsWith(".do")) {
				serveFile(exchange, new File(filesDir, path));
				return;
			}
			name = name.substring(0, name.length() - 3);
			Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
			synchronized (reports) {
				reports.put(name, getReportCount(name) + 1);
			}
			String answer = answers.get(name);
			if (answer != null) {
				send(exchange, 200, answer);
			} else if (name.equals("getAdSetting")) {
				if (settingsFile.isFile()) {
					send(exchange, 200, new String(Files.readAllBytes(settingsFile.toPath()), StandardCharsets.UTF_8));
				} else {
					send(exchange, 404, "");
				}
			} else if (name.equals("getAppOfferScore") || name.equals("addAppOfferScore")
					|| name.equals("spendAppOfferScore")) {
				send(exchange, 200, score(name, query));
			} else {
				send(exchange, 200, "ok");
			}
		} finally {
			exchange.close();
		}
	}

	private String score(String name, Map<String, String> query) {
		synchronized (scores) {
			String imei = String.valueOf(query.get("imei"));
			int total = getTotalScore(imei);
			boolean flag = true;
			if (!name.equals("getAppOfferScore")) {
				int score;
				try {
					score = Integer.parseInt(query.get("score"));
				} catch (NumberFormatException e) {
					score = -1;
				}
				if (score < 0 || (name.equals("spendAppOfferScore") && score > total)) {
					flag = false;
				} else {
					total += name.equals("addAppOfferScore") ? score : -score;
					scores.put(imei, total);
				}
			}
			return "{\"flag\":" + flag + ",\"totalScore\":" + total + "}";
		}
	}

	private void serveFile(HttpExchange exchange, File file) throws IOException {
		if (!file.isFile()) {
			send(exchange, 404, "");
			return;
		}
		long length = file.length();
		long start = 0;
		long end = length - 1;
		int code = 200;
		String range = exchange.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=")) {
			String[] parts = range.substring(6).split("-", 2);
			start = Long.parseLong(parts[0].trim());
			if (parts.length > 1 && parts[1].trim().length() > 0) {
				end = Math.min(end, Long.parseLong(parts[1].trim()));
			}
			if (start > end) {
				exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
				send(exchange, 416, "");
				return;
			}
			code = 206;
			exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
		}
		exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
		long count = end - start + 1;
		exchange.sendResponseHeaders(code, count == 0 ? -1 : count);
		RandomAccessFile in = new RandomAccessFile(file, "r");
		try {
			OutputStream out = exchange.getResponseBody();
			in.seek(start);
			byte[] buffer = new byte[16 * 1024];
			while (count > 0) {
				int len = in.read(buffer, 0, (int) Math.min(buffer.length, count));
				if (len < 0) {
					break;
				}
				out.write(buffer, 0, len);
				count -= len;
			}
		} finally {
			in.close();
		}
	}

	private static void send(HttpExchange exchange, int code, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0) {
			exchange.getResponseBody().write(bytes);
		}
	}

	private static Map<String, String> parseQuery(String rawQuery) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				String[] kv = pair.split("=", 2);
				query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
		}
		return query;
	}
}
