/*
 * Binds case-study rows, each with a zero-padded position number, the case-study name and the
 * number of questions. The superclass holds no items, so the count and the row data come from
 * list_casestudies. If the first row has type id 1, it also gets the "Interactive Case Studies"
 * heading. The add button is hidden on that row and on the type-1 row at
 * last_IndexOf_OriginalCasestudies - 1. Every row's add button starts Activity_CaseStudy_AddNew in
 * a new task.
 */
package com.util;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ps.knights.Activity_CaseStudy_AddNew;
import com.ps.knights.R;

import java.util.ArrayList;

//List of CaseStudy Cases(Both Demo cases and addnew cases)
public class Adapter_CasestudyList extends
		ArrayAdapter<ArrayList<Pojo_CaseStudyModel>> {
	Context context;
	ArrayList<Pojo_CaseStudyModel> list_casestudies;
	/**
	 * The row just before this index is the one checked below; a value of 3 selects position 2.
	 */
	int last_IndexOf_OriginalCasestudies=0;

	public Adapter_CasestudyList(Context context, int resource,
			ArrayList<Pojo_CaseStudyModel> list_casestudies,int last_IndexOf_OriginalCasestudies) {
		// ArrayAdapter gets no items, so getCount relies on list_casestudies alone.
		super(context, resource);
		this.context = context;
		this.list_casestudies = list_casestudies;
		this.last_IndexOf_OriginalCasestudies=last_IndexOf_OriginalCasestudies;
	}

	@Override
	public int getPosition(ArrayList<Pojo_CaseStudyModel> item) {
		return super.getPosition(item);
	}

	@Override
	public int getCount() {
		return list_casestudies.size();
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_contentunderchapter1, parent, false);
			holder.text_contentName = (TextView) convertView
					.findViewById(R.id.text_contentName);
			holder.text_contentlogo = (TextView) convertView
					.findViewById(R.id.text_contentlogo);
			holder.text_contentNumber = (TextView) convertView
					.findViewById(R.id.text_numbercontent);
			holder.text_header=(TextView) convertView
					.findViewById(R.id.header_section);
			holder.btn_add=(Button)convertView.findViewById(R.id.button_add);
			holder.header_casestudy=(TextView) convertView
					.findViewById(R.id.header_casestudy);
			holder.text_percentagecomplete=(TextView) convertView
					.findViewById(R.id.text_percentagecomplete);
			holder.seperatorlebowlist= convertView
					.findViewById( R.id.seperatorlebowlist);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Reset on every bind, as a recycled row may come from one that hid or showed them: the
		// shared row layout hides the add button, and case-study rows show it unless hidden below.
		holder.header_casestudy.setVisibility(View.GONE);
		holder.btn_add.setVisibility(View.VISIBLE);
		// The heading appears only when position 0 holds a type-1 case study, and the add button
		// is removed from that row.
		if(position==0&&list_casestudies.get(position).getCaseStudyTypeId()==1)
		{
			holder.header_casestudy.setText("Interactive Case Studies");
			holder.header_casestudy.setVisibility(View.VISIBLE);
			holder.btn_add.setVisibility(View.GONE);
		}
		// With last_IndexOf_OriginalCasestudies set to 3 and a type-1 case study at position 2,
		// that row loses its add button. Its header text is set to "My Case Studies" but stays
		// hidden.
		if (list_casestudies.get(position).getCaseStudyTypeId()==1&&position == last_IndexOf_OriginalCasestudies-1) 
		{
			holder.text_header.setText("My Case Studies");
			holder.text_header.setVisibility(View.GONE);
			holder.btn_add.setVisibility(View.GONE);
		}
		else
		{
			holder.text_header.setVisibility(View.GONE);
		}
		// A new listener is attached on every bind, so a recycled button never keeps the listener
		// of an earlier row.
		holder.btn_add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						Activity_CaseStudy_AddNew.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("From_Screen", "CaseStudyAdd");
				context.startActivity(intent);
			}
		});
		holder.text_contentName.setText(list_casestudies.get(position)
				.getCaseStudyName());
		holder.text_contentNumber.setText(list_casestudies.get(position).getNoOfQuestions()+" Questions");
		// The percentage label is hidden on every case-study row.
		holder.text_percentagecomplete.setVisibility(View.GONE);
		holder.text_contentlogo.setBackgroundResource(R.drawable.round_circle);
		// Position 0 shows "01" and position 11 shows "12".
		if(position<9)
			holder.text_contentlogo.setText("0"+(position+1));
			else
				holder.text_contentlogo.setText(""+(position+1));

		return convertView;
	}

	/**
	 * Picks the singular label only for exactly 1: a size of 1 gives "1 Chapter", while 0 or 3
	 * give "0 Chapters" or "3 Chapters".
	 */
	private void display_totalchapters(TextView t, int size) {
		if (size == 1) {
			t.setText(size + " Chapter");
		} else {
			t.setText(size + " Chapters");
		}
	}

	private class ViewHolder {
		TextView text_contentName, text_contentlogo,text_contentNumber,text_header,header_casestudy,text_percentagecomplete;
		Button btn_add;
		View seperatorlebowlist;
	}

}
