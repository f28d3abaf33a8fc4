/*
 * Part of the stand-in learning server (stubs/server): the terms and the flash cards of a chapter.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import standin.LearningServer.Request;
import standin.LearningServer.Response;
import standin.LearningServer.Status;

class TermsEndpoints {

	static void register(LearningServer server) {
		server.add("api/Chapter/GetTerms", true, TermsEndpoints::terms);
		// The flash cards' glossary service: the app names it with R.string.FlashCard_Server and sends no language.
		server.add("glossary/api/Terms/GetChapterTerms", false, TermsEndpoints::flashCards);
	}

	/**
	 * A chapter of the user's active enrolment (courseId), within the enrolment's level: its terms in languageId
	 * (else the enrolment's language), as [{Term, Definition}]; 404 for another chapter.
	 */
	private static Response terms(Request request) throws Status {
		LearningServer server = request.server;
		JsonObject enrolment = CourseEndpoints.enrolment(request);
		int chapterId = request.intParam("chapterId", 0);
		JsonObject chapter = chapterOf(server.course(enrolment.get("CourseId").getAsInt()), chapterId);
		if (chapter == null || chapter.get("CourseLevel").getAsInt() > enrolment.get("CourseLevel").getAsInt()) {
			throw new Status(404);
		}
		int languageId = request.intParam("languageId", enrolment.get("LanguageId").getAsInt());
		JsonArray list = new JsonArray();
		for (JsonElement e : server.chapterItems("terms", chapterId, languageId)) {
			JsonObject term = e.getAsJsonObject();
			JsonObject item = new JsonObject();
			item.addProperty("Term", term.get("Term").getAsString());
			item.addProperty("Definition", term.get("Definition").getAsString());
			list.add(item);
		}
		return Response.json(list);
	}

	/**
	 * The glossary of a certification (brandId, certId): the terms of its chapter at the 1-based position chapterNo,
	 * as [{term, definition}], in language 1, taken from the first course of that brand and certification whose
	 * chapter there has such terms; [] when none has.
	 */
	private static Response flashCards(Request request) {
		LearningServer server = request.server;
		int brandId = request.intParam("brandId", 0);
		int certId = request.intParam("certId", 0);
		int chapterNo = request.intParam("chapterNo", 0);
		JsonArray list = new JsonArray();
		for (JsonElement c : server.array("courses")) {
			JsonObject course = c.getAsJsonObject();
			JsonArray chapters = course.getAsJsonArray("chapters");
			if (course.get("BrandId").getAsInt() != brandId || course.get("CertId").getAsInt() != certId
					|| chapterNo < 1 || chapterNo > chapters.size()) {
				continue;
			}
			int chapterId = chapters.get(chapterNo - 1).getAsJsonObject().get("ChapterId").getAsInt();
			for (JsonElement e : server.chapterItems("terms", chapterId, 1)) {
				JsonObject term = e.getAsJsonObject();
				JsonObject item = new JsonObject();
				item.addProperty("term", term.get("Term").getAsString());
				item.addProperty("definition", term.get("Definition").getAsString());
				list.add(item);
			}
			if (list.size() > 0) {
				break;
			}
		}
		return Response.json(list);
	}

	private static JsonObject chapterOf(JsonObject course, int chapterId) {
		for (JsonElement e : course.getAsJsonArray("chapters")) {
			if (e.getAsJsonObject().get("ChapterId").getAsInt() == chapterId) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}
}
