/*
 * Holds one chapter's progress state, name, phase name, phase index, position within the phase and
 * question list. Values are set through the constructors; only the question list has a setter.
 */
package com.util;

import java.io.Serializable;
import java.util.ArrayList;

public class Pojo_ChapterObject implements Serializable{

	/**
	 * The chapter id is kept as a String, unlike the int ChapterId in Pojo_CaseStudyModel.
	 */
	String chapterId;
	
	public static final String Tag_Chapter = "Chapter";

	public static final String Tag_ChapterId = "ChapterId";
	public static final String Tag_Progressed = "Progressed";
	public static final String Tag_Completed = "Completed";
	
	int completed, progressed, phaseIndex, chapterIndex_insidePhase;
	String chapterName, phaseName;

	/**
	 * Returns the stored list itself, so changes made through it affect this object.
	 */
	public ArrayList<Pojo_QuestionObject> getQuestionobject() {
		return questionobject;
	}

	public void setQuestionobject(ArrayList<Pojo_QuestionObject> questionobject) {
		this.questionobject = questionobject;
	}

	ArrayList<Pojo_QuestionObject> questionobject;
	
	
	public Pojo_ChapterObject() {
	}
	
	/**
	 * Leaves the name, phase fields and questions at null or 0.
	 */
	public Pojo_ChapterObject(String chapterId, int progressed, int completed) {
		this.chapterId=chapterId;
		this.progressed=progressed;
		this.completed=completed;
	}
	
	/**
	 * phaseIndex comes before chapterIndex_insidePhase in the parameter list; swapping the two int
	 * arguments still compiles but stores each value in the other's field.
	 */
	public Pojo_ChapterObject(String chapterId, int progressed, int completed, String chapterName, ArrayList<Pojo_QuestionObject> questionobject, String PhaseName, int phaseIndex, int chapterIndex_insidePhase) {
		this.chapterId=chapterId;
		this.progressed=progressed;
		this.completed=completed;
		this.chapterName=chapterName;
		this.questionobject=questionobject;
		this.phaseName=PhaseName;
		this.chapterIndex_insidePhase=chapterIndex_insidePhase;
		this.phaseIndex=phaseIndex;
	}
	
	public String getchapterId()
	{
		return chapterId;
	}
	
	public int getProgressed()
	{
		return progressed;
	}
	
	public int getCompleted()
	{
		return completed;
	}
	public int getPhaseIndex() 
	{
		return phaseIndex;
	}
	
	public int getChapterIndex_Phase() 
	{
		return chapterIndex_insidePhase;
	}

	public String getChapterName() 
	{
		return chapterName;
	}
	
	public String getPhaseName() 
	{
		return phaseName;
	}


}
