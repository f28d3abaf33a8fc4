/*
 * Part of the stand-in learning server (stubs/server): the videos of a chapter, their addresses and subtitle files.
 * data.json "videos" holds each chapter's videos by chapter id; each video's "File" is served by FileEndpoints and
 * its "Cues" (seconds) make its WebVTT file, served at subtitles/<VTTFileName>.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;

import standin.LearningServer.Request;
import standin.LearningServer.Response;
import standin.LearningServer.Status;

class VideoEndpoints {

	static void register(LearningServer server) {
		server.add("api/Video/GetVideos", true, VideoEndpoints::videos);
		server.add("api/Video/GetVideoUrl", true, VideoEndpoints::videoUrl);
		server.add("subtitles/", false, VideoEndpoints::subtitles);
	}

	/**
	 * GET with customerCourseId (or courseId), languageId and chapterId: the chapter's videos with the user's
	 * progress. POST with the form ChapterName (the web-view player): the videos of the chapter of that name in
	 * the user's active courses.
	 */
	private static Response videos(Request request) throws Status {
		LearningServer server = request.server;
		JsonObject enrolment;
		int chapterId;
		if (request.method.equals("POST")) {
			enrolment = null;
			chapterId = 0;
			for (JsonElement e : request.user.getAsJsonArray("enrolments")) {
				JsonObject chapter = chapterNamed(server, e.getAsJsonObject(), request.param("ChapterName"));
				if (chapter != null && LearningServer.isActive(e.getAsJsonObject())) {
					enrolment = e.getAsJsonObject();
					chapterId = chapter.get("ChapterId").getAsInt();
				}
			}
			if (enrolment == null) {
				throw new Status(404);
			}
		} else {
			enrolment = CourseEndpoints.enrolment(request);
			chapterId = request.intParam("chapterId", 0);
			if (!inCourse(server, enrolment, chapterId)) {
				throw new Status(404);
			}
		}
		int courseId = enrolment.get("CourseId").getAsInt();
		int languageId = request.method.equals("POST") ? enrolment.get("LanguageId").getAsInt()
				: request.intParam("languageId", 1);
		JsonArray list = new JsonArray();
		for (JsonElement e : server.chapterItems("videos", chapterId, languageId)) {
			JsonObject video = e.getAsJsonObject();
			int[] progress = server.progressOf(request.custId(), courseId, chapterId, ProgressEndpoints.VIDEOS,
					video.get("ObjectID").getAsInt());
			JsonObject item = new JsonObject();
			item.addProperty("VideoID", video.get("VideoID").getAsInt());
			item.addProperty("VideoName", video.get("VideoName").getAsString());
			item.addProperty("VideoDuration", video.get("VideoDuration").getAsString());
			item.addProperty("VideoResolution", video.get("VideoResolution").getAsString());
			item.addProperty("VideoThumbnails", server.url(video.get("VideoThumbnails").getAsString()));
			item.add("SRTFileName", video.get("SRTFileName"));
			item.add("VTTFileName", video.get("VTTFileName"));
			item.addProperty("Completed", progress[1]);
			item.addProperty("Progressed", progress[0]);
			item.addProperty("ObjectID", video.get("ObjectID").getAsInt());
			list.add(item);
		}
		return Response.json(list);
	}

	/**
	 * The address of one video's file. The player asks with courseId, chapterId and videoId and reads
	 * {"TempUrl": ...}; the web-view player asks with VideoID alone and reads the address as a JSON string.
	 */
	private static Response videoUrl(Request request) throws Status {
		LearningServer server = request.server;
		if (request.param("videoId") != null) {
			JsonObject enrolment = CourseEndpoints.enrolment(request);
			int chapterId = request.intParam("chapterId", 0);
			JsonObject video = video(server, chapterId, request.intParam("videoId", 0));
			if (video == null || !inCourse(server, enrolment, chapterId)) {
				throw new Status(404);
			}
			JsonObject body = new JsonObject();
			body.addProperty("TempUrl", server.url(video.get("File").getAsString()));
			return Response.json(body);
		}
		int videoId = request.intParam("VideoID", 0);
		for (JsonElement e : request.user.getAsJsonArray("enrolments")) {
			JsonObject enrolment = e.getAsJsonObject();
			for (JsonElement c : server.course(enrolment.get("CourseId").getAsInt()).getAsJsonArray("chapters")) {
				int chapterId = c.getAsJsonObject().get("ChapterId").getAsInt();
				JsonObject video = video(server, chapterId, videoId);
				if (video != null && LearningServer.isActive(enrolment) && inCourse(server, enrolment, chapterId)) {
					return Response.json(new JsonPrimitive(server.url(video.get("File").getAsString())));
				}
			}
		}
		throw new Status(404);
	}

	/** subtitles/<VTTFileName>: the video's cues in WebVTT. */
	private static Response subtitles(Request request) throws Status {
		String name = request.path.substring("subtitles/".length());
		for (String chapterId : request.server.data.getAsJsonObject("videos").keySet()) {
			for (JsonElement e : request.server.chapterItems("videos", Integer.parseInt(chapterId))) {
				JsonObject video = e.getAsJsonObject();
				if (video.has("VTTFileName") && video.get("VTTFileName").isJsonPrimitive()
						&& video.get("VTTFileName").getAsString().equals(name)) {
					StringBuilder vtt = new StringBuilder("WEBVTT\n");
					for (JsonElement cue : video.getAsJsonArray("Cues")) {
						JsonObject c = cue.getAsJsonObject();
						vtt.append('\n').append(time(c.get("Start").getAsDouble())).append(" --> ")
								.append(time(c.get("End").getAsDouble())).append('\n')
								.append(c.get("Text").getAsString()).append('\n');
					}
					return new Response(200, "text/vtt; charset=utf-8", vtt.toString().getBytes(StandardCharsets.UTF_8));
				}
			}
		}
		throw new Status(404);
	}

	private static String time(double seconds) {
		long ms = Math.round(seconds * 1000);
		return String.format("%02d:%02d:%02d.%03d", ms / 3600000, ms / 60000 % 60, ms / 1000 % 60, ms % 1000);
	}

	private static JsonObject video(LearningServer server, int chapterId, int videoId) {
		for (JsonElement e : server.chapterItems("videos", chapterId)) {
			if (e.getAsJsonObject().get("VideoID").getAsInt() == videoId) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** Whether a chapter is one of the enrolment's course, at a level the enrolment opens. */
	private static boolean inCourse(LearningServer server, JsonObject enrolment, int chapterId) {
		for (JsonElement c : server.course(enrolment.get("CourseId").getAsInt()).getAsJsonArray("chapters")) {
			JsonObject chapter = c.getAsJsonObject();
			if (chapter.get("ChapterId").getAsInt() == chapterId) {
				return chapter.get("CourseLevel").getAsInt() <= enrolment.get("CourseLevel").getAsInt();
			}
		}
		return false;
	}

	/** The chapter of the enrolment's course that has the given name, when the enrolment opens it. */
	private static JsonObject chapterNamed(LearningServer server, JsonObject enrolment, String name) {
		for (JsonElement c : server.course(enrolment.get("CourseId").getAsInt()).getAsJsonArray("chapters")) {
			JsonObject chapter = c.getAsJsonObject();
			if (chapter.get("ChapterName").getAsString().equals(name)
					&& inCourse(server, enrolment, chapter.get("ChapterId").getAsInt())) {
				return chapter;
			}
		}
		return null;
	}
}
