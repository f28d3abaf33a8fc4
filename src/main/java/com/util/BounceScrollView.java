/*
 * Replaces the vertical overscroll limit that the platform passes to overScrollBy. A drag or fling
 * can then carry the content up to 60 dp past the top or bottom before the scroll view pulls it
 * back.
 */
package com.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that lets its content be pulled a little past either end and springs back.
 */
public class BounceScrollView extends ScrollView {
	private static final int MAX_OVERSCROLL_DP = 60;

	public BounceScrollView(Context context) {
		super(context);
	}

	public BounceScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
			int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		// 60 dp converted to pixels on every call, e.g. 120 px at density 2.0; the horizontal
		// limit passes through unchanged.
		int bounce = (int) (MAX_OVERSCROLL_DP * getResources().getDisplayMetrics().density);
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
				bounce, isTouchEvent);
	}
}
