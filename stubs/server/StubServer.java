package server;

import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.*;
import java.security.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.*;
import javax.net.ssl.*;

/**
 * Backend stand-in: a small working replacement for the app's real HTTP backend, written from the
 * client's calls (business/form/**, BaseDao, HttpUtil) and shared/analysis/api.md. JDK only.
 *
 * <p>HTTPS on 127.0.0.1:443 (API hosts and static pages) and HTTP on 127.0.0.1:80 (file and image
 * hosts); one handler serves every host name on both ports and routes on the path only (a leading
 * /apps is dropped, // collapses to /). Every API reply is HTTP 200 with
 * {"code","msg","data":{...}}; success is S_OK. The session is the cookie JSESSIONID (Path=/), set
 * by login and register; a {@code sid} parameter is accepted too, and api/download.do takes only
 * that (a valid session's sid, else HTTP 403). Verify codes are random, printed on the console
 * and readable through {@link #verifyCode(String)}.
 *
 * <p>Run: {@code java -cp <classes> server.StubServer} (ports from -Dstub.https.port and
 * -Dstub.http.port, key store found as stubs/server/keystore.p12 from the working directory up, or
 * next to -Djavax.net.ssl.trustStore, or in -Dstub.dir). Seed users: see {@link Store}.
 */
public final class StubServer {

	/** Every code this stand-in answers with; each needs a "CODE:=text" line in error_code_map. */
	public static final String[] CODES = {
		"S_OK",
		"INVALID_SESSION",                    // call needs a session and has none
		"USER_EXISTED",                       // e-mail or mobile phone already registered
		"USER_NOT_EXIST",                     // login id / account unknown
		"PASSWORD_ERROR",                     // wrong password or wrong old password
		"PASSWORD_FORMAT_ERROR",              // not 8-30 non-space characters
		"VERIFY_CODE_ERROR",                  // wrong verify code, or none was sent
		"VERIFY_CODE_EXPIRED",                // an old, used or outdated (10 minutes) verify code
		"PARAM_MISSING",                      // a required field is empty
		"PARAM_ERROR",                        // a field has a bad value or format
		"DATA_NOT_FOUND",                     // the id names nothing
		"NO_PERMISSION",                      // not the owner / leader / publisher
		"PROJECT_ONLY_ORG_MEMBER_CAN_TENDER", // tender or tendered list without an org
		"PROJECT_STATUS_ERROR",               // the task's state does not allow this
		"PROJECT_TENDER_EXISTED",             // the org already tendered for this task
		"PROJECT_TENDER_OWN",                 // an org can't tender for its own task
		"ORG_LEADER_TRANSFER_BEFORE_QUIT",    // a leader must hand over before leaving an org
		"ORG_USER_BELONG_TO",                 // the user already belongs to that org
		"ORG_NOT_JOINED",                     // the user has no org (quit, invite, ...)
		"INVITE_ALREADY_DEALT",               // the invitation was already accepted or refused
		"UPLOAD_ERROR",                       // bad upload: no file part, wrong offset, bad data
		"API_NOT_FOUND",                      // unknown path
		"SERVER_ERROR",                       // unexpected failure in the stand-in
	};

	static final Charset UTF8 = Charset.forName("UTF-8");
	static final String COOKIE = "JSESSIONID";
	private static final String LOCK = "server.StubServer.lock";         // interned: one per JVM
	private static final String SHARED = "server.StubServer.verifyCode"; // JVM-wide hand-over
	private static StubServer instance;

	final Store store;
	private final Function<String, String> remote; // set when another class loader runs the server
	private final Map<String, Route> routes = new HashMap<String, Route>();
	private File dir;

	interface Route {
		Map<String, Object> call(Req r);
	}

	/** A reply with a code other than S_OK. */
	static final class ApiError extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final String code;

