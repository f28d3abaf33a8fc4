/*
 * Part of the stand-in learning server (stubs/server): the study guides of a chapter.
 */
package standin;

class StudyGuideEndpoints {

	static void register(LearningServer server) {
	}
}
