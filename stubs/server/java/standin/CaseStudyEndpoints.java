/*
 * Part of the stand-in learning server (stubs/server): the case studies of a course, their categories and the user's answers.
 * data.json: "caseStudyCategories" lists the categories; "caseStudies" holds, per course id, the given case studies
 * (type 1, "CaseStudies") and the phases that every case study the user writes himself (type 2) is worked through
 * ("OwnCaseStudyPhases"). The user's own case studies and all answers live in LearningServer.state.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import standin.LearningServer.Request;
import standin.LearningServer.Response;
import standin.LearningServer.Status;

/**
 * Serves a course's case studies from two sources. The given ones are read from the per-course
 * caseStudies data and filtered by the enrolment's LanguageId. The user's own ones are kept in one
 * JsonArray in server.state and matched by CustomerCourseId. Answers sit in a map in server.state
 * keyed "customerCourseId/typeId/caseStudyId/questionId", and phasesJson fills CustomerAnswer from
 * that map. From those answers, listItem derives Progressed; for example, 3 answered of 4 gives
 * 75. Own case studies get ids from a counter that starts above the largest given id, and deleting
 * one also drops the answers under its key prefix.
 */
class CaseStudyEndpoints {
	static final int GIVEN = 1;
	static final int OWN = 2;
	private static final String OWN_KEY = "caseStudies.own";
	private static final String ANSWERS_KEY = "caseStudies.answers";
	private static final String NEXT_ID_KEY = "caseStudies.nextId";

	static void register(LearningServer server) {
		server.add("api/CaseStudy/GetCaseStudies", true, CaseStudyEndpoints::caseStudies);
		server.add("api/CaseStudy/GetCaseStudyPhases", true, CaseStudyEndpoints::phases);
		server.add("api/CaseStudy/GetCategories", true, CaseStudyEndpoints::categories);
		server.add("api/CaseStudy/AddMyCaseStudy", true, CaseStudyEndpoints::add);
		server.add("api/CaseStudy/UpdateMyCaseStudy", true, CaseStudyEndpoints::update);
		server.add("api/CaseStudy/DeleteMyCaseStudy", true, CaseStudyEndpoints::delete);
		server.add("api/CaseStudy/UpdateCaseStudyAnswer", true, CaseStudyEndpoints::answer);
	}

	/** How many case studies the course of an enrolment offers the user: the given ones and the user's own. */
	static int count(LearningServer server, JsonObject user, JsonObject enrolment) {
		return given(server, enrolment).size() + own(server, enrolment).size();
	}

	// ---- data ----

	private static JsonObject ofCourse(LearningServer server, int courseId) {
		JsonObject byCourse = server.data.has("caseStudies") ? server.data.getAsJsonObject("caseStudies") : new JsonObject();
		String key = String.valueOf(courseId);
		return byCourse.has(key) ? byCourse.getAsJsonObject(key) : new JsonObject();
	}

	/** The given case studies of the enrolment's course in its language (those without LanguageId are in all). */
	private static JsonArray given(LearningServer server, JsonObject enrolment) {
		JsonObject course = ofCourse(server, enrolment.get("CourseId").getAsInt());
		JsonArray inLanguage = new JsonArray();
		if (course.has("CaseStudies")) {
			int languageId = enrolment.get("LanguageId").getAsInt();
			for (JsonElement e : course.getAsJsonArray("CaseStudies")) {
				JsonObject o = e.getAsJsonObject();
				if (!o.has("LanguageId") || o.get("LanguageId").getAsInt() == languageId) {
					inLanguage.add(o);
				}
			}
		}
		return inLanguage;
	}

	/** Every case study the users wrote themselves, each with its CustId and CustomerCourseId. */
	private static JsonArray allOwn(LearningServer server) {
		return (JsonArray) server.state.computeIfAbsent(OWN_KEY, k -> new JsonArray());
	}

