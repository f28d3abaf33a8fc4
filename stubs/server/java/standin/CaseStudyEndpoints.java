/*
 * Part of the stand-in learning server (stubs/server): the case studies of a course, their categories and the user's answers.
 */
package standin;

import com.google.gson.JsonObject;

class CaseStudyEndpoints {

	static void register(LearningServer server) {
	}

	/** How many case studies the course of an enrolment offers the user: the given ones and the user's own. */
	static int count(LearningServer server, JsonObject user, JsonObject enrolment) {
		JsonObject byCourse = server.data.has("caseStudies") ? server.data.getAsJsonObject("caseStudies") : new JsonObject();
		String courseId = enrolment.get("CourseId").getAsString();
		return byCourse.has(courseId) ? byCourse.getAsJsonArray(courseId).size() : 0;
	}
}
