package com.util;

/**
 * The body posted to save the user's answer to a case-study question (written by Gson).
 */
public class CaseStudyAnswerInputModel {
	public int CaseStudyId;
	public int CaseStudyTypeId;
	public String CustomerAnswer;
	public int CustomerCourseId;
	public int QuestionId;
}
