/*
 * Inflates the terms layout and makes its back label finish the activity on tap, which returns to
 * the screen beneath it.
 */
package com.ps.knights;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Shows the terms and conditions of registration.
 */
public class Activity_TermsandConditions extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_termsandconditions);
		// The layout must contain this id, or findViewById returns null and setting the listener
		// throws.
		TextView title_previousPage = (TextView) findViewById(R.id.title_previousPage);
		title_previousPage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
