/*
 * Part of the stand-in learning server (stubs/server): signing in and out, passwords, the free-course
 * catalogue and registration.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Random;

import standin.LearningServer.Request;
import standin.LearningServer.Response;
import standin.LearningServer.Status;

/**
 * Registers the account routes on a LearningServer; each handler reads the request's parameters
 * and the server's shared users, courses and sessions. Login answers 401 for an unknown email or a
 * wrong password, and 409 when a session for the lower-cased email is already open and ForceLogin
 * is not "true"; otherwise it opens a session and returns the user's names, the session id and the
 * server's base URL. Logout and ChangePassword are added with true, and their handlers read
 * request.user. Registration needs a non-empty JSON array whose first element carries the email
 * and first name. It creates the user when none exists and adds an enrolment for each chosen free
 * course where server.enrolment finds none.
 */
class AccountEndpoints {
	/** The version of the app that the store offers; the app asks for an update when it is newer than its own. */
	static final String ANDROID_APP_VERSION = "1.0";

	static void register(LearningServer server) {
		server.add("api/Account/Login", false, AccountEndpoints::login);
		server.add("api/Account/Logout", true, request -> {
			server.sessions.remove(request.user.get("Email").getAsString().toLowerCase());
			JsonObject body = new JsonObject();
			body.addProperty("LoggedOut", true);
			return Response.json(body);
		});
		server.add("api/Account/ForgotPassword", false, request -> {
			String email = request.param("email");
			return Response.status(email != null && server.userByEmail(email) != null ? 204 : 404);
		});
		server.add("api/Account/ChangePassword", true, AccountEndpoints::changePassword);
		server.add("api/Course/GetFreeCourses", false, request -> freeCourses(server));
		server.add("api/Account/Register", false, AccountEndpoints::registerUser);
	}

	private static Response login(Request request) throws Status {
		LearningServer server = request.server;
		String email = request.param("Username");
		JsonObject user = email == null ? null : server.userByEmail(email);
		if (user == null || !user.get("Password").getAsString().equals(request.param("Password"))) {
			throw new Status(401);
		}
		String key = user.get("Email").getAsString().toLowerCase();
		if (server.sessions.containsKey(key) && !"true".equals(request.param("ForceLogin"))) {
			throw new Status(409);
		}
		JsonObject body = new JsonObject();
		body.addProperty("FirstName", user.get("FirstName").getAsString());
		body.addProperty("Email", user.get("Email").getAsString());
		body.addProperty("LastName", user.get("LastName").getAsString());
		body.addProperty("SessionId", server.openSession(key));
		body.addProperty("ChangePassword", false);
		body.addProperty("CustId", user.get("CustId").getAsInt());
		body.addProperty("BrandingType", "2");
		body.addProperty("ServerlUrl", server.baseUrl());
		body.addProperty("ClientUrl", server.baseUrl());
		body.addProperty("AndroidAppVersion", ANDROID_APP_VERSION);
		return Response.json(body);
	}

	private static Response changePassword(Request request) {
		JsonObject user = request.user;
		String newPassword = request.param("Password");
		if (!user.get("Password").getAsString().equals(request.param("OldPassword")) || newPassword == null
				|| newPassword.isEmpty() || !newPassword.equals(request.param("ConfirmPassword"))) {
			return Response.status(400);
		}
		user.addProperty("Password", newPassword);
		JsonObject body = new JsonObject();
		body.addProperty("PasswordChanged", true);
		return Response.json(body);
	}

	private static Response freeCourses(LearningServer server) {
		JsonArray list = new JsonArray();
		for (JsonElement e : server.array("courses")) {
			JsonObject course = e.getAsJsonObject();
			if (course.has("Free") && course.get("Free").getAsBoolean()) {
				JsonObject item = new JsonObject();
				item.addProperty("ItemName", course.get("ItemName").getAsString());
				item.addProperty("BrandName", course.get("BrandName").getAsString());
				item.addProperty("ShortDesc", course.get("ShortDesc").getAsString());
				item.addProperty("LogoUrl", server.url(course.get("BrandLogoUrl").getAsString()));
				item.addProperty("BrandId", course.get("BrandId").getAsInt());
				item.addProperty("ItemNumber", course.get("ItemNumber").getAsString());
				list.add(item);
			}
		}
		return Response.json(list);
	}

	/**
	 * Creates the account (or adds to it) with an enrolment in each free course chosen. The real server mails
	 * an activation with the password; this one prints that mail.
	 */
	private static Response registerUser(Request request) {
		LearningServer server = request.server;
		JsonArray chosen = request.json().getAsJsonArray();
		if (chosen.size() == 0) {
			return Response.status(400);
		}
		JsonObject first = chosen.get(0).getAsJsonObject();
		String email = first.get("EmailID").getAsString().trim();
		if (email.isEmpty() || first.get("FirstName").getAsString().trim().isEmpty()) {
			return Response.status(400);
		}
		JsonObject user = server.userByEmail(email);
		if (user == null) {
			user = new JsonObject();
			int custId = 1;
			for (JsonElement e : server.array("users")) {
				custId = Math.max(custId, e.getAsJsonObject().get("CustId").getAsInt() + 1);
			}
			user.addProperty("CustId", custId);
			user.addProperty("Email", email);
			user.addProperty("Password", "pw" + Integer.toString(100000 + new Random().nextInt(900000)));
			user.addProperty("FirstName", first.get("FirstName").getAsString().trim());
			user.addProperty("LastName", first.get("Lastname").getAsString().trim());
			user.add("providers", new JsonArray());
			user.add("enrolments", new JsonArray());
			server.data.getAsJsonArray("users").add(user);
		}
		for (JsonElement e : chosen) {
			String itemNumber = e.getAsJsonObject().get("ItemNumber").getAsString();
			for (JsonElement c : server.array("courses")) {
				JsonObject course = c.getAsJsonObject();
				if (course.has("Free") && course.get("Free").getAsBoolean()
						&& course.get("ItemNumber").getAsString().equals(itemNumber)
						&& server.enrolment(user, 0, course.get("CourseId").getAsInt()) == null) {
					JsonObject enrolment = new JsonObject();
					int customerCourseId = user.get("CustId").getAsInt() * 100 + user.getAsJsonArray("enrolments").size() + 1;
					enrolment.addProperty("CustomerCourseId", customerCourseId);
					enrolment.addProperty("CourseId", course.get("CourseId").getAsInt());
					enrolment.addProperty("CourseLevel", 1);
					enrolment.addProperty("ValidTill", LocalDate.now().plusDays(365).toString());
					enrolment.addProperty("LanguageId", 1);
					user.getAsJsonArray("enrolments").add(enrolment);
					int providerId = course.get("ProviderId").getAsInt();
					if (!user.getAsJsonArray("providers").contains(new com.google.gson.JsonPrimitive(providerId))) {
						user.getAsJsonArray("providers").add(providerId);
					}
				}
			}
		}
		System.out.println("Stand-in mail to " + email + ": your account is active; your password is "
				+ user.get("Password").getAsString());
		JsonObject body = new JsonObject();
		body.addProperty("Registered", true);
		return Response.json(body);
	}
}
