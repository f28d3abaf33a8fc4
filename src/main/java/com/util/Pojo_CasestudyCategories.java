package com.util;

/**
 * A case-study category as the server lists it (read by Gson).
 */
public class Pojo_CasestudyCategories {
	public int CSCategoryId;
	public String CSCategoryName;
}
