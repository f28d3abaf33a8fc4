/*
 * One chapter-test question as the test screens use it: its text, justification, correct choice
 * number, list of choices and decoded images. Each field stays null or zero until its setter is
 * called.
 */
package com.util;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class Pojo_ChapterTestQuestionsDetails {
	private String QuestionDescription;
	private String Justification;
	private int Correctchoice;
	private int QuestionId;
	/**
	 * The list is stored as passed, so later changes to it show through getList_choices.
	 */
	private ArrayList<Pojo_ChapterTestChoiceModel> list_choices;
	/**
	 * Decoded Bitmaps are held in memory by reference; a question without an image leaves them
	 * null.
	 */
	private Bitmap QuestionImage;
	private Bitmap JustificationImage;

	public String getQuestionDescription() {
		return QuestionDescription;
	}

	public void setQuestionDescription(String questionDescription) {
		QuestionDescription = questionDescription;
	}

	public String getJustification() {
		return Justification;
	}

	public void setJustification(String justification) {
		Justification = justification;
	}

	public int getCorrectchoice() {
		return Correctchoice;
	}

	public void setCorrectchoice(int correctchoice) {
		Correctchoice = correctchoice;
	}

	public void setQuestionId(int questionId) {
		QuestionId = questionId;
	}

	public ArrayList<Pojo_ChapterTestChoiceModel> getList_choices() {
		return list_choices;
	}

	public void setList_choices(ArrayList<Pojo_ChapterTestChoiceModel> list_choices) {
		this.list_choices = list_choices;
	}

	public Bitmap getQuestionImage() {
		return QuestionImage;
	}

	public void setQuestionImage(Bitmap questionImage) {
		QuestionImage = questionImage;
	}

	public Bitmap getJustificationImage() {
		return JustificationImage;
	}

	public void setJustificationImage(Bitmap justificationImage) {
		JustificationImage = justificationImage;
	}
}
