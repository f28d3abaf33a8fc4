package com.util;

/**
 * Told which row of a list was tapped.
 */
public interface EnrolledCourses_ClickListener {
	public void onCourseClick(int position);
}
