/*
 * Fills list rows for the items inside a chapter from its own list of Pojo_ContentUnderChapter
 * rather than from ArrayAdapter's internal store. The constructor keeps the list, getCount reports
 * its size, and getView reuses or inflates a row. Each row gets the item name, its content count,
 * a colored progress percentage and an icon chosen by object id. The separator line is hidden on
 * the last row only.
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

public class Adapter_ContentUnderChapter extends ArrayAdapter<ArrayList<Pojo_ContentUnderChapter>> {
    Context context;

    ArrayList<Pojo_ContentUnderChapter> list_contentUnderChapter;

    public Adapter_ContentUnderChapter(Context context, int resource, ArrayList<Pojo_ContentUnderChapter> list_contentUnderChapter) {
        // No items are handed to super, so the base adapter's own store stays empty; getCount is
        // overridden below so the list view still sees the passed list's size.
        super(context, resource);
        this.context = context;
        this.list_contentUnderChapter = list_contentUnderChapter;
    }

    @Override
    public int getPosition(ArrayList<Pojo_ContentUnderChapter> item) {
        return super.getPosition(item);
    }

    @Override
    public int getCount() {
        return list_contentUnderChapter.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // The layout is inflated without a parent. The view holder caches the five looked-up
            // views in the tag, so recycled rows skip findViewById and read the holder back.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_contentunderchapter1, null);

            viewHolder.text_contentName = (TextView) convertView.findViewById(R.id.text_contentName);
            viewHolder.text_contentlogo = (TextView) convertView.findViewById(R.id.text_contentlogo);
            viewHolder.text_contentNumber = (TextView) convertView.findViewById(R.id.text_numbercontent);
            viewHolder.text_percentagecomplete = (TextView) convertView.findViewById(R.id.text_percentagecomplete);

            viewHolder.seperatorlebowlist = (View) convertView.findViewById(R.id.seperatorlebowlist);

            convertView.setTag(viewHolder);
        }
        else
            viewHolder = (ViewHolder) convertView.getTag();

        viewHolder.text_contentName.setText(list_contentUnderChapter.get(position).getItem_Name());
        viewHolder.text_contentNumber.setText(list_contentUnderChapter.get(position).getNumber_contentInside_toDisplay());

        // A progress of exactly 100 turns the percentage green; any other value, including one
        // above 100, uses the normal small-text color. Both branches set a color, so a recycled
        // row never keeps the previous row's green.
        if (list_contentUnderChapter.get(position).getProgresstodisplay() == 100)
            viewHolder.text_percentagecomplete.setTextColor(context.getResources().getColor(R.color.color_xsmall_green));
        else
            viewHolder.text_percentagecomplete.setTextColor(context.getResources().getColor(R.color.color_xsmall));

        viewHolder.text_percentagecomplete.setText(list_contentUnderChapter.get(position).getProgresstodisplay()+"% ");

        // Icon by object id: 1 is video, 4 chapter test, 3 study guide, and 6 flashcard or terms.
        // For id 6 the percentage text set just above is cleared again.
        if (list_contentUnderChapter.get(position).getObjectId() == 1) {
            viewHolder.text_contentlogo.setBackgroundResource(R.drawable.resources_video_icon);

        }
        else if(list_contentUnderChapter.get(position).getObjectId() == 4) {
            viewHolder.text_contentlogo.setBackgroundResource(R.drawable.resources_chaptertest_icon);
        }
        else if(list_contentUnderChapter.get(position).getObjectId() == 3) {
            viewHolder.text_contentlogo.setBackgroundResource(R.drawable.resources_studyguides_icon);
        }
        else if(list_contentUnderChapter.get(position).getObjectId() == 6 && list_contentUnderChapter.get(position).getItem_Name_onlyenglish().equalsIgnoreCase("Flashcard")){
            viewHolder.text_percentagecomplete.setText("");
            viewHolder.text_contentlogo.setBackgroundResource(R.drawable.resources_flashcard_icon);
        }
        else if(list_contentUnderChapter.get(position).getObjectId() == 6){
            viewHolder.text_percentagecomplete.setText("");
            viewHolder.text_contentlogo.setBackgroundResource(R.drawable.resources_terms_icon);
        }

        /* For Horizontal separating line */
        if (position == list_contentUnderChapter.size()-1){
            viewHolder.seperatorlebowlist.setVisibility(View.GONE);
        }
        else
            viewHolder.seperatorlebowlist.setVisibility(View.VISIBLE);

        return convertView;
    }

    private class ViewHolder {
        TextView text_contentName, text_contentlogo, text_contentNumber, text_percentagecomplete;

        View seperatorlebowlist;
    }
}
