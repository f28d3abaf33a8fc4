/*
 * One case-study question with its id, text, recommended answer and hints, all given to the
 * constructor. The fields are public and mutable, and the hint list is stored as passed rather
 * than copied.
 */
package com.util;

import java.io.Serializable;
import java.util.ArrayList;

public class Pojo_QuestionObject implements Serializable {
	public int caseStudyQuestionId;
	public String caseStudyQuestion;
	public String recommendedAnswer;
	public ArrayList<Pojo_HintObject> hints;

	public Pojo_QuestionObject(int caseStudyQuestionId, String caseStudyQuestion, String recommendedAnswer,
			ArrayList<Pojo_HintObject> hints) {
		this.caseStudyQuestionId = caseStudyQuestionId;
		this.caseStudyQuestion = caseStudyQuestion;
		this.recommendedAnswer = recommendedAnswer;
		this.hints = hints;
	}
}
