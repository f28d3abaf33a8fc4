package com.util;

/**
 * The body posted to add, update or delete one of the user's own case studies (written by Gson).
 */
public class CustomerCaseStudyInputModel {
	public int CaseStudyId;
	public int CaseStudyCategoryId;
	public int CustomerCourseId;
	public String CaseStudyName;
	public String CaseStudyScenario;
}
