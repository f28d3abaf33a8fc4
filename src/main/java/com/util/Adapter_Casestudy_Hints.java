/*
 * Supplies one ViewPager page per hint, showing the hint's HTML text through Html.fromHtml. The
 * layout value chooses the page style. A value of 2 uses layout_hint, where a "Hint n" label and
 * the text appear after a 1.5 second delay. Any other value uses layout_simpleview and fills the
 * text at once. instantiateItem adds each page view to the pager and returns that view as the
 * page's key, and destroyItem removes it again.
 */
package com.util;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ps.knights.R;
import com.util.Pojo_CaseStudyModel.CaseStudyPhaseModel.CaseStudyChapterModel.CaseStudyQuestionModel.CaseStudyHintModel;

import java.util.List;

public class Adapter_Casestudy_Hints extends PagerAdapter {
	Boolean check_term;
	/**
	 * Only 2 selects the delayed layout; the review pager passes 1 and gets the simple one.
	 */
	int layout;
	Context context;
	List<CaseStudyHintModel> list_hints;
	/**
	 * This constructor leaves list_hints null, and getCount reads list_hints; only the
	 * three-argument form sets it.
	 */
	public Adapter_Casestudy_Hints(Context context){
		this.context=context;
	}
	public Adapter_Casestudy_Hints(Context context_,List<CaseStudyHintModel> list_hints,int layout){
		this.context=context_;
		this.list_hints=list_hints;
		this.layout=layout;
	}
	@Override
	public int getCount() {
		return list_hints.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key object returned from instantiateItem is the page view itself, so identity
		// comparison is enough.
		return view == ((View)object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View view;
		final TextView text_hint;

		if(layout==2)
		{
		view = LayoutInflater.from(context).inflate(R.layout.layout_hint, null);
		final TextView text_hintnumber = (TextView)view.findViewById(R.id.hintnumber); 
		text_hint = (TextView)view.findViewById(R.id.text_hint);
		// Both runnables are posted with the same 1500 ms delay, so the hint number and the text
		// become visible together. position is final so that the runnables can capture it.
		text_hintnumber.postDelayed(  
				new Runnable()  
				{  
					@Override  
					public void run()  
					{  
						text_hintnumber.setVisibility(View.VISIBLE);
						// Position 0 is labelled "Hint 1".
						text_hintnumber.setText("Hint "+(position+1));
					}  
				}, 1500L);  
		text_hint.postDelayed(  
				new Runnable()  
				{  
					@Override  
					public void run()  
					{  
						text_hint.setVisibility(View.VISIBLE);
						text_hint.setText(Html.fromHtml(list_hints.get(position).HintText));
					}  
				}, 1500L);
		}
		else
		{
			view = LayoutInflater.from(context).inflate(R.layout.layout_simpleview, null);
			text_hint = (TextView)view.findViewById(R.id.text_hint);
			text_hint.setText(Html.fromHtml(list_hints.get(position).HintText));
		}
		// Asks the hint's parent not to intercept touch events, and the scrolling movement method
		// set next lets long hint text scroll within its own view.
		text_hint.getParent().requestDisallowInterceptTouchEvent(true);
		text_hint.setMovementMethod(new ScrollingMovementMethod());
		((ViewPager)container).addView(view);
		return view;
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager)container).removeView((View)object);
	}
	
}