	/** The user's own case studies in one enrolment. */
	private static JsonArray own(LearningServer server, JsonObject enrolment) {
		JsonArray list = new JsonArray();
		for (JsonElement e : allOwn(server)) {
			if (e.getAsJsonObject().get("CustomerCourseId").getAsInt() == enrolment.get("CustomerCourseId").getAsInt()) {
				list.add(e);
			}
		}
		return list;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, String> answers(LearningServer server) {
		return (Map<String, String>) server.state.computeIfAbsent(ANSWERS_KEY, k -> new HashMap<String, String>());
	}

	private static String answerKey(int customerCourseId, int typeId, int caseStudyId, int questionId) {
		return customerCourseId + "/" + typeId + "/" + caseStudyId + "/" + questionId;
	}

	private static JsonObject category(LearningServer server, int categoryId) {
		return server.find("caseStudyCategories", "CSCategoryId", categoryId);
	}

	/** A case study of the enrolment by type and id (type 2: the user's own), or null. */
	private static JsonObject caseStudy(LearningServer server, JsonObject enrolment, int typeId, int caseStudyId) {
		JsonArray list = typeId == GIVEN ? given(server, enrolment) : typeId == OWN ? own(server, enrolment) : new JsonArray();
		for (JsonElement e : list) {
			if (e.getAsJsonObject().get("CaseStudyId").getAsInt() == caseStudyId) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The phases a case study is worked through: its own, or for the user's own ones those of the course. */
	private static JsonArray phasesOf(LearningServer server, JsonObject enrolment, int typeId, JsonObject caseStudy) {
		JsonObject course = ofCourse(server, enrolment.get("CourseId").getAsInt());
		JsonElement phases = typeId == GIVEN ? caseStudy.get("PhasesList") : course.get("OwnCaseStudyPhases");
		return phases == null ? new JsonArray() : phases.getAsJsonArray();
	}

	private static JsonElement text(JsonObject o, String key) {
		return o.has(key) ? o.get(key) : JsonNull.INSTANCE;
	}

	/** The phases with their chapters, questions, hints and the user's saved answers (null where unanswered). */
	private static JsonArray phasesJson(LearningServer server, JsonObject enrolment, int typeId, JsonObject caseStudy) {
		Map<String, String> answers = answers(server);
		int customerCourseId = enrolment.get("CustomerCourseId").getAsInt();
		int caseStudyId = caseStudy.get("CaseStudyId").getAsInt();
		JsonArray phases = new JsonArray();
		for (JsonElement p : phasesOf(server, enrolment, typeId, caseStudy)) {
			JsonObject phase = p.getAsJsonObject();
			JsonObject phaseOut = new JsonObject();
			phaseOut.addProperty("PhaseId", phase.get("PhaseId").getAsInt());
			phaseOut.addProperty("PhaseSeqNo", phase.get("PhaseSeqNo").getAsInt());
			phaseOut.add("PhaseName", phase.get("PhaseName"));
			phaseOut.add("PhaseScenario", text(phase, "PhaseScenario"));
			phaseOut.add("PhaseVideo", text(phase, "PhaseVideo"));
			phaseOut.add("PhaseIOSVideo", text(phase, "PhaseIOSVideo"));
			JsonArray chapters = new JsonArray();
			for (JsonElement c : phase.getAsJsonArray("ChaptersList")) {
				JsonObject chapter = c.getAsJsonObject();
				JsonObject chapterOut = new JsonObject();
				chapterOut.addProperty("ChapterId", chapter.get("ChapterId").getAsInt());
				chapterOut.addProperty("ChapterSeqNo", chapter.get("ChapterSeqNo").getAsInt());
				chapterOut.add("ChapterName", chapter.get("ChapterName"));
				chapterOut.add("ChapterScenario", text(chapter, "ChapterScenario"));
				chapterOut.add("ChapterVideo", text(chapter, "ChapterVideo"));
				chapterOut.add("ChapterIOSVideo", text(chapter, "ChapterIOSVideo"));
				if (!chapter.has("QuestionsList")) {
					// A chapter recorded without a questions list is sent without one.
					chapters.add(chapterOut);
					continue;
				}
				JsonArray questions = new JsonArray();
				for (JsonElement q : chapter.getAsJsonArray("QuestionsList")) {
					JsonObject question = q.getAsJsonObject();
					JsonObject questionOut = new JsonObject();
					int questionId = question.get("QuestionId").getAsInt();
					questionOut.addProperty("QuestionId", questionId);
					questionOut.addProperty("QuestionSeqNo", question.get("QuestionSeqNo").getAsInt());
					questionOut.add("QuestionText", question.get("QuestionText"));
					questionOut.add("RecommendedAnswer", question.get("RecommendedAnswer"));
					questionOut.addProperty("CustomerAnswer", answers.get(answerKey(customerCourseId, typeId, caseStudyId, questionId)));
					questionOut.add("HintsList", question.get("HintsList").deepCopy());
					questions.add(questionOut);
				}
				chapterOut.add("QuestionsList", questions);
				chapters.add(chapterOut);
			}
			phaseOut.add("ChaptersList", chapters);
			phases.add(phaseOut);
		}
		return phases;
	}

	/** One row of the case-study list, with its phases and the user's progress in it. */
	private static JsonObject listItem(LearningServer server, JsonObject enrolment, int typeId, JsonObject caseStudy) {
		JsonArray phases = phasesJson(server, enrolment, typeId, caseStudy);
		int questions = 0;
		int answered = 0;
		for (JsonElement p : phases) {
			for (JsonElement c : p.getAsJsonObject().getAsJsonArray("ChaptersList")) {
				for (JsonElement q : c.getAsJsonObject().getAsJsonArray("QuestionsList")) {
					questions++;
					answered += q.getAsJsonObject().get("CustomerAnswer").isJsonNull() ? 0 : 1;
				}
			}
		}
		int progressed = questions == 0 ? 0 : answered * 100 / questions;
		JsonObject category = category(server, caseStudy.get("CaseStudyCategoryId").getAsInt());
		JsonObject item = new JsonObject();
		item.addProperty("CaseStudyId", caseStudy.get("CaseStudyId").getAsInt());
		item.addProperty("CaseStudyTypeId", typeId);
		item.addProperty("LanguageId", enrolment.get("LanguageId").getAsInt());
		item.addProperty("ObjectId", caseStudy.get("CaseStudyId").getAsInt());
		item.add("CaseStudyCategoryName", category == null ? JsonNull.INSTANCE : category.get("CSCategoryName"));
		item.add("CaseStudyName", caseStudy.get("CaseStudyName"));
		item.add("CaseStudyScenario", caseStudy.get("CaseStudyScenario"));
		item.addProperty("NoOfQuestions", questions);
		item.addProperty("Progressed", progressed);
		item.addProperty("Completed", progressed == 100 ? 100 : 0);
		item.add("CaseStudyVideo", text(caseStudy, "CaseStudyVideo"));
		item.add("CaseStudyIOSVideo", text(caseStudy, "CaseStudyIOSVideo"));
		item.add("PhasesList", phases);
		return item;
	}

	// ---- endpoints ----

	private static Response caseStudies(Request request) throws Status {
		LearningServer server = request.server;
		JsonObject enrolment = CourseEndpoints.enrolment(request);
		JsonArray list = new JsonArray();
		for (JsonElement e : given(server, enrolment)) {
			list.add(listItem(server, enrolment, GIVEN, e.getAsJsonObject()));
		}
		for (JsonElement e : own(server, enrolment)) {
			list.add(listItem(server, enrolment, OWN, e.getAsJsonObject()));
		}
		return Response.json(list);
	}

	private static Response phases(Request request) throws Status {
		LearningServer server = request.server;
		JsonObject enrolment = CourseEndpoints.enrolment(request);
		int typeId = request.intParam("caseStudyTypeId", 0);
		JsonObject caseStudy = caseStudy(server, enrolment, typeId, request.intParam("caseStudyId", 0));
		if (caseStudy == null) {
			throw new Status(404);
		}
		return Response.json(phasesJson(server, enrolment, typeId, caseStudy));
	}

	private static Response categories(Request request) {
		JsonArray list = new JsonArray();
		for (JsonElement e : request.server.array("caseStudyCategories")) {
			JsonObject item = new JsonObject();
			item.addProperty("CSCategoryId", e.getAsJsonObject().get("CSCategoryId").getAsInt());
			item.add("CSCategoryName", e.getAsJsonObject().get("CSCategoryName"));
			list.add(item);
		}
		return Response.json(list);
	}

	/** The posted JSON object, or 400. */
	private static JsonObject posted(Request request) throws Status {
		try {
			return request.json().getAsJsonObject();
		} catch (RuntimeException e) {
			throw new Status(400);
		}
	}

	private static int intOf(JsonObject body, String key) {
		return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsInt() : 0;
	}

	private static String textOf(JsonObject body, String key) {
		return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : "";
	}

	/** The signed-in user's active enrolment that the body's CustomerCourseId names; 404 when there is none. */
	private static JsonObject postedEnrolment(Request request, JsonObject body) throws Status {
		JsonObject enrolment = request.server.enrolment(request.user, intOf(body, "CustomerCourseId"), -1);
		if (enrolment == null || !LearningServer.isActive(enrolment)) {
			throw new Status(404);
		}
		return enrolment;
	}

	/** Name, scenario and category of an own case study from a posted body; 400 when one is missing. */
	private static void fill(LearningServer server, JsonObject caseStudy, JsonObject body) throws Status {
		String name = textOf(body, "CaseStudyName");
		String scenario = textOf(body, "CaseStudyScenario");
		int categoryId = intOf(body, "CaseStudyCategoryId");
		if (name.trim().isEmpty() || scenario.trim().isEmpty() || category(server, categoryId) == null) {
			throw new Status(400);
		}
		caseStudy.addProperty("CaseStudyName", name);
		caseStudy.addProperty("CaseStudyScenario", scenario);
		caseStudy.addProperty("CaseStudyCategoryId", categoryId);
	}

	private static Response add(Request request) throws Status {
		LearningServer server = request.server;
		JsonObject body = posted(request);
		JsonObject enrolment = postedEnrolment(request, body);
		JsonObject caseStudy = new JsonObject();
		fill(server, caseStudy, body);
		int id = (Integer) server.state.computeIfAbsent(NEXT_ID_KEY, k -> firstOwnId(server));
		server.state.put(NEXT_ID_KEY, id + 1);
		caseStudy.addProperty("CaseStudyId", id);
		caseStudy.addProperty("CustId", request.custId());
		caseStudy.addProperty("CustomerCourseId", enrolment.get("CustomerCourseId").getAsInt());
		allOwn(server).add(caseStudy);
		return Response.json(listItem(server, enrolment, OWN, caseStudy));
	}

	/** Above every given case study's id, so the ids of the users' own ones never meet them. */
	private static int firstOwnId(LearningServer server) {
		int max = 0;
		JsonObject byCourse = server.data.has("caseStudies") ? server.data.getAsJsonObject("caseStudies") : new JsonObject();
		for (String course : byCourse.keySet()) {
			JsonObject c = byCourse.getAsJsonObject(course);
			for (JsonElement e : c.has("CaseStudies") ? c.getAsJsonArray("CaseStudies") : new JsonArray()) {
				max = Math.max(max, e.getAsJsonObject().get("CaseStudyId").getAsInt());
			}
		}
		return max + 1;
	}

	/** The signed-in user's own case study that the body names (and, when it gives one, in that enrolment); else 404. */
	private static JsonObject postedOwn(Request request, JsonObject body) throws Status {
		int customerCourseId = intOf(body, "CustomerCourseId");
		for (JsonElement e : allOwn(request.server)) {
			JsonObject o = e.getAsJsonObject();
			if (o.get("CaseStudyId").getAsInt() == intOf(body, "CaseStudyId") && o.get("CustId").getAsInt() == request.custId()
					&& (customerCourseId == 0 || o.get("CustomerCourseId").getAsInt() == customerCourseId)) {
				return o;
			}
		}
		throw new Status(404);
	}

	private static Response update(Request request) throws Status {
		LearningServer server = request.server;
		JsonObject body = posted(request);
		JsonObject caseStudy = postedOwn(request, body);
		fill(server, caseStudy, body);
		JsonObject enrolment = server.enrolment(request.user, caseStudy.get("CustomerCourseId").getAsInt(), -1);
		return Response.json(listItem(server, enrolment, OWN, caseStudy));
	}

	private static Response delete(Request request) throws Status {
		LearningServer server = request.server;
		JsonObject caseStudy = postedOwn(request, posted(request));
		allOwn(server).remove(caseStudy);
		String prefix = caseStudy.get("CustomerCourseId").getAsInt() + "/" + OWN + "/" + caseStudy.get("CaseStudyId").getAsInt() + "/";
		answers(server).keySet().removeIf(key -> key.startsWith(prefix));
		JsonObject deleted = new JsonObject();
		deleted.addProperty("CaseStudyId", caseStudy.get("CaseStudyId").getAsInt());
		deleted.addProperty("Deleted", true);
		return Response.json(deleted);
	}

	private static Response answer(Request request) throws Status {
		LearningServer server = request.server;
		JsonObject body = posted(request);
		JsonObject enrolment = postedEnrolment(request, body);
		int typeId = intOf(body, "CaseStudyTypeId");
		int caseStudyId = intOf(body, "CaseStudyId");
		int questionId = intOf(body, "QuestionId");
		JsonObject caseStudy = caseStudy(server, enrolment, typeId, caseStudyId);
		if (caseStudy == null || !hasQuestion(phasesOf(server, enrolment, typeId, caseStudy), questionId)) {
			throw new Status(404);
		}
		// A blank answer leaves the question unanswered.
		String answer = textOf(body, "CustomerAnswer");
		String key = answerKey(enrolment.get("CustomerCourseId").getAsInt(), typeId, caseStudyId, questionId);
		if (answer.trim().isEmpty()) {
			answers(server).remove(key);
		} else {
			answers(server).put(key, answer);
		}
		JsonObject saved = new JsonObject();
		saved.addProperty("CaseStudyId", caseStudyId);
		saved.addProperty("QuestionId", questionId);
		saved.addProperty("CustomerAnswer", answer);
		return Response.json(saved);
	}

	private static boolean hasQuestion(JsonArray phases, int questionId) {
		for (JsonElement p : phases) {
			for (JsonElement c : p.getAsJsonObject().getAsJsonArray("ChaptersList")) {
				for (JsonElement q : c.getAsJsonObject().getAsJsonArray("QuestionsList")) {
					if (q.getAsJsonObject().get("QuestionId").getAsInt() == questionId) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
