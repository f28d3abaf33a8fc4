package com.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * A Gallery of cards that moves one card per fling.
 */
public class CustomGallery extends Gallery {

	public CustomGallery(Context context) {
		super(context);
	}

	public CustomGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return onFling(e1, e2, velocityX, velocityY, velocityX < 0);
	}

	/**
	 * Brings the selected card into place after the selection was moved; next tells the direction
	 * of the move. A fling by touch moves one card that way.
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY, boolean next) {
		if (e1 != null) {
			int position = getSelectedItemPosition() + (next ? 1 : -1);
			if (position >= 0 && position < getCount()) {
				setSelection(position, true);
			}
		}
		return true;
	}
}
