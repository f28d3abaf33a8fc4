/*
 * Supplies one ViewPager page per case-study question for reviewing answers. Each page shows the
 * question's HTML text, the customer's answer and a "Question n." label. Each page also holds a
 * nested pager with its own Adapter_Casestudy_Hints over that question's hints. Pages are added to
 * the container in instantiateItem and removed in destroyItem, and each page view serves as its
 * own key.
 */
package com.util;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ps.knights.R;
import com.util.Pojo_CaseStudyModel.CaseStudyPhaseModel.CaseStudyChapterModel.CaseStudyQuestionModel;

import java.util.List;

public class Adapter_Casestudy_review extends PagerAdapter {
	Boolean check_term;
	int layout;
	Context context;
	List<CaseStudyQuestionModel> list_questions;
	/**
	 * This constructor leaves list_questions null, and getCount depends on that list.
	 */
	public Adapter_Casestudy_review(Context context){
		this.context=context;
	}
	public Adapter_Casestudy_review(Context context_,List<CaseStudyQuestionModel> list_questions){
		this.context=context_;
		this.list_questions=list_questions;
		this.layout=layout;
	}
	@Override
	public int getCount() {
		return list_questions.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == ((View)object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view;

		// A new page view is inflated for each position; no views are reused across pages.
		view = LayoutInflater.from(context).inflate(R.layout.layout_bubbleman_review, null);
		final TextView text_question = (TextView)view.findViewById(R.id.text_question);
		final TextView num_question = (TextView)view.findViewById(R.id.num_question);
		final ViewPager pager = (ViewPager)view.findViewById(R.id.pager);
		final TextView text_useranswered = (TextView)view.findViewById(R.id.text_useranswer);
		text_question.setText(Html.fromHtml(list_questions.get(position).getQuestionText()));
		text_useranswered.setText(list_questions.get(position).getCustomerAnswer());
		// Position 0 is labelled "Question 1.".
		num_question.setText("Question " +(position+1)+".");
		// Layout value 1 is not 2, so the hints on review pages use the simple layout and show
		// without delay.
		Adapter_Casestudy_Hints adapter_hints=new Adapter_Casestudy_Hints(context, list_questions.get(position).getHintsList(),1);
		pager.setAdapter(adapter_hints);
		((ViewPager)container).addView(view);
		return view;
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager)container).removeView((View)object);
	}

}
