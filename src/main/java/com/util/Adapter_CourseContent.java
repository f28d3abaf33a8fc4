/*
 * Lists course-level content rows from a stored list of Pojo_ContentUnderChapter, with getCount
 * reporting that list's size and getView filling each reused or inflated row. A row whose content
 * count reads "coming soon" is greyed out and shows no percentage; otherwise the progress
 * percentage and the default colors are shown. The percentage is hidden for the "Interactive Case
 * Studies" item. The icon is picked first by an English name containing "study material", then by
 * object ids 8 and 11; other rows get no icon set here.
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

public class Adapter_CourseContent extends ArrayAdapter<ArrayList<Pojo_ContentUnderChapter>> {
    Context context;

    ArrayList<Pojo_ContentUnderChapter> list_coursecontent;

    public Adapter_CourseContent(Context context, int resource, ArrayList<Pojo_ContentUnderChapter> list_coursecontent) {
        // The base adapter gets no items; getCount below supplies the count from
        // list_coursecontent.
        super(context, resource);
        this.context = context;
        this.list_coursecontent = list_coursecontent;
    }

    @Override
    public int getPosition(ArrayList<Pojo_ContentUnderChapter> item) {
        return super.getPosition(item);
    }

    @Override
    public int getCount() {
        return list_coursecontent.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_contentunderchapter1, null);

            viewHolder.text_contentName = (TextView) convertView.findViewById(R.id.text_contentName);
            viewHolder.text_contentlogo = (TextView) convertView.findViewById(R.id.text_contentlogo);
            viewHolder.text_contentNumber = (TextView) convertView.findViewById(R.id.text_numbercontent);
            viewHolder.text_percentagecomplete = (TextView) convertView.findViewById(R.id.text_percentagecomplete);

            // Only four views are looked up and cached in the holder; the separator field of the
            // holder is never filled in this adapter.
            convertView.setTag(viewHolder);
        }
        else
            viewHolder = (ViewHolder) convertView.getTag();

        viewHolder.text_contentName.setText(list_coursecontent.get(position).getItem_Name());
        viewHolder.text_contentNumber.setText(list_coursecontent.get(position).getNumber_contentInside_toDisplay());
        // Exactly 100 selects the green color and anything else the normal one; the coming-soon
        // branch below then overrides only the name and count colors.
        if (list_coursecontent.get(position).getProgresstodisplay() == 100)
            viewHolder.text_percentagecomplete.setTextColor(context.getResources().getColor(R.color.color_xsmall_green));
        else
            viewHolder.text_percentagecomplete.setTextColor(context.getResources().getColor(R.color.color_xsmall));

        // The match ignores case, so "Coming Soon" also greys the row. The percentage text is
        // blanked, and fixed grey values replace the text colors and the row background.
        if(list_coursecontent.get(position).getNumber_contentInside_toDisplay().equalsIgnoreCase("coming soon")){
            viewHolder.text_percentagecomplete.setText("");
            viewHolder.text_contentName.setTextColor(Color.parseColor("#bbbbbb"));
            viewHolder.text_contentNumber.setTextColor(Color.LTGRAY);
            convertView.setBackgroundColor(Color.parseColor("#fefefe"));
        }
        else{
            // This branch restores the percentage text and both text colors, so a recycled row
            // that was greyed shows its text normally again.
            viewHolder.text_percentagecomplete.setText(list_coursecontent.get(position).getProgresstodisplay()+"%");
            viewHolder.text_contentName.setTextColor(context.getResources().getColor(R.color.color_default));
            viewHolder.text_contentNumber.setTextColor(context.getResources().getColor(R.color.color_xsmall));
        }

        // This is an exact, case-sensitive match on the display name. The else branch restores
        // visibility for recycled rows.
        if(list_coursecontent.get(position).getItem_Name().equals("Interactive Case Studies"))
            viewHolder.text_percentagecomplete.setVisibility(View.GONE);
        else
            viewHolder.text_percentagecomplete.setVisibility(View.VISIBLE);

        /* a different logo for each content type, chosen by its object id */
        if(list_coursecontent.get(position).getItem_Name_onlyenglish().toLowerCase().contains("study material"))
            viewHolder.text_contentlogo.setBackgroundResource(R.drawable.resources_study_materials_icon);
        else if(list_coursecontent.get(position).getObjectId() == 8)
            viewHolder.text_contentlogo.setBackgroundResource(R.drawable.resources_simulated_test_icon);
        else if(list_coursecontent.get(position).getObjectId() == 11)
            viewHolder.text_contentlogo.setBackgroundResource(R.drawable.resources_case_study_icon);

        return convertView;
    }

    private class ViewHolder {
        TextView text_contentName, text_contentlogo, text_contentNumber, text_percentagecomplete;
        View seperatorlebowlist;
    }
}
