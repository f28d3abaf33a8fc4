/*
 * Fills the whole screen with a BouncingBall_View built for this Activity, with no layout
 * resource.
 */
package com.ps.knights;

import android.app.Activity;
import android.os.Bundle;

import com.util.BouncingBall_View;

public class Activity_BubbleMapAnimation extends Activity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		BouncingBall_View v=new BouncingBall_View(this);
		setContentView(v);
	}

}