		ApiError(String code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	static ApiError fail(String code, String msg) {
		return new ApiError(code, msg);
	}

	private StubServer(Function<String, String> remote) {
		this.remote = remote;
		this.store = remote == null ? new Store() : null;
		if (remote == null) {
			new UserApi(store).register(this);
			new OrgApi(store).register(this);
			new TaskApi(store).register(this);
			new FileApi(store).register(this);
		}
	}

	/**
	 * Starts both ports once per JVM on daemon threads and returns the running stand-in. Under a
	 * test runner that loads this class in several class loaders, the later ones get an instance
	 * that reads verify codes from the one already running.
	 */
	@SuppressWarnings("unchecked")
	public static synchronized StubServer start() {
		if (instance != null) return instance;
		synchronized (LOCK) {
			Object running = System.getProperties().get(SHARED);
			if (running instanceof Function) {
				instance = new StubServer((Function<String, String>) running);
				return instance;
			}
			final StubServer s = new StubServer(null);
			s.listen();
			System.getProperties().put(SHARED, new Function<String, String>() {
				public String apply(String target) {
					return s.verifyCode(target);
				}
			});
			instance = s;
			return s;
		}
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("[stub] backend stand-in running: https 127.0.0.1:" + port("https", 443)
			+ ", http 127.0.0.1:" + port("http", 80));
		Thread.currentThread().join();
	}

	/** The last verify code made for this phone number or e-mail address, or null. */
	public String verifyCode(String phoneOrEmail) {
		if (remote != null) return remote.apply(phoneOrEmail);
		synchronized (store) {
			return store.lastCode(phoneOrEmail);
		}
	}

	void on(String path, boolean needsSession, final Route route) {
		routes.put(path, needsSession ? new Route() {
			public Map<String, Object> call(Req r) {
				r.me();
				return route.call(r);
			}
		} : route);
	}

	private static int port(String kind, int dflt) {
		return Integer.parseInt(System.getProperty("stub." + kind + ".port", "" + dflt));
	}

	// ---- start-up -------------------------------------------------------------------------------

	private void listen() {
		dir = findDir();
		final Throwable[] error = new Throwable[1];
		final CountDownLatch done = new CountDownLatch(1);
		// Servers are made on a daemon thread so that their dispatcher threads are daemons too.
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
						public Thread newThread(Runnable r) {
							Thread th = new Thread(r, "stub-server");
							th.setDaemon(true);
							return th;
						}
					});
					InetAddress lo = InetAddress.getByName("127.0.0.1");
					HttpHandler h = new HttpHandler() {
						public void handle(HttpExchange ex) {
							serve(ex);
						}
					};
					HttpsServer https = HttpsServer.create(new InetSocketAddress(lo, port("https", 443)), 64);
					https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
					https.createContext("/", h);
					https.setExecutor(pool);
					HttpServer http = HttpServer.create(new InetSocketAddress(lo, port("http", 80)), 64);
					http.createContext("/", h);
					http.setExecutor(pool);
					https.start();
					http.start();
				} catch (Throwable e) {
					error[0] = e;
				} finally {
					done.countDown();
				}
			}
		}, "stub-server-start");
		t.setDaemon(true);
		t.start();
		try {
			done.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (error[0] != null) throw new IllegalStateException("stand-in backend failed to start", error[0]);
	}

	private static File findDir() {
		List<File> tries = new ArrayList<File>();
		if (System.getProperty("stub.dir") != null) tries.add(new File(System.getProperty("stub.dir")));
		if (System.getProperty("javax.net.ssl.trustStore") != null) {
			tries.add(new File(System.getProperty("javax.net.ssl.trustStore")).getAbsoluteFile().getParentFile());
		}
		for (File d = new File("").getAbsoluteFile(); d != null; d = d.getParentFile()) {
			tries.add(new File(d, "stubs/server"));
		}
		for (File d : tries) {
			if (d != null && new File(d, "keystore.p12").isFile()) return d;
		}
		throw new IllegalStateException("stubs/server/keystore.p12 not found (set -Dstub.dir)");
	}

	private SSLContext sslContext() throws Exception {
		char[] pass = "changeit".toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream(new File(dir, "keystore.p12"));
		try {
			ks.load(in, pass);
		} finally {
			in.close();
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		SSLContext ctx;
		try {
			ctx = SSLContext.getInstance("TLS", "SunJSSE"); // the JDK's own, even if a test adds providers
		} catch (Exception e) {
			ctx = SSLContext.getInstance("TLS");
		}
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	// ---- requests -------------------------------------------------------------------------------

	private void serve(HttpExchange ex) {
		try {
			String raw = ex.getRequestURI().getRawPath();
			String path = raw == null ? "" : raw.replaceAll("/+", "/");
			if (path.equals("/apps") || path.startsWith("/apps/")) path = path.substring(5);
			if (path.startsWith("/")) path = path.substring(1);
			Route route = routes.get(path);
			boolean get = "GET".equals(ex.getRequestMethod()) || "HEAD".equals(ex.getRequestMethod());
			if (route == null && get) {
				serveGet(ex, path);
				return;
			}
			byte[] body = readAll(ex.getRequestBody());
			Map<String, Object> reply;
			synchronized (store) {
				reply = call(ex, path, route, body);
			}
			send(ex, 200, "application/json;charset=UTF-8", Json.write(reply).getBytes(UTF8), null);
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			ex.close();
		}
	}

	private Map<String, Object> call(HttpExchange ex, String path, Route route, byte[] body) {
		Req r = new Req(ex, path, body, store);
		String code = "S_OK";
		String msg = "ok";
		Map<String, Object> data;
		try {
			if (route == null) throw fail("API_NOT_FOUND", "no such api: " + path);
			store.tick();
			data = route.call(r);
			if (data == null) data = Json.obj();
		} catch (ApiError e) {
			code = e.code;
			msg = e.getMessage();
			data = Json.obj();
		} catch (RuntimeException e) {
			e.printStackTrace();
			code = "SERVER_ERROR";
			msg = String.valueOf(e);
			data = Json.obj();
		}
		if (!"S_OK".equals(code)) System.out.println("[stub] " + path + " -> " + code + " (" + msg + ")");
		for (String c : r.cookies) ex.getResponseHeaders().add("Set-Cookie", c);
		return Json.obj("code", code, "msg", msg, "data", data);
	}

	private void serveGet(HttpExchange ex, String path) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		Req.parseForm(ex.getRequestURI().getRawQuery(), q);
		if (path.startsWith("weixin/") && path.substring(7).matches("[a-z]+")) {
			File f = new File(new File(dir, "pages"), path.substring(7) + ".html");
			if (f.isFile()) {
				send(ex, 200, "text/html;charset=UTF-8", readAll(new FileInputStream(f)), null);
				return;
			}
		}
		byte[] page = null;
		String type = "text/html;charset=UTF-8";
		if (path.isEmpty()) { // the static host's root: links to the pages
			StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><body><h1>Pages</h1>");
			String[] names = new File(dir, "pages").list();
			if (names == null) names = new String[0];
			Arrays.sort(names);
			for (String n : names) sb.append("<p><a href=\"/weixin/").append(n.replace(".html", "")).append("\">")
				.append(n.replace(".html", "")).append("</a></p>");
			page = sb.append("</body></html>").toString().getBytes(UTF8);
		}
		String disposition = null;
		Store.FileEntry file = null;
		boolean denied = false;
		synchronized (store) {
			if (path.startsWith("features/")) {
				page = store.featurePage(path.substring(9));
			} else if (path.equals("api/download.do")) { // DownloadManager sends no cookie: the session is sid
				denied = !store.sessions.containsKey(q.get("sid"));
				file = denied ? null : store.files.get(Req.toInt(q.get("alysourceid")));
				if (file != null) disposition = "attachment; filename=\"" + file.name.replace("\"", "") + "\"";
			} else {
				file = store.filesByKey.get(path);
			}
		}
		if (file != null) {
			page = file.bytes;
			type = file.mime;
		}
		if (denied) {
			send(ex, 403, "text/plain;charset=UTF-8", "no valid session (sid)".getBytes(UTF8), null);
		} else if (page == null) {
			send(ex, 404, "text/plain;charset=UTF-8", ("not found: /" + path).getBytes(UTF8), null);
		} else {
			send(ex, 200, type, page, disposition);
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body, String disposition)
		throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		if (disposition != null) ex.getResponseHeaders().set("Content-Disposition", disposition);
		boolean head = "HEAD".equals(ex.getRequestMethod());
		ex.sendResponseHeaders(status, head ? -1 : body.length);
		if (!head) {
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[16384];
			int n;
			while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/** One API request: parameters (names case-insensitive), raw body, session user. */
	static final class Req {
		final String path;
		final byte[] body;
		final String contentType;
		final com.sun.net.httpserver.Headers headers;
		final Map<String, String> p = new LinkedHashMap<String, String>();
		final List<String> cookies = new ArrayList<String>();
		final Store store;
		String sid;

		Req(HttpExchange ex, String path, byte[] body, Store store) {
			this.path = path;
			this.body = body;
			this.store = store;
			this.headers = ex.getRequestHeaders();
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			this.contentType = ct == null ? "" : ct;
			parseForm(ex.getRequestURI().getRawQuery(), p);
			boolean multipart = contentType.toLowerCase().startsWith("multipart/")
				|| (body.length > 2 && body[0] == '-' && body[1] == '-');
			if (!multipart) parseForm(new String(body, UTF8), p);
			String cookie = ex.getRequestHeaders().getFirst("Cookie");
			if (cookie != null) {
				for (String part : cookie.split(";")) {
					String[] kv = part.trim().split("=", 2);
					if (kv.length == 2 && kv[0].equals(COOKIE)) sid = kv[1];
					if (kv.length == 1 && store.sessions.containsKey(kv[0])) sid = kv[0]; // a bare session id
				}
			}
			if ((sid == null || !store.sessions.containsKey(sid)) && p.get("sid") != null) sid = p.get("sid");
		}

		static void parseForm(String s, Map<String, String> into) {
			if (s == null) return;
			for (String pair : s.split("&")) {
				if (pair.isEmpty()) continue;
				int eq = pair.indexOf('=');
				String k = eq < 0 ? pair : pair.substring(0, eq);
				String v = eq < 0 ? "" : pair.substring(eq + 1);
				into.put(decode(k).toLowerCase(), decode(v));
			}
		}

		static String decode(String s) {
			try {
				return URLDecoder.decode(s, "UTF-8");
			} catch (IllegalArgumentException e) {
				return s;
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}

		static int toInt(String s) {
			try {
				return s == null ? 0 : Integer.parseInt(s.trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		/** The session user or null. */
		Store.User user() {
			Integer id = sid == null ? null : store.sessions.get(sid);
			return id == null ? null : store.users.get(id);
		}

		/** The session user; INVALID_SESSION without one. */
		Store.User me() {
			Store.User u = user();
			if (u == null) throw fail("INVALID_SESSION", "no valid session");
			return u;
		}

		boolean has(String... names) {
			return str(names) != null;
		}

		/** The first of these parameters with a value, else "" if one was sent empty, else null. */
		String str(String... names) {
			String empty = null;
			for (String n : names) {
				String v = p.get(n.toLowerCase());
				if (v != null && !v.trim().isEmpty()) return v;
				if (v != null) empty = v;
			}
			return empty;
		}

		/** Trimmed value; PARAM_MISSING when absent or blank. */
		String need(String... names) {
			String v = str(names);
			if (v == null || v.trim().isEmpty()) throw fail("PARAM_MISSING", names[0] + " is required");
			return v.trim();
		}

		/** Integer value; 0 when absent or empty; PARAM_ERROR when not a number. */
		int num(String... names) {
			String v = str(names);
			if (v == null || v.trim().isEmpty() || v.equals("null")) return 0;
			try {
				return Integer.parseInt(v.trim());
			} catch (NumberFormatException e) {
				throw fail("PARAM_ERROR", names[0] + " must be a number");
			}
		}

		void setSession(String id) {
			sid = id;
			cookies.add(COOKIE + "=" + id + "; Path=/" + (id.isEmpty() ? "; Max-Age=0" : ""));
		}
	}
}
