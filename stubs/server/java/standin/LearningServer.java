/*
 * Stand-in learning server (stubs/server). The app's real server can't be had, so this small HTTP server
 * answers the app's requests on this machine: it reads its data from stubs/server/data.json, keeps sessions,
 * passwords, new users, progress, case studies and answers in memory while it runs, and computes every answer
 * from those. Images, videos and subtitle files it names are served from stubs/server/files.
 * Start it alone with: java -cp <classes:gson> standin.LearningServer [port]   (default 8765, the port that
 * R.string.App_Server names); the tests start it in-process.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

public class LearningServer {
	public static final int DEFAULT_PORT = 8765;
	static final Gson GSON = new GsonBuilder().serializeNulls().create();

	/** Answers one request; throws Status to answer with a bare status code. */
	public interface Endpoint {
		Response handle(Request request) throws Exception;
	}

	private final int port;
	private final Path home;
	private final Map<String, Endpoint> endpoints = new HashMap<>();
	private final Map<String, Boolean> signedIn = new HashMap<>();
	private HttpServer http;

	/** The data of data.json, with the users that registered since the start. */
	JsonObject data;
	/** Open session of each user, by email. */
	final Map<String, String> sessions = new HashMap<>();
	/** Stored progress: "custId/courseId/chapterId/objectTypeId/objectId" -> {Progressed, Completed}. */
	final Map<String, int[]> progress = new LinkedHashMap<>();
	/** Free for each part's own state (case studies, answers...), cleared with the rest. */
	final Map<String, Object> state = new HashMap<>();
	private int nextSession = 1;

	public LearningServer(int port, Path home) {
		this.port = port;
		this.home = home;
		FileEndpoints.register(this);
		AccountEndpoints.register(this);
		CourseEndpoints.register(this);
		ProgressEndpoints.register(this);
		TermsEndpoints.register(this);
		ChapterTestEndpoints.register(this);
		VideoEndpoints.register(this);
		StudyGuideEndpoints.register(this);
		CaseStudyEndpoints.register(this);
		reset();
	}

	/** The server of this project's checkout, at the port that App_Server names. */
	public static LearningServer local() {
		return new LearningServer(DEFAULT_PORT, Paths.get("stubs", "server"));
	}

	public static void main(String[] args) throws IOException {
		LearningServer server = new LearningServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT,
				Paths.get("stubs", "server"));
		server.start();
		System.out.println("Stand-in learning server on " + server.baseUrl());
	}

	/**
	 * Adds a path (without the leading slash; one that ends in "/" takes every path under it); signIn says
	 * whether it needs the user's open session.
	 */
	void add(String path, boolean signIn, Endpoint endpoint) {
		endpoints.put(path, endpoint);
		signedIn.put(path, signIn);
	}

	/** The registered path that answers a request path: itself, or the longest folder above it. */
	private String route(String path) {
		if (endpoints.containsKey(path)) {
			return path;
		}
		for (int slash = path.lastIndexOf('/'); slash >= 0; slash = path.lastIndexOf('/', slash - 1)) {
			if (endpoints.containsKey(path.substring(0, slash + 1))) {
				return path.substring(0, slash + 1);
			}
		}
		return null;
	}

	public synchronized void start() throws IOException {
		if (http != null) {
			return;
		}
		http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		http.setExecutor(Executors.newCachedThreadPool());
		http.createContext("/", this::serve);
		http.start();
	}

	public synchronized void stop() {
		if (http != null) {
			http.stop(0);
			http = null;
		}
	}

	/** Back to the data of data.json, with no session, progress or other state. */
	public synchronized void reset() {
		try {
			data = JsonParser.parseString(Files.readString(home.resolve("data.json"))).getAsJsonObject();
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + home.resolve("data.json"), e);
		}
		sessions.clear();
		progress.clear();
		state.clear();
	}

	/** Changes the data of data.json until the next reset, as when the server's records change. */
	public synchronized void edit(Consumer<JsonObject> change) {
		change.accept(data);
	}

	public String baseUrl() {
		return "http://localhost:" + port + "/";
	}

	/** An address that data.json gives relative to the server, made absolute. */
	String url(String relative) {
		return relative == null || relative.startsWith("http") ? relative : baseUrl() + relative;
	}

	Path files() {
		return home.resolve("files");
	}

	synchronized String openSession(String email) {
		String session = "S" + (nextSession++) + "-" + Long.toHexString(System.nanoTime());
		sessions.put(email.toLowerCase(), session);
		return session;
	}

	// ---- data lookups shared by the parts ----

	JsonArray array(String name) {
		return data.has(name) ? data.getAsJsonArray(name) : new JsonArray();
	}

	JsonObject find(String arrayName, String key, int value) {
		for (JsonElement e : array(arrayName)) {
			JsonObject o = e.getAsJsonObject();
			if (o.has(key) && o.get(key).getAsInt() == value) {
				return o;
			}
		}
		return null;
	}

	JsonObject userByEmail(String email) {
		for (JsonElement e : array("users")) {
			JsonObject user = e.getAsJsonObject();
			if (user.get("Email").getAsString().equalsIgnoreCase(email.trim())) {
				return user;
			}
		}
		return null;
	}

	JsonObject course(int courseId) {
		return find("courses", "CourseId", courseId);
	}

	/** The user's enrolment in a course, found by CustomerCourseId or, when that is 0, by CourseId. */
	JsonObject enrolment(JsonObject user, int customerCourseId, int courseId) {
		for (JsonElement e : user.getAsJsonArray("enrolments")) {
			JsonObject enrolment = e.getAsJsonObject();
			if (customerCourseId != 0 ? enrolment.get("CustomerCourseId").getAsInt() == customerCourseId
					: enrolment.get("CourseId").getAsInt() == courseId) {
				return enrolment;
			}
		}
		return null;
	}

	static boolean isActive(JsonObject enrolment) {
		return !LocalDate.parse(enrolment.get("ValidTill").getAsString()).isBefore(LocalDate.now());
	}

	/** A chapter of any course. */
	JsonObject chapter(int chapterId) {
		for (JsonElement c : array("courses")) {
			for (JsonElement ch : c.getAsJsonObject().getAsJsonArray("chapters")) {
				if (ch.getAsJsonObject().get("ChapterId").getAsInt() == chapterId) {
					return ch.getAsJsonObject();
				}
			}
		}
		return null;
	}

	/** The entries of a per-chapter section of data.json (such as "videos"), [] when it has none. */
	JsonArray chapterItems(String section, int chapterId) {
		JsonObject bySection = data.has(section) ? data.getAsJsonObject(section) : new JsonObject();
		String key = String.valueOf(chapterId);
		return bySection.has(key) ? bySection.getAsJsonArray(key) : new JsonArray();
	}

	/** The entries of a per-chapter section in the given language (0 means 1); those without LanguageId are in all. */
	JsonArray chapterItems(String section, int chapterId, int languageId) {
		JsonArray all = chapterItems(section, chapterId);
		JsonArray inLanguage = new JsonArray();
		for (JsonElement e : all) {
			JsonObject o = e.getAsJsonObject();
			if (!o.has("LanguageId") || o.get("LanguageId").getAsInt() == (languageId == 0 ? 1 : languageId)) {
				inLanguage.add(o);
			}
		}
		return inLanguage;
	}

	// ---- progress ----

	static String progressKey(int custId, int courseId, int chapterId, int objectTypeId, int objectId) {
		return custId + "/" + courseId + "/" + chapterId + "/" + objectTypeId + "/" + objectId;
	}

	/** {Progressed, Completed} stored for one object, {0, 0} when nothing was posted. */
	public synchronized int[] progressOf(int custId, int courseId, int chapterId, int objectTypeId, int objectId) {
		int[] stored = progress.get(progressKey(custId, courseId, chapterId, objectTypeId, objectId));
		return stored == null ? new int[] { 0, 0 } : stored.clone();
	}

	public synchronized void storeProgress(int custId, int courseId, int chapterId, int objectTypeId, int objectId,
			int progressed, int completed) {
		progress.put(progressKey(custId, courseId, chapterId, objectTypeId, objectId),
				new int[] { progressed, completed });
	}

	// ---- HTTP ----

	private void serve(HttpExchange exchange) throws IOException {
		Response response;
		try {
			Request request = new Request(this, exchange);
			String path = request.path;
			String route = route(path);
			Endpoint endpoint = endpoints.get(route);
			if (endpoint == null) {
				response = Response.status(404);
			} else {
				if (signedIn.get(route)) {
					request.requireSession();
				}
				synchronized (this) {
					response = endpoint.handle(request);
				}
			}
		} catch (Status status) {
			response = Response.status(status.code);
		} catch (Exception e) {
			e.printStackTrace();
			response = Response.status(500);
		}
		byte[] body = response.body;
		if (response.contentType != null) {
			exchange.getResponseHeaders().set("Content-Type", response.contentType);
		}
		exchange.sendResponseHeaders(response.code, body == null ? -1 : body.length == 0 ? -1 : body.length);
		if (body != null && body.length > 0) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
		exchange.close();
	}

	/** Thrown by an endpoint to answer with a status code and no body. */
	static class Status extends Exception {
		final int code;

		Status(int code) {
			super("HTTP " + code);
			this.code = code;
		}
	}

	/** One request: its path, query and form parameters, body and signed-in user. */
	static class Request {
		final LearningServer server;
		final String method;
		final String path;
		final Map<String, String> query;
		final String body;
		final Map<String, String> form;
		final String authorization;
		JsonObject user;

		Request(LearningServer server, HttpExchange exchange) throws IOException {
			this.server = server;
			method = exchange.getRequestMethod();
			String rawPath = exchange.getRequestURI().getRawPath();
			path = decode(rawPath.startsWith("/") ? rawPath.substring(1) : rawPath, StandardCharsets.UTF_8);
			query = parse(exchange.getRequestURI().getRawQuery(), StandardCharsets.UTF_8);
			// The app's HttpClient sends its bodies as ISO-8859-1, whatever the header says.
			body = new String(readAll(exchange.getRequestBody()), StandardCharsets.ISO_8859_1);
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			form = type != null && type.startsWith("application/x-www-form-urlencoded")
					? parse(body, StandardCharsets.ISO_8859_1) : new HashMap<>();
			authorization = exchange.getRequestHeaders().getFirst("Authorization");
		}

		/** The user whose open session the Authorization header names ("<word> <email>:<session>"); else 401. */
		JsonObject requireSession() throws Status {
			if (authorization != null) {
				String credentials = authorization.substring(authorization.indexOf(' ') + 1);
				int colon = credentials.lastIndexOf(':');
				if (colon > 0) {
					String email = credentials.substring(0, colon);
					String session = credentials.substring(colon + 1);
					synchronized (server) {
						JsonObject found = server.userByEmail(email);
						if (found != null && session.equals(server.sessions.get(email.toLowerCase()))) {
							user = found;
							return user;
						}
					}
				}
			}
			throw new Status(401);
		}

		int custId() {
			return user.get("CustId").getAsInt();
		}

		String param(String name) {
			String value = query.get(name);
			return value != null ? value : form.get(name);
		}

		/** An int parameter of the query or the form, or the given default when it is absent or blank. */
		int intParam(String name, int otherwise) {
			String value = param(name);
			try {
				return value == null || value.trim().isEmpty() ? otherwise : Integer.parseInt(value.trim());
			} catch (NumberFormatException e) {
				return otherwise;
			}
		}

		/** The JSON body, decoded as the app sends it. */
		JsonElement json() {
			return JsonParser.parseString(body);
		}

		private static Map<String, String> parse(String raw, java.nio.charset.Charset charset) {
			Map<String, String> map = new LinkedHashMap<>();
			if (raw == null || raw.isEmpty()) {
				return map;
			}
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				map.put(decode(key, charset), decode(value, charset));
			}
			return map;
		}

		private static String decode(String text, java.nio.charset.Charset charset) {
			try {
				return URLDecoder.decode(text, charset.name());
			} catch (UnsupportedEncodingException | IllegalArgumentException e) {
				return text;
			}
		}

		private static byte[] readAll(InputStream in) throws IOException {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		}
	}

	/** A status, a content type and a body. */
	static class Response {
		final int code;
		final String contentType;
		final byte[] body;

		Response(int code, String contentType, byte[] body) {
			this.code = code;
			this.contentType = contentType;
			this.body = body;
		}

		static Response json(JsonElement json) {
			return json(200, json);
		}

		static Response json(int code, JsonElement json) {
			return new Response(code, "application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
		}

		static Response text(int code, String text) {
			return new Response(code, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
		}

		/** A bare status. The app's GET helper reads the status only after a body, so all but 204 carry one. */
		static Response status(int code) {
			if (code == 204) {
				return new Response(code, null, null);
			}
			JsonObject message = new JsonObject();
			message.addProperty("Status", code);
			return json(code, message);
		}
	}
}
