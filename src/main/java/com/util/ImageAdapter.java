/*
 * Supplies ViewPager pages from a list of terms. Each page is inflated on demand, filled with the
 * term and definition at that position, added to the container and returned as its own key.
 * destroyItem removes the page, and isViewFromObject matches pages by identity. The list is kept
 * by reference, so the pager must be told through notifyDataSetChanged when the list changes.
 */
package com.util;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ps.knights.R;

import java.util.ArrayList;

/**
 * Pages of the terms pager: one term with its definition on each page.
 */
public class ImageAdapter extends PagerAdapter {
	private final Activity activity;
	private final ArrayList<Pojo_TermsData> list_terms;

	public ImageAdapter(Activity activity, ArrayList<Pojo_TermsData> list_terms) {
		this.activity = activity;
		this.list_terms = list_terms;
	}

	@Override
	public int getCount() {
		return list_terms.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// attachToRoot is false, so the page itself is returned and is added to the container only
		// once, below.
		View page = LayoutInflater.from(activity).inflate(R.layout.page_terms, container, false);
		((TextView) page.findViewById(R.id.text_term)).setText(list_terms.get(position).getTerm());
		((TextView) page.findViewById(R.id.text_definition)).setText(list_terms.get(position).getDefinition());
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page view serves as its own key, so a reference comparison is enough.
		return view == object;
	}
}
