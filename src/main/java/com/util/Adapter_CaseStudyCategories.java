/*
 * Lets ArrayAdapter inflate and recycle the platform spinner rows, then overwrites each row's text
 * with the category's name.
 */
package com.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Spinner adapter that shows each case-study category by its name.
 */
public class Adapter_CaseStudyCategories extends ArrayAdapter<Pojo_CasestudyCategories> {

	public Adapter_CaseStudyCategories(Context context, int resource, ArrayList<Pojo_CasestudyCategories> list) {
		super(context, android.R.layout.simple_spinner_item, list);
		// The open dropdown uses the platform dropdown row layout, while the closed spinner uses
		// the simple item layout passed to super.
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// super first fills the row with the item's toString() and the name replaces it. The cast
		// holds because the platform row layout is a single TextView.
		TextView view = (TextView) super.getView(position, convertView, parent);
		view.setText(getItem(position).CSCategoryName);
		return view;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// The same replacement as in getView, applied to each row of the open dropdown list.
		TextView view = (TextView) super.getDropDownView(position, convertView, parent);
		view.setText(getItem(position).CSCategoryName);
		return view;
	}
}
