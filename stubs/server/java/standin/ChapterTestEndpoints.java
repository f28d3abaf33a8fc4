/*
 * Part of the stand-in learning server (stubs/server): a chapter's test questions.
 */
package standin;

class ChapterTestEndpoints {

	static void register(LearningServer server) {
	}
}
