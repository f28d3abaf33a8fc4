/*
 * Groups the widgets of one choice so the screen can reach them together: a layout, two text
 * views, a table row, an int array and a string. It only holds references, so the views stay owned
 * by their layout; each getter returns null until its setter has been called.
 */
package com.util;

import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

/**
 * The views of one answer choice on the chapter-test screen, and the letter that names it.
 */
public class Pojo_ChapterTestSelection {
	private int[] images;
	/**
	 * Holding views keeps them, and the context they belong to, reachable for as long as this
	 * object is.
	 */
	private LinearLayout layout_imageselection;
	private TextView text_selectedanswerimage;
	private TableRow tablerow;
	private TextView text_selectedanswer;
	private String string_imageselection;

	public void setImages(int[] images) {
		this.images = images;
	}

	public LinearLayout getLayout_imageselection() {
		return layout_imageselection;
	}

	public void setLayout_imageselection(LinearLayout layout_imageselection) {
		this.layout_imageselection = layout_imageselection;
	}

	public TextView getText_selectedanswerimage() {
		return text_selectedanswerimage;
	}

	public void setText_selectedanswerimage(TextView text_selectedanswerimage) {
		this.text_selectedanswerimage = text_selectedanswerimage;
	}

	public TableRow getTablerow() {
		return tablerow;
	}

	public void setTablerow(TableRow tablerow) {
		this.tablerow = tablerow;
	}

	public TextView getText_selectedanswer() {
		return text_selectedanswer;
	}

	public void setText_selectedanswer(TextView text_selectedanswer) {
		this.text_selectedanswer = text_selectedanswer;
	}

	public String getString_imageselection() {
		return string_imageselection;
	}

	public void setString_imageselection(String string_imageselection) {
		this.string_imageselection = string_imageselection;
	}
}
