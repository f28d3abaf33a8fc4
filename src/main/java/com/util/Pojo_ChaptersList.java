/*
 * One chapter row of a course, with its number, id, title, level, active flag and progress
 * counters. It is Serializable, so it can be put in an Intent or Bundle, since its ints, String
 * and Boolean fields all serialize.
 */
package com.util;

import java.io.Serializable;

public class Pojo_ChaptersList implements Serializable {
	private int KNo;
	private int ChapterId;
	private String AreaTitle;
	/**
	 * A boxed Boolean: it is null until set, and unboxing it before then throws.
	 */
	private Boolean IsActive;
	private int CourseLevel;
	private int Completed;
	private int Progressed;
	/**
	 * Stored apart from Completed and Progressed; nothing here derives one value from the others.
	 */
	private int Progresstodisplay;
	private int ObjectId;

	public int getKNo() {
		return KNo;
	}

	public void setKNo(int KNo) {
		this.KNo = KNo;
	}

	public int getChapterId() {
		return ChapterId;
	}

	public void setChapterId(int ChapterId) {
		this.ChapterId = ChapterId;
	}

	public String getAreaTitle() {
		return AreaTitle;
	}

	public void setAreaTitle(String AreaTitle) {
		this.AreaTitle = AreaTitle;
	}

	public Boolean getIsActive() {
		return IsActive;
	}

	public void setIsActive(Boolean IsActive) {
		this.IsActive = IsActive;
	}

	public int getCourseLevel() {
		return CourseLevel;
	}

	public void setCourseLevel(int CourseLevel) {
		this.CourseLevel = CourseLevel;
	}

	public int getCompleted() {
		return Completed;
	}

	public void setCompleted(int Completed) {
		this.Completed = Completed;
	}

	public void setProgressed(int Progressed) {
		this.Progressed = Progressed;
	}

	public int getProgresstodisplay() {
		return Progresstodisplay;
	}

	public void setProgresstodisplay(int Progresstodisplay) {
		this.Progresstodisplay = Progresstodisplay;
	}

	public int getObjectId() {
		return ObjectId;
	}
}
