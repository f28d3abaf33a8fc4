/*
 * Lists the chapters of a case study in a BaseAdapter, with one row for each chapter model. Each
 * row shows a zero-padded number taken from its position, the chapter name and the size of its
 * question list. A separator is shown on the first row and wherever the phase index differs from
 * the previous row's. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ps.knights.R;
import com.util.Pojo_CaseStudyModel.CaseStudyPhaseModel.CaseStudyChapterModel;

import java.util.ArrayList;
import java.util.List;

public class Adapter_CasestudyChapters extends BaseAdapter {
	List<CaseStudyChapterModel> list_chapters;
	Context context;
	ArrayList<Integer> list_values;
	int chapterIndex;

	public Adapter_CasestudyChapters(Context con,
			List<CaseStudyChapterModel> list_chapters, int index) {
		super();
		this.list_chapters = list_chapters;
		context = con;
		chapterIndex = index;
	}

	@Override
	public int getCount() {
		return list_chapters.size();
	}

	@Override
	public Object getItem(int position) {
		return list_chapters.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position, so ids follow the current order of list_chapters.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Passing parent with false applies the parent's layout parameters without attaching
			// the row, which the list view does itself.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_casestudy_sectionview, parent, false);
			holder.text_chaptername = (TextView) convertView
					.findViewById(R.id.text_contentName);
			holder.header_section = (TextView) convertView
					.findViewById(R.id.header_section);

			holder.layout_header = (LinearLayout) convertView
					.findViewById(R.id.sectionView);
			holder.text_percentagecomplete = (TextView) convertView
					.findViewById(R.id.text_percentagecomplete);
			holder.seperatorlebowlist = convertView
					.findViewById(R.id.seperatorlebowlist);
			holder.text_logocounter=(TextView)convertView.findViewById(R.id.text_contentlogo);
			holder.text_numbercontent=(TextView)convertView.findViewById(R.id.text_numbercontent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// With phase indexes 1, 1, 2, rows 0 and 2 show the separator. Row 1 shares its phase with
		// the row before it, so its header block is hidden instead.
		if (position == 0)
			holder.seperatorlebowlist.setVisibility(View.VISIBLE);
		else if (position != 0
				&& list_chapters.get(position - 1).getPhaseIndex() != list_chapters
						.get(position).getPhaseIndex()) {
			holder.seperatorlebowlist.setVisibility(View.VISIBLE);
		} else {
			holder.layout_header
					.setVisibility(View.GONE);
		}
		holder.text_logocounter.setBackgroundResource(R.drawable.round_circle);
		// Single-digit numbers are zero-padded: position 0 shows "01", position 8 shows "09" and
		// position 9 shows "10".
		if(position<9)
		holder.text_logocounter.setText("0"+(position+1));
		else
			holder.text_logocounter.setText(""+(position+1));
		holder.text_percentagecomplete.setVisibility(View.GONE);
		holder.text_chaptername.setText(list_chapters.get(position)
				.getChapterName());
		// A chapter with 5 questions in its list shows "5 Questions".
		holder.text_numbercontent.setText(list_chapters.get(position)
				.getQuestionsList().size()+" Questions");

		return convertView;
	}

	private class ViewHolder {
		TextView text_chaptername, header_section, text_percentagecomplete,text_logocounter,text_numbercontent;
		LinearLayout layout_header;
		View seperatorlebowlist;

	}

}
