/*
 * Part of the stand-in learning server (stubs/server): the terms and the flash cards of a chapter.
 */
package standin;

class TermsEndpoints {

	static void register(LearningServer server) {
	}
}
