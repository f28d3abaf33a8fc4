/*
 * One study guide entry: title, content, progress counters and two ids, ObjectId and Id, which are
 * set independently. It is Serializable, so it can be passed in an Intent or Bundle.
 */
package com.util;

import java.io.Serializable;

public class Pojo_StudyGuides implements Serializable {
	private String Title;
	private String Content;
	/**
	 * Completed, Progressed and Progresstodisplay are separate ints and none is computed from the
	 * others, so the caller of the setters keeps them consistent.
	 */
	private int Completed;
	private int Progressed;
	private int Progresstodisplay;
	private int ObjectId;
	private int Id;

	public String getTitle() {
		return Title;
	}

	public void setTitle(String Title) {
		this.Title = Title;
	}

	public void setContent(String Content) {
		this.Content = Content;
	}

	public int getCompleted() {
		return Completed;
	}

	public void setCompleted(int Completed) {
		this.Completed = Completed;
	}

	public int getProgressed() {
		return Progressed;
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

	public void setObjectId(int ObjectId) {
		this.ObjectId = ObjectId;
	}

	public int getId() {
		return Id;
	}

	public void setId(int Id) {
		this.Id = Id;
	}
}
