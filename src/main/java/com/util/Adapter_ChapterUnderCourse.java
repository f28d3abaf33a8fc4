/*
 * Lists a course's chapters with a title, a zero-padded index and the percentage completed for
 * each. The superclass holds no items, so the count and the row data come from list_chapterlist. A
 * chapter whose course level is above CourseLevel is greyed out, and the grey also overrides the
 * percentage colour chosen just before. Rows are recycled through a ViewHolder kept in the view's
 * tag.
 */
package com.util;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ps.knights.R;

import java.util.ArrayList;

//Showing Chapters in each course
//CourseLevel->> Chapters with course level greater than this will be in Grey
public class Adapter_ChapterUnderCourse extends
		ArrayAdapter<ArrayList<Pojo_ChaptersList>> {
	Context context;
	ArrayList<Pojo_ChaptersList> list_chapterlist;
	/**
	 * Chapters whose own course level is at or below this value keep the normal colours.
	 */
	int CourseLevel;

	public Adapter_ChapterUnderCourse(Context context, int resource,
			ArrayList<Pojo_ChaptersList> list_chapterlist, int courselevel) {
		// ArrayAdapter gets no items, so the row count comes only from list_chapterlist.
		super(context, resource);
		this.context = context;
		this.CourseLevel = courselevel;
		this.list_chapterlist = list_chapterlist;
	}

	@Override
	public int getPosition(ArrayList<Pojo_ChaptersList> item) {
		return super.getPosition(item);
	}

	@Override
	public int getCount() {
		return list_chapterlist.size();
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_chapterundercourse2, null);
			holder.text_chapterName = (TextView) convertView
					.findViewById(R.id.text_chapterName);
			holder.text_chapterIndex = (TextView) convertView
					.findViewById(R.id.text_chapterindex);
			holder.text_percentagecomplete=(TextView) convertView
					.findViewById(R.id.text_percentagecomplete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		 holder.text_chapterName.setText(list_chapterlist.get(position).getAreaTitle());
		 //Showing the percentage completed by user for each chapter
		 if (list_chapterlist.get(position).getProgresstodisplay()==100) {
			 // Only exactly 100 turns green; 99 keeps the regular percentage colour.
			 holder.text_percentagecomplete
				.setTextColor(context.getResources().getColor(
						R.color.color_xsmall_green));
		} else {
			holder.text_percentagecomplete
				.setTextColor(context.getResources().getColor(
						R.color.color_xsmall));
		}
		 // A progress of 60 shows as "60% ".
		 holder.text_percentagecomplete.setText(list_chapterlist.get(position).getProgresstodisplay()+"% ");
		 //Chapters above the current course level are shown in grey
		 if (list_chapterlist.get(position).getCourseLevel()<=CourseLevel) {
			 holder.text_chapterName.setTextColor(context.getResources().getColor(
						R.color.color_default));
			 holder.text_chapterIndex.setTextColor(context.getResources().getColor(
						R.color.color_xxsmall));
		} else {
			 // With CourseLevel 2, a level-3 chapter greys its name, index and percentage,
			 // replacing even a green 100%, while a level-2 chapter keeps the normal colours.
			 holder.text_chapterName.setTextColor(Color.LTGRAY);
			 holder.text_chapterIndex.setTextColor(Color.LTGRAY);
			 holder.text_percentagecomplete.setTextColor(Color.LTGRAY);;
		}
		 // Position 0 shows "01" and position 9 shows "10".
		 if(position<9)
		 holder.text_chapterIndex.setText("0"+(position+1));
		 else
			 holder.text_chapterIndex.setText(""+(position+1));
		return convertView;

	}
	

	private class ViewHolder {
		TextView text_chapterName, text_chapterIndex,text_percentagecomplete;
	}

}
