/*
 * Holds one provider record as plain fields, with a getter and setter for each, including a nested
 * list of child provider entries; it does no validation or conversion and implements Serializable
 * so instances can be written as Java serialized objects.
 */
package com.util;

import java.io.Serializable;
import java.util.ArrayList;

public class Pojo_ATPsList implements  Serializable{

	int ProviderId;
	int ProviderType;
	String ProviderName;
	String ProviderLogoUrl;
	String ProviderInfo;
	int CourseCount;
	int BrandingType;
	int BrandId;
	/**
	 * Validity bounds are kept as raw strings; nothing here parses or compares them.
	 */
	String ValidFrom;
	String ValidTill;

	/**
	 * Serializing an instance with a non-empty list requires Pojo_ProviderChildren to be
	 * Serializable too.
	 */
	ArrayList<Pojo_ProviderChildren> ListProviderChildren;


	/**
	 * A fixed id keeps previously serialized instances readable after recompiling, as long as
	 * field changes stay compatible.
	 */
	static final long serialVersionUID = 1L;

	public int getProviderId() {
		return ProviderId;
	}
	public void setProviderId(int providerId) {
		ProviderId = providerId;
	}
	public int getProviderType() {
		return ProviderType;
	}
	public void setProviderType(int providerType) {
		ProviderType = providerType;
	}
	public String getProviderName() {
		return ProviderName;
	}
	public void setProviderName(String providerName) {
		ProviderName = providerName;
	}
	public String getProviderLogoUrl() {
		return ProviderLogoUrl;
	}
	public void setProviderLogoUrl(String providerLogoUrl) {
		ProviderLogoUrl = providerLogoUrl;
	}
	public String getProviderInfo() {
		return ProviderInfo;
	}
	public void setProviderInfo(String providerInfo) {
		ProviderInfo = providerInfo;
	}
	public int getCourseCount() {
		return CourseCount;
	}
	public void setCourseCount(int courseCount) {
		CourseCount = courseCount;
	}
	public int getBrandingType() {
		return BrandingType;
	}
	public void setBrandingType(int brandingType) {
		BrandingType = brandingType;
	}
	public int getBrandId() {
		return BrandId;
	}
	public void setBrandId(int brandId) {
		BrandId = brandId;
	}
	public String getValidFrom() {
		return ValidFrom;
	}
	public void setValidFrom(String validFrom) {
		ValidFrom = validFrom;
	}
	public String getValidTill() {
		return ValidTill;
	}
	public void setValidTill(String validTill) {
		ValidTill = validTill;
	}
	public ArrayList<Pojo_ProviderChildren> getListProviderChildren() {
		return ListProviderChildren;
	}
	/**
	 * Stores the caller's list reference, so later changes to that list show through this object.
	 */
	public void setListProviderChildren(ArrayList<Pojo_ProviderChildren> listp) {
		this.ListProviderChildren = listp;
	}



}
