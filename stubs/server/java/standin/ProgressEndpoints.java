/*
 * Part of the stand-in learning server (stubs/server): stores the progress that the app posts for videos (1),
 * study guides (3) and chapter tests (4), and works out the progress of an item type, a chapter and a course.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.LearningServer.Response;

class ProgressEndpoints {
	static final int VIDEOS = 1;
	static final int STUDY_GUIDES = 3;
	static final int CHAPTER_TEST = 4;

	static void register(LearningServer server) {
		server.add("api/Progress/PostProgress", true, request -> {
			server.storeProgress(request.custId(), request.intParam("CourseId", 0), request.intParam("ChapterId", 0),
					request.intParam("ObjectTypeId", 0), request.intParam("ObjectId", 0),
					request.intParam("Progressed", 0), request.intParam("Completed", 0));
			JsonObject body = new JsonObject();
			body.addProperty("Saved", true);
			return Response.json(body);
		});
	}

	/** The ids of a chapter's objects of one type: its videos, its study guides, or its one test. */
	static List<Integer> objectIds(LearningServer server, int chapterId, int languageId, int objectTypeId) {
		List<Integer> ids = new ArrayList<>();
		if (objectTypeId == VIDEOS) {
			for (JsonElement e : server.chapterItems("videos", chapterId, languageId)) {
				ids.add(e.getAsJsonObject().get("ObjectID").getAsInt());
			}
		} else if (objectTypeId == STUDY_GUIDES) {
			for (JsonElement e : server.chapterItems("studyGuides", chapterId, languageId)) {
				ids.add(e.getAsJsonObject().get("ObjectId").getAsInt());
			}
		} else if (objectTypeId == CHAPTER_TEST && server.chapterItems("questions", chapterId, languageId).size() > 0) {
			ids.add(server.chapter(chapterId).get("TestObjectId").getAsInt());
		}
		return ids;
	}

	/** {Progressed, Completed} of one item type of a chapter: the average over its objects. */
	static int[] ofType(LearningServer server, int custId, int courseId, int chapterId, int languageId, int objectTypeId) {
		List<Integer> ids = objectIds(server, chapterId, languageId, objectTypeId);
		int progressed = 0;
		int completed = 0;
		for (int id : ids) {
			int[] stored = server.progressOf(custId, courseId, chapterId, objectTypeId, id);
			progressed += stored[0];
			completed += stored[1];
		}
		return ids.isEmpty() ? new int[] { 0, 0 } : new int[] { progressed / ids.size(), completed / ids.size() };
	}

	/** {Progressed, Completed} of a chapter: the average over its videos, study guides and test. */
	static int[] ofChapter(LearningServer server, int custId, int courseId, int chapterId, int languageId) {
		int progressed = 0;
		int completed = 0;
		int types = 0;
		for (int type : new int[] { VIDEOS, STUDY_GUIDES, CHAPTER_TEST }) {
			if (!objectIds(server, chapterId, languageId, type).isEmpty()) {
				int[] ofType = ofType(server, custId, courseId, chapterId, languageId, type);
				progressed += ofType[0];
				completed += ofType[1];
				types++;
			}
		}
		return types == 0 ? new int[] { 0, 0 } : new int[] { progressed / types, completed / types };
	}

	/**
	 * {Progressed, Completed, study-material percentage} of an enrolment, over the chapters of its level. The
	 * third is what the app shows on the course's chapters row: the average of the chapters' Completed, as the
	 * chapter list works it out.
	 */
	static int[] ofCourse(LearningServer server, int custId, JsonObject enrolment) {
		int courseId = enrolment.get("CourseId").getAsInt();
		int level = enrolment.get("CourseLevel").getAsInt();
		int languageId = enrolment.get("LanguageId").getAsInt();
		int progressed = 0;
		int completed = 0;
		int chapters = 0;
		for (JsonElement e : server.course(courseId).getAsJsonArray("chapters")) {
			JsonObject chapter = e.getAsJsonObject();
			if (chapter.get("CourseLevel").getAsInt() <= level) {
				int[] ofChapter = ofChapter(server, custId, courseId, chapter.get("ChapterId").getAsInt(), languageId);
				progressed += ofChapter[0];
				completed += ofChapter[1];
				chapters++;
			}
		}
		return chapters == 0 ? new int[] { 0, 0, 0 }
				: new int[] { progressed / chapters, completed / chapters, completed / chapters };
	}

	/**
	 * {Progressed, Completed} of a course-wide item type (case studies, simulated tests): what is stored for
	 * its objects in any chapter of the course, averaged over the given number of objects.
	 */
	static int[] ofCourseType(LearningServer server, int custId, int courseId, int objectTypeId, int count) {
		int progressed = 0;
		int completed = 0;
		String course = custId + "/" + courseId + "/";
		synchronized (server) {
			for (Map.Entry<String, int[]> stored : server.progress.entrySet()) {
				String[] key = stored.getKey().split("/");
				if (stored.getKey().startsWith(course) && Integer.parseInt(key[3]) == objectTypeId) {
					progressed += stored.getValue()[0];
					completed += stored.getValue()[1];
				}
			}
		}
		return count == 0 ? new int[] { 0, 0 } : new int[] { progressed / count, completed / count };
	}
}
