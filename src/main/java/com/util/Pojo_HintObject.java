/*
 * A numbered hint for a case-study question, set in the constructor, with fields that stay public
 * and writable.
 */
package com.util;

import java.io.Serializable;

public class Pojo_HintObject implements Serializable {
	public int hintNumber;
	public String hintText;

	public Pojo_HintObject(int hintNumber, String hintText) {
		this.hintNumber = hintNumber;
		this.hintText = hintText;
	}
}
