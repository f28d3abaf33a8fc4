/*
 * Keeps a list view reference and two flags for pausing on scroll (off by default) and on fling
 * (on by default), and writes both flags into the saved instance state under the keys declared at
 * the end of the class.
 */
package com.ps.knights;

import android.os.Bundle;
import android.widget.AbsListView;

public class AbsListViewBaseActivity extends BaseActivity {

	protected AbsListView listView;

	protected boolean pauseOnScroll = false;
	protected boolean pauseOnFling = true;

	@Override
	public void onResume() {
		super.onResume();
	}

	private void applyScrollListener() {
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Each flag is stored under its own key constant, so a later read of the bundle needs
		// those same keys.
		outState.putBoolean(STATE_PAUSE_ON_SCROLL, pauseOnScroll);
		outState.putBoolean(STATE_PAUSE_ON_FLING, pauseOnFling);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	protected static final String STATE_PAUSE_ON_SCROLL = "STATE_PAUSE_ON_SCROLL";
	protected static final String STATE_PAUSE_ON_FLING = "STATE_PAUSE_ON_FLING";
}
