package com.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.view.View;

import com.ps.knights.R;

/**
 * Plays the animated GIF res/raw/animation in a loop.
 */
public class GIFView extends View {
	private final Movie movie;
	private long movieStart;

	public GIFView(Context context) {
		super(context);
		movie = Movie.decodeStream(context.getResources().openRawResource(R.raw.animation));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (movie == null) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (movieStart == 0) {
			movieStart = now;
		}
		int duration = movie.duration() > 0 ? movie.duration() : 1000;
		movie.setTime((int) ((now - movieStart) % duration));
		movie.draw(canvas, (getWidth() - movie.width()) / 2f, (getHeight() - movie.height()) / 2f);
		invalidate();
	}
}
