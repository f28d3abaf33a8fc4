/*
 * Shows the chapters of a course in a list. Each row has a zero-padded index, inactive chapters
 * are greyed, and the row at current_Index is highlighted. The Roboto typeface is loaded once in
 * the constructor and reused on every bind. Each branch in getView sets every property it touches,
 * so a recycled row never keeps another row's style. The highlight step runs after the active or
 * inactive step and overrides the index colour.
 */
package com.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ps.knights.R;

import java.util.ArrayList;

public class Adapter_ChapterStyleList extends
		ArrayAdapter<ArrayList<Pojo_ChaptersList>> {
	Context context;
	ArrayList<Pojo_ChaptersList> list_chapterlist;

	/**
	 * This value is compared with each row position; a value that matches no position leaves every
	 * row unhighlighted.
	 */
	int current_Index;
	/**
	 * Name of the font file in the app's assets; createFromAsset fails if the asset is missing.
	 */
	String fontName="Roboto-Regular.ttf";
	Typeface typeface;
	public Adapter_ChapterStyleList(Context context, int resource,
			ArrayList<Pojo_ChaptersList> list_chapterlist, int current_Index) {
		super(context, resource);
		this.context = context;
		this.list_chapterlist = list_chapterlist;
		this.current_Index = current_Index;
		// Loading the font once here avoids reading the asset again for every row.
		typeface = Typeface.createFromAsset(context.getAssets(), fontName);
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
			ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_chaptersundercourse, null);
			holder.text_chapterName = (TextView) convertView
					.findViewById(R.id.text_chapterName);
			holder.text_chapterIndex = (TextView) convertView
					.findViewById(R.id.text_chapterindex);
			holder.layout_chapterindexlayout = (LinearLayout) convertView
					.findViewById(R.id.layout_chapterindexlayout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		 holder.text_chapterName.setText(list_chapterlist.get(position).getAreaTitle());
		 // Inactive chapters get light-grey text on a near-white background, and active ones get
		 // resource colours on white.
		 if(!list_chapterlist.get(position).getIsActive())
		 {
			 holder.text_chapterName.setTextColor(Color.LTGRAY);
			 convertView.setBackgroundColor(Color.parseColor("#fefefe"));
			 holder.text_chapterIndex.setTextColor(Color.LTGRAY);
			 }
		 else
		 {
			 holder.text_chapterName.setTextColor(context.getResources().getColor(
						R.color.color_default));
			 convertView.setBackgroundColor(Color.parseColor("#ffffff"));
			 holder.text_chapterIndex.setTextColor(context.getResources().getColor(
						R.color.color_xxsmall));
		 }
		 //Assigning Indexing in Chapters based on Position of item
		 if(position<9)
		 holder.text_chapterIndex.setText("0"+(position+1));
		 else
			 holder.text_chapterIndex.setText(""+(position+1));
		 // This step replaces the index colour set above in both branches. It becomes white on the
		 // current row and color_xxsmall on every other row, including inactive ones.
		 if(position==current_Index)
		 {
			 holder.text_chapterName.setTypeface(typeface,Typeface.BOLD);
			 // The current row gets the box2 background behind its index, and other rows get
			 // userpassrect.
			 holder.layout_chapterindexlayout.setBackgroundResource(R.drawable.box2);
			 holder.text_chapterIndex.setTextColor(Color.WHITE);
		 }
		 else
			 {
			 holder.text_chapterName.setTypeface(typeface,Typeface.NORMAL);
			 holder.layout_chapterindexlayout.setBackgroundResource(R.drawable.userpassrect);
			 holder.text_chapterIndex.setTextColor(context.getResources().getColor(
						R.color.color_xxsmall));
			 }
		return convertView;

	}
	
	private class ViewHolder {
		TextView text_chapterName, text_chapterIndex;
		LinearLayout layout_chapterindexlayout;
	}

}
