/*
 * The constructor chooses a decoder by API level and sets at most one of drawable or movie; if
 * decoding fails, neither is set. onDraw centres whichever one is present. The drawable animates
 * itself and asks for redraws through the callback that verifyDrawable accepts. The Movie path
 * instead picks its frame from the uptime clock and invalidates after each draw.
 */
package com.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ImageDecoder;
import android.graphics.Movie;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.view.View;

import com.ps.knights.R;

import java.io.IOException;

/**
 * Plays the animated GIF res/raw/animation in a loop: with ImageDecoder from API 28 (where Movie is
 * deprecated), with Movie before.
 */
public class GIFView extends View {
	private Movie movie;
	private Drawable drawable;
	private long movieStart;

	public GIFView(Context context) {
		super(context);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			drawable = decode(context);
		} else {
			movie = Movie.decodeStream(context.getResources().openRawResource(R.raw.animation));
		}
	}

	@TargetApi(Build.VERSION_CODES.P)
	private Drawable decode(Context context) {
		try {
			Drawable gif = ImageDecoder.decodeDrawable(ImageDecoder.createSource(context.getResources(), R.raw.animation));
			// Registers this view as the callback so each new animation frame invalidates it; the
			// view ignores those requests unless verifyDrawable accepts this drawable.
			gif.setCallback(this);
			if (gif instanceof AnimatedImageDrawable) {
				((AnimatedImageDrawable) gif).setRepeatCount(AnimatedImageDrawable.REPEAT_INFINITE);
				((AnimatedImageDrawable) gif).start();
			}
			return gif;
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		return who == drawable || super.verifyDrawable(who);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (drawable != null) {
			// Draws at intrinsic size, centred; a drawable larger than the view gets negative
			// offsets and is clipped at the edges.
			int left = (getWidth() - drawable.getIntrinsicWidth()) / 2;
			int top = (getHeight() - drawable.getIntrinsicHeight()) / 2;
			drawable.setBounds(left, top, left + drawable.getIntrinsicWidth(), top + drawable.getIntrinsicHeight());
			drawable.draw(canvas);
			return;
		}
		if (movie == null) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		// The first drawn frame fixes the start time, so the loop begins at frame zero whenever
		// the view first draws.
		if (movieStart == 0) {
			movieStart = now;
		}
		// A zero duration is looped over 1000 ms so the modulo never divides by zero. For example,
		// 2500 ms after start with a duration of 1000, frame time 500 is shown.
		int duration = movie.duration() > 0 ? movie.duration() : 1000;
		movie.setTime((int) ((now - movieStart) % duration));
		movie.draw(canvas, (getWidth() - movie.width()) / 2f, (getHeight() - movie.height()) / 2f);
		// Requests the next frame at once, so the Movie keeps animating while the view is drawn.
		invalidate();
	}
}
