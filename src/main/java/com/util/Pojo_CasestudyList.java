/*
 * Holds one case-study list entry as plain fields: ids, a name, scenario and title strings,
 * progress counters, two raw data strings, and two lists of chapter and phase objects. All of
 * these are read and written through getters and setters with no checks or derivations.
 */
package com.util;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so the serialization id follows the class shape and changes
 * when fields change.
 */
public class Pojo_CasestudyList implements Serializable {

	int CaseStudyId;

	public ArrayList<Pojo_ChapterObject> getComplete_chaptersobject() {
		return complete_chaptersobject;
	}

	public void setComplete_chaptersobject(ArrayList<Pojo_ChapterObject> complete_chaptersobject) {
		this.complete_chaptersobject = complete_chaptersobject;
	}

	public ArrayList<Pojo_ObjectData> getPhasedata() {
		return phasedata;
	}

	public void setPhasedata(ArrayList<Pojo_ObjectData> phasedata) {
		this.phasedata = phasedata;
	}

	/**
	 * Serializing an instance needs every element of both lists to be Serializable;
	 * Pojo_ChapterObject is.
	 */
	ArrayList<Pojo_ChapterObject> complete_chaptersobject;
	ArrayList<Pojo_ObjectData> phasedata;
	/**
	 * objectId is stored apart from CaseStudyId, and nothing here ties the two together.
	 */
	int objectId;

	public int getObjectId() {
		return objectId;
	}
	public void setObjectId(int objectId) {
		this.objectId = objectId;
	}
	
	/**
	 * Progressed_todisplay is independent of Progressed; setting one does not change the other.
	 */
	int Progressed_todisplay;
	
	public int getProgressed_todisplay() {
		return Progressed_todisplay;
	}
	public void setProgressed_todisplay(int progressed_todisplay) {
		Progressed_todisplay = progressed_todisplay;
	}
	String CaseStudyName;
	public String getCaseStudyName() {
		return CaseStudyName;
	}

	public void setCaseStudyName(String caseStudyName) {
		CaseStudyName = caseStudyName;
	}

	public int getCaseStudyId() {
		return CaseStudyId;
	}

	public void setCaseStudyId(int caseStudyId) {
		CaseStudyId = caseStudyId;
	}

	String CaseStudyScenario;
	String PhaseTitle;
	String ChapterTitle;
	/**
	 * CaseStudyData and ObjectData are kept as raw strings; nothing here parses them into the list
	 * fields.
	 */
	String CaseStudyData;
	int Progressed;
	int Completed;
	String ObjectData;

	public String getCaseStudyScenario() {
		return CaseStudyScenario;
	}

	public void setCaseStudyScenario(String caseStudyScenario) {
		CaseStudyScenario = caseStudyScenario;
	}

	public String getPhaseTitle() {
		return PhaseTitle;
	}

	public void setPhaseTitle(String phaseTitle) {
		PhaseTitle = phaseTitle;
	}

	public String getChapterTitle() {
		return ChapterTitle;
	}

	public void setChapterTitle(String chapterTitle) {
		ChapterTitle = chapterTitle;
	}

	public String getCaseStudyData() {
		return CaseStudyData;
	}

	public void setCaseStudyData(String caseStudyData) {
		CaseStudyData = caseStudyData;
	}

	public int getProgressed() {
		return Progressed;
	}

	public void setProgressed(int progressed) {
		Progressed = progressed;
	}

	public int getCompleted() {
		return Completed;
	}

	public void setCompleted(int completed) {
		Completed = completed;
	}

	public String getObjectData() {
		return ObjectData;
	}

	public void setObjectData(String objectData) {
		ObjectData = objectData;
	}
}
