/*
 * Holds a chapter count alongside course, brand and certification ids, as plain int fields with
 * getters and setters.
 */
package com.util;

import java.io.Serializable;

public class Pojo_ChapterCount implements Serializable {

	/**
	 * All four values stay 0 until set.
	 */
	int courseId;

	int BrandId;
	int CertificationId;
	int ChapterCount;

	public int getCourseId() {
		return courseId;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public int getBrandId() {
		return BrandId;
	}

	public void setBrandId(int brandId) {
		BrandId = brandId;
	}

	public int getCertificationId() {
		return CertificationId;
	}

	public void setCertificationId(int certificationId) {
		CertificationId = certificationId;
	}

	public int getChapterCount() {
		return ChapterCount;
	}

	public void setChapterCount(int chapterCount) {
		ChapterCount = chapterCount;
	}





}
