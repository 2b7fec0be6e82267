package stubs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for every server the app calls: the config server, the game server, the coin server,
 * the FocusM ad server and the file hosts. It runs in this JVM on a free loopback port and makes
 * itself the JVM's HTTP and HTTPS proxy, so the app's own addresses stay as written and nothing
 * leaves this machine. HTTPS arrives as CONNECT and is answered with TLS from stubs/stub.p12.
 *
 * Each request is routed by what it carries: a "package" parameter asks for that package's config
 * (config/PACKAGE.json); /gamelist.php for the catalogue (games.properties, sizes read from the
 * files); a form with uid, idx, coin_resume and type charges the game's coin cost from the uid's
 * balance (coins.properties); /service/freeCampaign.php for the campaigns of the posted mid
 * (campaigns/MID.json); the other /service/ paths are FocusM reports, recorded in reports as
 * asked for (path and query over HTTPS, the whole URL over plain HTTP);
 * /files/NAME serves files/NAME; a multipart upload gets its body back, so the sender sees what
 * arrived. Data comes from a folder, stubs/data by default.
 */
public class StubServer {
	private static final String STORE_PASS = "changeit";

	public final File data;
	/** FocusM report calls received, each as path?query. */
	public final List<String> reports = Collections.synchronizedList(new ArrayList<String>());

	private final Map<String, Integer> balances = new HashMap<String, Integer>();
	private final ServerSocket server;
	private final SSLContext ssl;

	public static StubServer start() throws Exception {
		return start(new File("stubs/data"));
	}

	public static StubServer start(File data) throws Exception {
		StubServer stub = new StubServer(data);
		new Thread(stub::acceptLoop, "stub-server").start();
		String port = String.valueOf(stub.server.getLocalPort());
		for (String scheme : new String[] { "http", "https" }) {
			System.setProperty(scheme + ".proxyHost", "127.0.0.1");
			System.setProperty(scheme + ".proxyPort", port);
		}
		return stub;
	}

	private StubServer(File data) throws Exception {
		this.data = data;
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream("stubs/stub.p12")) {
			keys.load(in, STORE_PASS.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, STORE_PASS.toCharArray());
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(keys);
		ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
		server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
	}

	public int port() {
		return server.getLocalPort();
	}

	/** Stops answering and takes the proxy settings away again. */
	public void stop() throws IOException {
		server.close();
		for (String scheme : new String[] { "http", "https" }) {
			System.clearProperty(scheme + ".proxyHost");
			System.clearProperty(scheme + ".proxyPort");
		}
	}

	private void acceptLoop() {
		while (!server.isClosed()) {
			try {
				final Socket socket = server.accept();
				new Thread(() -> serve(socket), "stub-request").start();
			} catch (IOException e) {
				// closed
			}
		}
	}

