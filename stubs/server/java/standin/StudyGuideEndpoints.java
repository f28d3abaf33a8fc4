/*
 * Part of the stand-in learning server (stubs/server): the study guides of a chapter.
 * data.json "studyGuides" holds, by chapter id, the guides {Id, ObjectId, Name, Slides: [{Title, Text}]}; a guide's
 * Content is its slides as HTML, one <div class="slide"> each with its Title (if any) in an <h1>, which the app splits
 * into slides.
 * Completed and Progressed are what the user last posted for the guide (ObjectTypeId 3, its ObjectId).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import standin.LearningServer.Request;
import standin.LearningServer.Response;
import standin.LearningServer.Status;

class StudyGuideEndpoints {

	static void register(LearningServer server) {
		server.add("api/StudyGuide/GetStudyGuides", true, StudyGuideEndpoints::studyGuides);
		server.add("api/StudyGuide/GetStudyGuide", true, StudyGuideEndpoints::studyGuide);
	}

	/** The guides of a chapter in the enrolment's language: [{Name, Content, Completed, Progressed, ObjectId, Id}]. */
	private static Response studyGuides(Request request) throws Status {
		JsonObject enrolment = CourseEndpoints.enrolment(request);
		int chapterId = chapterId(request, enrolment);
		JsonArray list = new JsonArray();
		for (JsonElement e : request.server.chapterItems("studyGuides", chapterId,
				enrolment.get("LanguageId").getAsInt())) {
			JsonObject guide = e.getAsJsonObject();
			JsonObject item = new JsonObject();
			item.addProperty("Name", guide.get("Name").getAsString());
			item.addProperty("Content", content(guide));
			addProgress(item, request, enrolment, chapterId, guide);
			item.addProperty("Id", guide.get("Id").getAsInt());
			list.add(item);
		}
		return Response.json(list);
	}

	/** One guide of a chapter (studyGuideId): {Content, Progressed, Completed, ObjectId}. */
	private static Response studyGuide(Request request) throws Status {
		JsonObject enrolment = CourseEndpoints.enrolment(request);
		int chapterId = chapterId(request, enrolment);
		int id = request.intParam("studyGuideId", 0);
		for (JsonElement e : request.server.chapterItems("studyGuides", chapterId)) {
			JsonObject guide = e.getAsJsonObject();
			if (guide.get("Id").getAsInt() == id) {
				JsonObject item = new JsonObject();
				item.addProperty("Content", content(guide));
				addProgress(item, request, enrolment, chapterId, guide);
				return Response.json(item);
			}
		}
		throw new Status(404);
	}

	/** The chapterId of the request, when it is a chapter of the enrolled course open at the user's level; else 404. */
	private static int chapterId(Request request, JsonObject enrolment) throws Status {
		int chapterId = request.intParam("chapterId", 0);
		for (JsonElement e : request.server.course(enrolment.get("CourseId").getAsInt()).getAsJsonArray("chapters")) {
			JsonObject chapter = e.getAsJsonObject();
			if (chapter.get("ChapterId").getAsInt() == chapterId
					&& chapter.get("CourseLevel").getAsInt() <= enrolment.get("CourseLevel").getAsInt()) {
				return chapterId;
			}
		}
		throw new Status(404);
	}

	/** Progressed, Completed and ObjectId of a guide, from what the signed-in user posted for it. */
	private static void addProgress(JsonObject item, Request request, JsonObject enrolment, int chapterId,
			JsonObject guide) {
		int objectId = guide.get("ObjectId").getAsInt();
		int[] stored = request.server.progressOf(request.custId(), enrolment.get("CourseId").getAsInt(), chapterId,
				ProgressEndpoints.STUDY_GUIDES, objectId);
		item.addProperty("Progressed", stored[0]);
		item.addProperty("Completed", stored[1]);
		item.addProperty("ObjectId", objectId);
	}

	/** The guide's slides as HTML: a div of class "slide" each, its title (a slide may have none) in an h1. */
	static String content(JsonObject guide) {
		StringBuilder html = new StringBuilder();
		for (JsonElement e : guide.getAsJsonArray("Slides")) {
			JsonObject slide = e.getAsJsonObject();
			html.append("<div class=\"slide\">");
			if (slide.has("Title")) {
				html.append("<h1>").append(escape(slide.get("Title").getAsString())).append("</h1>");
			}
			html.append("<p>").append(escape(slide.get("Text").getAsString())).append("</p></div>\n");
		}
		return html.toString();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
