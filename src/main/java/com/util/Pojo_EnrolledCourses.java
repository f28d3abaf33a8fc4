/*
 * One course the user is enrolled in: ids, progress counters, branding and display strings, expiry
 * and selection state. Each field is set one by one through its setter and read through its
 * getter. None is derived from another, so counts such as ChaptersCompleted and Num_chapters agree
 * only if whoever sets them keeps them in step. It is Serializable, so an instance can be put in
 * an Intent or Bundle.
 */
package com.util;

import java.io.Serializable;

public class Pojo_EnrolledCourses implements Serializable {
	/**
	 * The ids are plain ints that default to 0, so an unset id cannot be told apart from an id of
	 * 0.
	 */
	private int CertificationId;
	private int LanguageId;
	private int Progressed;
	/**
	 * No range is enforced on these counters here; any int is stored as given.
	 */
	private int CourseCompleted;
	private int Progresstodisplay;
	private int Num_chapters;
	private int VendorId;
	private int CourseId;
	private int ChaptersCompleted;
	private int ChaptersProgressed;
	private int customerCourseId;
	private int CourseLevel;
	private int BrandingType;
	private int VideoCourseId;
	private String CourseName;
	private String BrandName;
	/**
	 * The logo, thumbnail and footer values are plain strings; nothing here checks that they are
	 * URLs or that they are non-null.
	 */
	private String LogoUrl;
	private String Footer;
	private String Thumbnail;
	private String ATPLogoUrl;
	/**
	 * Expirydate is a String and DateValid is a long; they are set separately and nothing here
	 * converts one into the other.
	 */
	private String Expirydate;
	private String ShortDesc;
	private String ItemNumber;
	/**
	 * A primitive boolean that defaults to false, unlike the boxed flag in the chapter row, which
	 * can be null.
	 */
	private boolean IsActive;
	private long DateValid;
	/**
	 * UI selection state kept on the data object: toggling it on a shared instance shows in every
	 * list that holds that instance.
	 */
	private boolean Selected;

	public int getCertificationId() {
		return CertificationId;
	}

	public void setCertificationId(int CertificationId) {
		this.CertificationId = CertificationId;
	}

	public int getLanguageId() {
		return LanguageId;
	}

	public void setLanguageId(int LanguageId) {
		this.LanguageId = LanguageId;
	}

	public void setProgressed(int Progressed) {
		this.Progressed = Progressed;
	}

	public int getCourseCompleted() {
		return CourseCompleted;
	}

	public void setCourseCompleted(int CourseCompleted) {
		this.CourseCompleted = CourseCompleted;
	}

	public int getProgresstodisplay() {
		return Progresstodisplay;
	}

	public void setProgresstodisplay(int Progresstodisplay) {
		this.Progresstodisplay = Progresstodisplay;
	}

	public int getNum_chapters() {
		return Num_chapters;
	}

	public void setNum_chapters(int Num_chapters) {
		this.Num_chapters = Num_chapters;
	}

	public int getVendorId() {
		return VendorId;
	}

	public void setVendorId(int VendorId) {
		this.VendorId = VendorId;
	}

	public int getCourseId() {
		return CourseId;
	}

	public void setCourseId(int CourseId) {
		this.CourseId = CourseId;
	}

	public int getChaptersCompleted() {
		return ChaptersCompleted;
	}

	public void setChaptersCompleted(int ChaptersCompleted) {
		this.ChaptersCompleted = ChaptersCompleted;
	}

	public void setChaptersProgressed(int ChaptersProgressed) {
		this.ChaptersProgressed = ChaptersProgressed;
	}

	public int getcustomerCourseId() {
		return customerCourseId;
	}

	public void setcustomerCourseId(int customerCourseId) {
		this.customerCourseId = customerCourseId;
	}

	public int getCourseLevel() {
		return CourseLevel;
	}

	public void setCourseLevel(int CourseLevel) {
		this.CourseLevel = CourseLevel;
	}

	public int getBrandingType() {
		return BrandingType;
	}

	public void setBrandingType(int BrandingType) {
		this.BrandingType = BrandingType;
	}

	public int getVideoCourseId() {
		return VideoCourseId;
	}

	public void setVideoCourseId(int VideoCourseId) {
		this.VideoCourseId = VideoCourseId;
	}

	public String getCourseName() {
		return CourseName;
	}

	public void setCourseName(String CourseName) {
		this.CourseName = CourseName;
	}

	public String getBrandName() {
		return BrandName;
	}

	public void setBrandName(String BrandName) {
		this.BrandName = BrandName;
	}

	public String getLogoUrl() {
		return LogoUrl;
	}

	public void setLogoUrl(String LogoUrl) {
		this.LogoUrl = LogoUrl;
	}

	public String getFooter() {
		return Footer;
	}

	public void setFooter(String Footer) {
		this.Footer = Footer;
	}

	public String getThumbnail() {
		return Thumbnail;
	}

	public void setThumbnail(String Thumbnail) {
		this.Thumbnail = Thumbnail;
	}

	public String getATPLogoUrl() {
		return ATPLogoUrl;
	}

	public void setATPLogoUrl(String ATPLogoUrl) {
		this.ATPLogoUrl = ATPLogoUrl;
	}

	public String getExpirydate() {
		return Expirydate;
	}

	public void setExpirydate(String Expirydate) {
		this.Expirydate = Expirydate;
	}

	public void setShortDesc(String ShortDesc) {
		this.ShortDesc = ShortDesc;
	}

	public String getItemNumber() {
		return ItemNumber;
	}

	public void setItemNumber(String ItemNumber) {
		this.ItemNumber = ItemNumber;
	}

	public boolean getIsActive() {
		return IsActive;
	}

	public void setIsActive(boolean IsActive) {
		this.IsActive = IsActive;
	}

	public void setDateValid(long DateValid) {
		this.DateValid = DateValid;
	}

	public boolean getSelected() {
		return Selected;
	}

	public void setSelected(boolean Selected) {
		this.Selected = Selected;
	}
}