	private void serve(Socket socket) {
		try {
			Socket s = socket;
			String head = readHead(s.getInputStream());
			String[] line = head.split("\r\n")[0].split(" ");
			String host;
			if (line[0].equals("CONNECT")) {
				host = line[1].split(":")[0];
				s.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				SSLSocket tls = (SSLSocket) ssl.getSocketFactory().createSocket(s, host, 443, true);
				tls.setUseClientMode(false);
				tls.startHandshake();
				s = tls;
				head = readHead(s.getInputStream());
				line = head.split("\r\n")[0].split(" ");
			} else {
				host = URI.create(line[1]).getHost();
			}
			URI uri = URI.create(line[1]);
			byte[] body = readBody(s.getInputStream(), head);
			Map<String, String> params = parse(uri.getRawQuery());
			boolean form = line[0].equals("POST") && !head.toLowerCase().contains("content-type: application/json");
			if (form && head.toLowerCase().contains("multipart/form-data")) {
				// a multipart upload: its body is echoed back, so the sender sees what arrived
				answer(s.getOutputStream(), new Answer(200, body));
			} else {
				if (form) params.putAll(parse(new String(body, StandardCharsets.UTF_8)));
				answer(s.getOutputStream(), route(host, uri, params, body));
			}
			s.close();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				socket.close();
			} catch (IOException ignored) {
			}
		}
	}

	/** Status and body of the answer. */
	private static class Answer {
		final int status;
		final byte[] body;

		Answer(int status, byte[] body) {
			this.status = status;
			this.body = body;
		}

		Answer(String json) {
			this(200, json.getBytes(StandardCharsets.UTF_8));
		}
	}

	private static final Answer NOT_FOUND = new Answer(404, "not found".getBytes());

	private Answer route(String host, URI uri, Map<String, String> params, byte[] body) throws IOException {
		String path = uri.getPath();
		if (path.endsWith("/gamelist.php")) {
			return new Answer(catalogue(host));
		}
		if (params.containsKey("package")) {
			File config = new File(data, "config/" + params.get("package") + ".json");
			return config.isFile() ? new Answer(read(config)) : NOT_FOUND;
		}
		if (params.containsKey("uid") && params.containsKey("idx") && params.containsKey("coin_resume")
				&& params.containsKey("type")) {
			return new Answer(useCoin(params.get("uid"), params.get("idx")));
		}
		if (path.equals("/service/freeCampaign.php")) {
			Matcher m = Pattern.compile("\"mid\"\\s*:\\s*\"([^\"]*)\"").matcher(new String(body, StandardCharsets.UTF_8));
			File campaigns = new File(data, "campaigns/" + (m.find() ? m.group(1) : "") + ".json");
			if (!new File(data, "campaigns").isDirectory()) {
				return new Answer(500, "campaign store unavailable".getBytes());
			}
			return new Answer(campaigns.isFile() ? read(campaigns) : "{\"result\":false}");
		}
		if (path.startsWith("/service/")) {
			reports.add(uri.toString());
			return new Answer("OK");
		}
		if (path.startsWith("/files/")) {
			File file = new File(data, "files/" + path.substring("/files/".length()));
			return file.isFile() ? new Answer(200, Files.readAllBytes(file.toPath())) : NOT_FOUND;
		}
		return NOT_FOUND;
	}

	/** The games of games.properties as the game server lists them, sizes read from the files. */
	private String catalogue(String host) throws IOException {
		Properties games = properties("games.properties");
		String files = "https://" + host + "/files/";
		StringBuilder json = new StringBuilder("{\"games\":[");
		String[] ids = games.getProperty("games").split(",");
		for (int i = 0; i < ids.length; i++) {
			String g = ids[i].trim() + ".";
			if (i > 0) json.append(',');
			json.append("{\"idx\":").append(ids[i].trim())
				.append(",\"genre\":").append(quote(games.getProperty(g + "genre")))
				.append(",\"title\":").append(quote(games.getProperty(g + "title")))
				.append(",\"description\":").append(quote(games.getProperty(g + "description")))
				.append(",\"url_thumbnail\":").append(quote(files + games.getProperty(g + "thumbnail")))
				.append(",\"thumbnail_size\":").append(size(games.getProperty(g + "thumbnail")))
				.append(",\"url_icon\":").append(quote(files + games.getProperty(g + "icon")))
				.append(",\"icon_size\":").append(size(games.getProperty(g + "icon")))
				.append(",\"url_rom\":").append(quote(files + games.getProperty(g + "rom")))
				.append(",\"rom_size\":").append(size(games.getProperty(g + "rom")))
				.append(",\"coin_cost\":").append(games.getProperty(g + "coin_cost"))
				.append(",\"opt\":{\"buttons\":").append(games.getProperty(g + "buttons"))
				.append("},\"ad\":{\"start\":").append(games.getProperty(g + "ad_start"))
				.append(",\"end\":").append(games.getProperty(g + "ad_end")).append("}}");
		}
		return json.append("]}").toString();
	}

	/** Charges the game's coin cost from the uid's balance; "N" when the balance is short. */
	private synchronized String useCoin(String uid, String idx) throws IOException {
		String cost = properties("games.properties").getProperty(idx + ".coin_cost");
		if (!balances.containsKey(uid)) {
			Properties coins = properties("coins.properties");
			balances.put(uid, Integer.parseInt(coins.getProperty(uid, coins.getProperty("default"))));
		}
		int balance = balances.get(uid);
		String result = "N";
		String msg = "unknown game";
		if (cost != null) {
			msg = "not enough coins";
			if (balance >= Integer.parseInt(cost)) {
				balance -= Integer.parseInt(cost);
				balances.put(uid, balance);
				result = "Y";
				msg = "ok";
			}
		}
		return "{\"uid\":" + quote(uid) + ",\"idx\":" + Long.parseLong(idx) + ",\"coin_remain\":" + balance
				+ ",\"result\":\"" + result + "\",\"msg\":" + quote(msg) + "}";
	}

	private Properties properties(String name) throws IOException {
		Properties p = new Properties();
		try (Reader in = Files.newBufferedReader(new File(data, name).toPath(), StandardCharsets.UTF_8)) {
			p.load(in);
		}
		return p;
	}

	private long size(String file) {
		return new File(data, "files/" + file).length();
	}

	private String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static Map<String, String> parse(String query) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		if (query == null) return params;
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return params;
	}

	/** Reads up to the blank line, byte by byte, so nothing of a TLS handshake is taken. */
	private static String readHead(InputStream in) throws IOException {
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != -1) {
			head.write(b);
			byte[] h = head.toByteArray();
			int n = h.length;
			if (n >= 4 && h[n - 4] == '\r' && h[n - 3] == '\n' && h[n - 2] == '\r' && h[n - 1] == '\n') break;
		}
		return head.toString("ISO-8859-1");
	}

	private static byte[] readBody(InputStream in, String head) throws IOException {
		Matcher m = Pattern.compile("(?i)content-length:\\s*(\\d+)").matcher(head);
		int length = m.find() ? Integer.parseInt(m.group(1)) : 0;
		byte[] body = new byte[length];
		int read = 0;
		while (read < length) {
			int n = in.read(body, read, length - read);
			if (n == -1) break;
			read += n;
		}
		return body;
	}

	private static void answer(OutputStream out, Answer a) throws IOException {
		String head = "HTTP/1.1 " + a.status + (a.status == 200 ? " OK" : " Error") + "\r\nContent-Length: "
				+ a.body.length + "\r\nContent-Type: " + (a.body.length > 0 && a.body[0] == '{' ? "application/json" : "application/octet-stream")
				+ "\r\nConnection: close\r\n\r\n";
		out.write(head.getBytes(StandardCharsets.ISO_8859_1));
		out.write(a.body);
		out.flush();
	}
}
