/*
 * Part of the stand-in learning server (stubs/server): a chapter's test questions.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import standin.LearningServer.Request;
import standin.LearningServer.Response;
import standin.LearningServer.Status;

class ChapterTestEndpoints {

	static void register(LearningServer server) {
		server.add("api/Chapter/GetChapterTest", true, ChapterTestEndpoints::chapterTest);
	}

	/**
	 * A batch of a chapter's questions, in the course language: noOfQuestions of them from the 1-based
	 * startQuestionNo (fewer past the last one), with the chapter's test ObjectId. 404 for a chapter outside
	 * the user's active enrolment in courseId or above its level.
	 */
	private static Response chapterTest(Request request) throws Status {
		LearningServer server = request.server;
		JsonObject enrolment = CourseEndpoints.enrolment(request);
		JsonObject chapter = null;
		for (JsonElement e : server.course(enrolment.get("CourseId").getAsInt()).getAsJsonArray("chapters")) {
			if (e.getAsJsonObject().get("ChapterId").getAsInt() == request.intParam("chapterId", 0)) {
				chapter = e.getAsJsonObject();
			}
		}
		if (chapter == null || chapter.get("CourseLevel").getAsInt() > enrolment.get("CourseLevel").getAsInt()) {
			throw new Status(404);
		}
		JsonArray all = server.chapterItems("questions", chapter.get("ChapterId").getAsInt(),
				enrolment.get("LanguageId").getAsInt());
		int from = Math.max(request.intParam("startQuestionNo", 1), 1) - 1;
		int to = Math.min(all.size(), from + Math.max(request.intParam("noOfQuestions", 0), 0));
		JsonArray questions = new JsonArray();
		for (int i = from; i < to; i++) {
			questions.add(question(all.get(i).getAsJsonObject()));
		}
		JsonObject body = new JsonObject();
		body.addProperty("ObjectId", chapter.get("TestObjectId").getAsInt());
		body.add("Questions", questions);
		return Response.json(body);
	}

	/** One question as the app reads it; an image is named by its path under Image_Folder_Url. */
	private static JsonObject question(JsonObject data) {
		String description = data.get("QuestionDesc").getAsString();
		if (data.has("Image")) {
			description += "<br><img src=\"" + data.get("Image").getAsString() + "\">";
		}
		JsonObject question = new JsonObject();
		question.addProperty("QuestionNo", data.get("QuestionNo").getAsInt());
		question.addProperty("QuestionDesc", description);
		question.addProperty("Justification", data.get("Justification").getAsString());
		question.addProperty("CorrectChoice", data.get("CorrectChoice").getAsInt());
		JsonArray choices = new JsonArray();
		JsonArray values = data.getAsJsonArray("Choices");
		for (int i = 0; i < values.size(); i++) {
			JsonObject choice = new JsonObject();
			choice.addProperty("ChoiceNumber", i + 1);
			choice.addProperty("ChoiceValue", values.get(i).getAsString());
			choices.add(choice);
		}
		question.add("Choices", choices);
		return question;
	}
}
