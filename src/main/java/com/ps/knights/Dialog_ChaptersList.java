/*
 * Builds and shows a modal dialog that lists chapters, reusing the list_chapters layout with its
 * icons and progress panel hidden. ShowChaptersList inflates the view, stores its widgets in
 * static fields, binds Adapter_EnrolledCouses to the chapter list and shows the dialog. The
 * adapter draws each row from the list directly, greying inactive chapters and bolding the row at
 * its stored index. Rows are numbered with at least two digits.
 */
package com.ps.knights;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.util.Pojo_ChaptersList;

import java.util.ArrayList;

public class Dialog_ChaptersList  {


	/**
	 * Static, so each call to ShowChaptersList overwrites them and d refers only to the most
	 * recently shown dialog.
	 */
	static TextView text_courseName;
	static TextView title_previousPage;
	static ImageView icon_chapters,icon_home;
	static ListView listview_chapterUnderCourses;
	static Dialog d;
	static View layout_progress;

	public static int ShowChaptersList(Activity act,ArrayList<Pojo_ChaptersList> list_chapterlist,int List_Index){
		
		AlertDialog.Builder ab = new AlertDialog.Builder(act);
		// Inflated without a parent because the dialog supplies the window the view is placed in.
		final View v = LayoutInflater.from(act).inflate(R.layout.list_chapters, null);
		icon_chapters = (ImageView)v.findViewById(R.id.icon_chapters);
		icon_home = (ImageView)v.findViewById(R.id.icon_home);
		icon_chapters.setVisibility(View.GONE);
		icon_home.setVisibility(View.GONE);
		
		layout_progress = v.findViewById(R.id.layout_progressinfo);
		layout_progress.setVisibility(View.GONE);
		
		text_courseName = (TextView)v.findViewById(R.id.text_courseName);
		title_previousPage = (TextView)v.findViewById(R.id.title_previousPage);
		title_previousPage.setText(act.getResources().getString(R.string.title_changechapterpage));
		listview_chapterUnderCourses = (ListView)v.findViewById(R.id.list_chapterundercourses);
		listview_chapterUnderCourses.setVisibility(View.VISIBLE);
		title_previousPage.setOnClickListener(new View.OnClickListener() {					
			@Override			public void onClick(View v) {	
				
			}		    });

		
		listview_chapterUnderCourses.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				list_chapterlist.get(position).getIsActive().booleanValue();
			}
		});
		
		// The last argument is the row drawn as current; here it is 1, the second row.
		Adapter_EnrolledCouses adapter = new Adapter_EnrolledCouses(act, R.layout.list_enrolledcoursepattern, list_chapterlist,1);
		listview_chapterUnderCourses.setAdapter(adapter);
		
		ab.setView(v);
		d = ab.create();
		d.show();
		// Returns 1 once the dialog is shown.
		return 1;
	}

	/**
	 * The superclass is given no items; getCount and getView read list_chapterlist directly, so
	 * row count and content follow that list.
	 */
	public static class Adapter_EnrolledCouses extends ArrayAdapter<ArrayList<Pojo_ChaptersList>> {
		Context context;ArrayList<Pojo_ChaptersList> list_chapterlist;int List_Index;
		
		public Adapter_EnrolledCouses(Context context, int resource,ArrayList<Pojo_ChaptersList> objects,int List_Index) {
			super(context, resource);
			this.context = context;
			this.list_chapterlist = objects;
			this.List_Index=List_Index;
		}

		@Override
		public int getPosition(ArrayList<Pojo_ChaptersList> item) {return super.getPosition(item);	}
		@Override
		public int getCount() {return list_chapterlist.size();}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {			
			View v = convertView;
			ViewHolder holder;
			// Rows are always inflated fresh, the styling below is never reset on a recycled row
			if (true) {
				holder = new ViewHolder();
				v = LayoutInflater.from(context).inflate(R.layout.list_chaptersundercourse, null);
				holder.text_chapterName = (TextView)v.findViewById(R.id.text_chapterName);
				holder.text_chapterIndex= (TextView)v.findViewById(R.id.text_chapterindex);
				holder.layout_chapterindexlayout =(LinearLayout)v.findViewById(R.id.layout_chapterindexlayout);
				v.setTag(holder);
			} 
			else{holder 	= (ViewHolder)v.getTag();}

			holder.text_chapterName.setText(list_chapterlist.get(position).getAreaTitle());
			
			// Inactive chapters get light grey text on a near-white background.
			if(!list_chapterlist.get(position).getIsActive()) {
				holder.text_chapterName.setTextColor(Color.LTGRAY);
				v.setBackgroundColor(Color.parseColor("#fefefe"));
				holder.text_chapterIndex.setTextColor(Color.LTGRAY);
			}
			
			// Pads to two digits: position 0 shows "01" and position 9 shows "10".
			if(position<9){holder.text_chapterIndex.setText("0"+(position+1));}
			else{holder.text_chapterIndex.setText((position+1)+"");}
			
			// The current row gets a bold name and a white index on the box2 background.
			if(position==List_Index){
				holder.text_chapterName.setTypeface(null,Typeface.BOLD);
				holder.layout_chapterindexlayout.setBackgroundResource(R.drawable.box2);
				holder.text_chapterIndex.setTextColor(Color.WHITE);
			}
		return v;		}
		
		/**
		 * Holds a row's views. It is set as the row tag, although each row is inflated anew.
		 */
		private class ViewHolder{
			TextView text_chapterName;			
			TextView text_chapterIndex;
			LinearLayout layout_chapterindexlayout;
		}	}
}
