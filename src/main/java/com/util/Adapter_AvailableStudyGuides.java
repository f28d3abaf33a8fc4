/*
 * Binds a list of study guides to list rows, each showing the guide's title and its progress as a
 * percentage. The superclass is given no items, so getCount and getView both read the separately
 * held list_Guides by position. Rows are recycled through a ViewHolder kept in each row view's
 * tag, so the views inside a row are looked up only once.
 */
package com.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ps.knights.R;

import java.util.ArrayList;

public class Adapter_AvailableStudyGuides extends ArrayAdapter<ArrayList<Pojo_StudyGuides>>{
	Context context;
	/**
	 * The constructor keeps a reference to the caller's list and reads it on every call, so later
	 * changes to that list show once the list view redraws.
	 */
	ArrayList<Pojo_StudyGuides> list_Guides;
	
	public Adapter_AvailableStudyGuides(Context context, int resource,ArrayList<Pojo_StudyGuides> list_Guides) {
		// No items go to ArrayAdapter here, so its own storage stays empty and only the overridden
		// getCount reports the row count.
		super(context, resource);
		this.context = context;
		this.list_Guides = list_Guides;
	}


	@Override
	public int getPosition(ArrayList<Pojo_StudyGuides> item) {
		return super.getPosition(item);
	}

	

	@Override
	public int getCount() {
		// The row count comes from list_Guides, so a null list passed to the constructor makes
		// this throw.
		return list_Guides.size();
	}

	@Override
	public View getView(int position,  View convertView, final ViewGroup parent) {
		ViewHolder holder;
		// Inflate and look up views only for a new row; a recycled row brings back the holder
		// stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_default, null);
			holder.text_chapterName = (TextView)convertView.findViewById(R.id.text_chapterName);
			holder.text_progresscomplete=(TextView)convertView.findViewById(R.id.text_progresscomplete);
			convertView.setTag(holder);
		} else {
			holder=(ViewHolder)convertView.getTag();
		}
		
		 holder.text_chapterName.setText(list_Guides.get(position).getTitle());
		 //Completed guides show their progress in green
		 if (list_Guides.get(position).getProgresstodisplay()==100) {
			 holder.text_progresscomplete
				.setTextColor(context.getResources().getColor(
						R.color.color_xsmall_green));
		} else {
			// Both branches set a colour, so a recycled row that was green for a finished guide is
			// reset when it shows an unfinished one.
			holder.text_progresscomplete
				.setTextColor(context.getResources().getColor(
						R.color.color_xsmall));
		}
		 // A progress of 45 shows as "45% ".
		 holder.text_progresscomplete.setText(list_Guides.get(position).getProgresstodisplay()+"% ");
		 holder.text_progresscomplete.setVisibility(View.VISIBLE);
		return convertView;
	}

	

	
	
	private class ViewHolder {
		TextView text_chapterName, text_chapterIndex,text_progresscomplete;
	}

}
