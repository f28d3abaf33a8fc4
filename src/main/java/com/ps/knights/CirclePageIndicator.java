/*
 * setViewPager installs this view as the pager's page-change listener. From then on,
 * onPageSelected updates currentPage and repaints. Any listener given through
 * setOnPageChangeListener still receives every page event, passed on unchanged. setCurrentItem
 * drives the pager directly, so setViewPager must be called before it. Both measured size and
 * drawing positions come from the adapter's page count and a radius of 4 dp.
 */
package com.ps.knights;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of circles under a ViewPager, one per page; the current page's circle is filled.
 */
public class CirclePageIndicator extends View implements PageIndicator {
	private final Paint paintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint paintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private int currentPage;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 4 dp in pixels: at density 2.0 the radius is 8 px and the stroke width is a third of
		// that.
		radius = 4 * getResources().getDisplayMetrics().density;
		paintStroke.setStyle(Paint.Style.STROKE);
		paintStroke.setColor(Color.DKGRAY);
		paintStroke.setStrokeWidth(radius / 3);
		paintFill.setStyle(Paint.Style.FILL);
		paintFill.setColor(Color.parseColor("#0055af"));
	}

	@Override
	public void setViewPager(ViewPager view) {
		viewPager = view;
		viewPager.setOnPageChangeListener(this);
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	/**
	 * Requires setViewPager first: with no pager set, viewPager is null and this call throws.
	 */
	@Override
	public void setCurrentItem(int item) {
		viewPager.setCurrentItem(item);
		currentPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		invalidate();
	}

	public int getCurrentPage() {
		return currentPage;
	}

	private int pageCount() {
		// Gives zero pages while no pager or adapter is attached, so measuring and drawing still
		// work before setViewPager.
		return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Each circle takes a slot three radii wide: one diameter plus one radius of gap. For
		// example, 5 pages at radius 8 px need 120 px plus padding, and the extra 1 offsets the
		// truncating int cast.
		int width = (int) (pageCount() * radius * 3 + getPaddingLeft() + getPaddingRight() + 1);
		int height = (int) (radius * 2 + getPaddingTop() + getPaddingBottom() + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = pageCount();
		// Centres the row and puts the first circle's centre half a slot in. With a 200 px width,
		// 5 pages and radius 8: (200 − 120) / 2 + 12 = 52, so the centres fall at 52, 76, 100, 124
		// and 148.
		float left = (getWidth() - count * radius * 3) / 2 + radius * 1.5f;
		float y = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			float x = left + i * radius * 3;
			canvas.drawCircle(x, y, radius, i == currentPage ? paintFill : paintStroke);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Only a selection moves the filled circle; scroll offsets are forwarded to the listener
		// but never drawn.
		currentPage = position;
		invalidate();
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
