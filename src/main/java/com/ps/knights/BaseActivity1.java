/*
 * Gives subclass activities a shared ImageLoader singleton through a protected field.
 */
package com.ps.knights;

import android.app.Activity;

import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class BaseActivity1 extends Activity{
	
	protected ImageLoader  imageLoader = ImageLoader.getInstance();

}
