/*
 * Part of the stand-in learning server (stubs/server): the videos of a chapter, their addresses and subtitle files.
 */
package standin;

class VideoEndpoints {

	static void register(LearningServer server) {
	}
}
