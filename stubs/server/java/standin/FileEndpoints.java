/*
 * Part of the stand-in learning server (stubs/server): serves the placeholder images and the video files
 * that data.json names, from stubs/server/files.
 */
package standin;

import java.nio.file.Files;
import java.nio.file.Path;

class FileEndpoints {

	static void register(LearningServer server) {
		server.add("images/", false, request -> file(server, request));
		server.add("videos/", false, request -> file(server, request));
	}

	private static LearningServer.Response file(LearningServer server, LearningServer.Request request) throws Exception {
		Path file = server.files().resolve(request.path).normalize();
		if (!file.startsWith(server.files()) || !Files.isRegularFile(file)) {
			return LearningServer.Response.status(404);
		}
		String name = file.getFileName().toString();
		String type = name.endsWith(".png") ? "image/png" : name.endsWith(".mp4") ? "video/mp4"
				: name.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
		return new LearningServer.Response(200, type, Files.readAllBytes(file));
	}
}
