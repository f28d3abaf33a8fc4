/*
 * Fills the whole screen with a GIFView built in code, with no layout resource involved.
 */
package com.ps.knights;

import android.app.Activity;
import android.os.Bundle;

import com.util.GIFView;

public class Activity_Animation extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new GIFView(this));
	}
}
