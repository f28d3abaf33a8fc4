package com.ps.knights;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Loads an image from its URL into an ImageView in the background, through the application's
 * Universal Image Loader.
 */
public class ImageLoader1 {

	public ImageLoader1(Context context) {
	}

	public void DisplayImage(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView);
	}
}
