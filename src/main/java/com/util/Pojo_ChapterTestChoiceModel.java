/*
 * One answer choice: a number and a text, both fixed at construction; only the text can be read
 * back.
 */
package com.util;

import java.io.Serializable;

public class Pojo_ChapterTestChoiceModel implements Serializable {
	private int choiceNumber;
	private String choiceValue;

	public Pojo_ChapterTestChoiceModel(int choiceNumber, String choiceValue) {
		this.choiceNumber = choiceNumber;
		this.choiceValue = choiceValue;
	}

	public String getChoiceValue() {
		return choiceValue;
	}
}
