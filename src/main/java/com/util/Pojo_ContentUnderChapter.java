/*
 * One item within a chapter: its name, an English-only name, progress values, a count of what it
 * contains with a display form of that count, and an object id. The class has plain getters and
 * setters and nothing in it is derived or checked.
 */
package com.util;

import java.io.Serializable;

public class Pojo_ContentUnderChapter implements Serializable {
	private String Item_Name;
	/**
	 * Held beside Item_Name so the display name and the English-only form can differ; either one
	 * may be null.
	 */
	private String Item_Name_onlyenglish;
	private int Progressed;
	/**
	 * An int rather than a boolean, so the callers decide which values mean done.
	 */
	private int Iscompleted;
	private int Progresstodisplay;
	private int Number_contentInside;
	/**
	 * Set separately and not kept in step with Number_contentInside, so the two can disagree if
	 * only one of them is updated.
	 */
	private String Number_contentInside_toDisplay;
	private int ObjectId;

	public String getItem_Name() {
		return Item_Name;
	}

	public void setItem_Name(String Item_Name) {
		this.Item_Name = Item_Name;
	}

	public String getItem_Name_onlyenglish() {
		return Item_Name_onlyenglish;
	}

	public void setItem_Name_onlyenglish(String Item_Name_onlyenglish) {
		this.Item_Name_onlyenglish = Item_Name_onlyenglish;
	}

	public int getProgressed() {
		return Progressed;
	}

	public void setProgressed(int Progressed) {
		this.Progressed = Progressed;
	}

	public int getIscompleted() {
		return Iscompleted;
	}

	public void setIscompleted(int Iscompleted) {
		this.Iscompleted = Iscompleted;
	}

	public int getProgresstodisplay() {
		return Progresstodisplay;
	}

	public void setProgresstodisplay(int Progresstodisplay) {
		this.Progresstodisplay = Progresstodisplay;
	}

	public int getNumber_contentInside() {
		return Number_contentInside;
	}

	public void setNumber_contentInside(int Number_contentInside) {
		this.Number_contentInside = Number_contentInside;
	}

	public String getNumber_contentInside_toDisplay() {
		return Number_contentInside_toDisplay;
	}

	public void setNumber_contentInside_toDisplay(String Number_contentInside_toDisplay) {
		this.Number_contentInside_toDisplay = Number_contentInside_toDisplay;
	}

	public int getObjectId() {
		return ObjectId;
	}

	public void setObjectId(int ObjectId) {
		this.ObjectId = ObjectId;
	}
}
