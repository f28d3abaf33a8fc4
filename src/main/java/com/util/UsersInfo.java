package com.util;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * Question and justification images already downloaded, keyed by their URL.
 */
public class UsersInfo {
	public static Map<String, Bitmap> imagemap_question = new HashMap<String, Bitmap>();
	public static Map<String, Bitmap> imagemap_justification = new HashMap<String, Bitmap>();
}
