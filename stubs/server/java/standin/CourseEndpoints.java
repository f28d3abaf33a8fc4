/*
 * Part of the stand-in learning server (stubs/server): the user's providers and enrolled courses, a course's
 * content summary and chapters, and a chapter's content summary, with the progress stored for the user.
 * A course in data.json may give "SimulatedTests", the number of its simulated practice tests, and a provider
 * "ProviderChildren" (objects with a "ProviderChildId"), which its entry in the provider list carries.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import standin.LearningServer.Request;
import standin.LearningServer.Response;
import standin.LearningServer.Status;

class CourseEndpoints {
	static final int SIMULATED_TESTS = 8;
	static final int CASE_STUDIES = 11;
	static final int TERMS = 6;

	static void register(LearningServer server) {
		server.add("api/Provider/GetProviders", true, CourseEndpoints::providers);
		server.add("api/Course/GetEnrolledCourses", true, CourseEndpoints::enrolledCourses);
		server.add("api/Course/GetCourseContentSummary", true, CourseEndpoints::courseContentSummary);
		server.add("api/Course/GetChapters", true, CourseEndpoints::chapters);
		server.add("api/Chapter/GetChapterContentSummary", true, CourseEndpoints::chapterContentSummary);
	}

	private static Response providers(Request request) {
		LearningServer server = request.server;
		JsonArray list = new JsonArray();
		for (JsonElement id : request.user.getAsJsonArray("providers")) {
			JsonObject provider = server.find("providers", "ProviderId", id.getAsInt());
			JsonObject item = new JsonObject();
			item.addProperty("ProviderId", provider.get("ProviderId").getAsInt());
			item.addProperty("ProviderType", provider.get("ProviderType").getAsInt());
			item.addProperty("ProviderName", provider.get("ProviderName").getAsString());
			item.addProperty("ProviderLogoUrl", server.url(provider.get("ProviderLogoUrl").getAsString()));
			item.addProperty("ProviderInfo", provider.get("ProviderInfo").getAsString());
			int courses = 0;
			for (JsonElement e : request.user.getAsJsonArray("enrolments")) {
				if (server.course(e.getAsJsonObject().get("CourseId").getAsInt()).get("ProviderId").getAsInt() == id.getAsInt()) {
					courses++;
				}
			}
			item.addProperty("CourseCount", courses);
			item.addProperty("BrandingType", provider.get("BrandingType").getAsInt());
			item.addProperty("BrandId", provider.get("BrandId").getAsInt());
			item.addProperty("ValidFrom", provider.get("ValidFrom").getAsString());
			item.add("ValidTill", JsonNull.INSTANCE);
			if (provider.has("ProviderChildren")) {
				item.add("ProviderChildren", provider.get("ProviderChildren"));
			}
			list.add(item);
		}
		return Response.json(list);
	}

	private static Response enrolledCourses(Request request) {
		LearningServer server = request.server;
		JsonArray list = new JsonArray();
		for (JsonElement e : request.user.getAsJsonArray("enrolments")) {
			JsonObject enrolment = e.getAsJsonObject();
			JsonObject course = server.course(enrolment.get("CourseId").getAsInt());
			JsonObject provider = server.find("providers", "ProviderId", course.get("ProviderId").getAsInt());
			int level = enrolment.get("CourseLevel").getAsInt();
			int activeChapters = 0;
			for (JsonElement c : course.getAsJsonArray("chapters")) {
				if (c.getAsJsonObject().get("CourseLevel").getAsInt() <= level) {
					activeChapters++;
				}
			}
			int[] progress = ProgressEndpoints.ofCourse(server, request.custId(), enrolment);
			JsonObject item = new JsonObject();
			item.addProperty("CertId", course.get("CertId").getAsInt());
			item.addProperty("LanguageId", enrolment.get("LanguageId").getAsInt());
			item.addProperty("Progressed", progress[0]);
			item.addProperty("CourseCompleted", progress[1]);
			item.addProperty("ActiveChaptersCount", activeChapters);
			item.addProperty("ItemName", course.get("ItemName").getAsString());
			item.addProperty("BrandName", course.get("BrandName").getAsString());
			item.addProperty("BrandId", course.get("BrandId").getAsInt());
			item.addProperty("BrandLogoUrl", server.url(course.get("BrandLogoUrl").getAsString()));
			item.addProperty("CourseId", course.get("CourseId").getAsInt());
			item.addProperty("ChaptersProgressed", progress[2]);
			item.addProperty("Footer", course.get("Footer").getAsString());
			item.addProperty("CustomerCourseId", enrolment.get("CustomerCourseId").getAsInt());
			item.addProperty("CourseLevel", level);
			if (course.has("Thumbnail")) {
				item.addProperty("Thumbnail", server.url(course.get("Thumbnail").getAsString()));
			} else {
				item.add("Thumbnail", JsonNull.INSTANCE);
			}
			item.addProperty("IsActive", LearningServer.isActive(enrolment));
			item.addProperty("ProviderLogoUrl", server.url(provider.get("ProviderLogoUrl").getAsString()));
			item.addProperty("BrandingType", course.get("BrandingType").getAsInt());
			item.addProperty("CourseVideoId", course.get("CourseVideoId").getAsInt());
			item.addProperty("Course_ValidTill", enrolment.get("ValidTill").getAsString() + "T00:00:00");
			list.add(item);
		}
		return Response.json(list);
	}

	/** The signed-in user's active enrolment named by customerCourseId (or courseId); 404 when there is none. */
	static JsonObject enrolment(Request request) throws Status {
		JsonObject enrolment = request.server.enrolment(request.user, request.intParam("customerCourseId", 0),
				request.intParam("courseId", 0));
		if (enrolment == null || !LearningServer.isActive(enrolment)) {
			throw new Status(404);
		}
		return enrolment;
	}

	/**
	 * The course's parts beside its chapters (the app builds the chapters' row itself from the home screen's
	 * count): its simulated practice tests (type 8, which the app shows as coming soon) and its case studies
	 * (type 11), each with its count and the user's stored progress of that type.
	 */
	private static Response courseContentSummary(Request request) throws Status {
		LearningServer server = request.server;
		JsonObject enrolment = enrolment(request);
		int courseId = enrolment.get("CourseId").getAsInt();
		JsonObject course = server.course(courseId);
		JsonArray list = new JsonArray();
		int simulatedTests = course.has("SimulatedTests") ? course.get("SimulatedTests").getAsInt() : 0;
		if (simulatedTests > 0) {
			list.add(part(SIMULATED_TESTS, simulatedTests,
					ProgressEndpoints.ofCourseType(server, request.custId(), courseId, SIMULATED_TESTS, simulatedTests)));
		}
		int caseStudies = CaseStudyEndpoints.count(server, request.user, enrolment);
		if (caseStudies > 0) {
			list.add(part(CASE_STUDIES, caseStudies,
					ProgressEndpoints.ofCourseType(server, request.custId(), courseId, CASE_STUDIES, caseStudies)));
		}
		return Response.json(list);
	}

	private static JsonObject part(int objectTypeId, int count, int[] progress) {
		JsonObject part = new JsonObject();
		part.addProperty("ObjectTypeId", objectTypeId);
		part.addProperty("ObjectTypeCount", count);
		part.addProperty("Completed", progress[1]);
		part.addProperty("Progressed", progress[0]);
		return part;
	}

	private static Response chapters(Request request) throws Status {
		LearningServer server = request.server;
		JsonObject enrolment = enrolment(request);
		int courseId = enrolment.get("CourseId").getAsInt();
		int languageId = enrolment.get("LanguageId").getAsInt();
		List<JsonObject> ordered = new ArrayList<>();
		for (JsonElement e : server.course(courseId).getAsJsonArray("chapters")) {
			ordered.add(e.getAsJsonObject());
		}
		ordered.sort(Comparator.comparingInt(chapter -> chapter.get("SeqNo").getAsInt()));
		JsonArray list = new JsonArray();
		for (JsonObject chapter : ordered) {
			int chapterId = chapter.get("ChapterId").getAsInt();
			int[] progress = ProgressEndpoints.ofChapter(server, request.custId(), courseId, chapterId, languageId);
			JsonObject item = new JsonObject();
			item.addProperty("SeqNo", chapter.get("SeqNo").getAsInt());
			item.addProperty("ChapterId", chapterId);
			item.addProperty("ChapterName", chapter.get("ChapterName").getAsString());
			item.addProperty("IsEnabled", chapter.get("CourseLevel").getAsInt() <= enrolment.get("CourseLevel").getAsInt());
			item.addProperty("CourseLevel", chapter.get("CourseLevel").getAsInt());
			item.addProperty("Completed", progress[1]);
			item.addProperty("Progressed", progress[0]);
			list.add(item);
		}
		return Response.json(list);
	}

	private static Response chapterContentSummary(Request request) throws Status {
		LearningServer server = request.server;
		JsonObject enrolment = enrolment(request);
		int courseId = enrolment.get("CourseId").getAsInt();
		int languageId = enrolment.get("LanguageId").getAsInt();
		int chapterId = request.intParam("ChapterId", 0);
		JsonObject chapter = server.chapter(chapterId);
		if (chapter == null || chapter.get("CourseLevel").getAsInt() > enrolment.get("CourseLevel").getAsInt()) {
			throw new Status(404);
		}
		JsonArray list = new JsonArray();
		for (int type : new int[] { ProgressEndpoints.VIDEOS, ProgressEndpoints.STUDY_GUIDES, ProgressEndpoints.CHAPTER_TEST }) {
			int count = type == ProgressEndpoints.CHAPTER_TEST ? server.chapterItems("questions", chapterId, languageId).size()
					: ProgressEndpoints.objectIds(server, chapterId, languageId, type).size();
			int[] progress = ProgressEndpoints.ofType(server, request.custId(), courseId, chapterId, languageId, type);
			list.add(row(type, count, progress));
		}
		list.add(row(TERMS, server.chapterItems("terms", chapterId, languageId).size(), new int[] { 0, 0 }));
		return Response.json(list);
	}

	private static JsonObject row(int objectTypeId, int count, int[] progress) {
		JsonObject row = new JsonObject();
		row.addProperty("ObjectTypeId", objectTypeId);
		row.addProperty("ObjectCount", count);
		row.addProperty("Progressed", progress[0]);
		row.addProperty("Completed", progress[1]);
		return row;
	}
}
