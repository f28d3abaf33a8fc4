/*
 * Shows case-study chapters in a list. The chapter list is both passed to the base ArrayAdapter,
 * which counts it, and kept in a field that getView reads by position. Each row shows the chapter
 * name, its number of questions and a two-digit counter inside a round badge, while the layout's
 * section header and percentage are hidden.
 */
package com.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ps.knights.R;

import java.util.ArrayList;

public class Adapter_InflateCaseStudyChapters extends ArrayAdapter<Pojo_CaseStudyModel.CaseStudyPhaseModel.CaseStudyChapterModel> {
    ArrayList<Pojo_CaseStudyModel.CaseStudyPhaseModel.CaseStudyChapterModel> list_chapters = null;

    public Adapter_InflateCaseStudyChapters(Context context, ArrayList<Pojo_CaseStudyModel.CaseStudyPhaseModel.CaseStudyChapterModel> list_chapters) {

        // The list is handed to super too, so getCount and getItem see its chapters; getView
        // reads list_chapters by position.
        super(context, R.layout.layout_casestudy_sectionview, list_chapters);

        this.list_chapters = list_chapters;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View v = view;
        ViewHolder holder;    // ViewHolder pattern
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);

        // The header is hidden, the percentage hidden and the badge background set only when a row
        // is first inflated. Recycled rows already carry those settings, so nothing needs
        // resetting.
        if(view == null) {
            v = inflater.inflate(R.layout.layout_casestudy_sectionview, parent, false);
            holder = new ViewHolder();

            holder.textView = (TextView)v.findViewById(R.id.header_section);
            holder.textView_contentName = (TextView)v.findViewById(R.id.text_contentName);
            holder.textView_question = (TextView)v.findViewById(R.id.text_numbercontent);

            LinearLayout layout_header = (LinearLayout)v.findViewById(R.id.sectionView);
            layout_header.setVisibility(View.GONE);

            holder.text_percentagecomplete = (TextView)v.findViewById(R.id.text_percentagecomplete);
            holder.text_percentagecomplete.setVisibility(View.GONE);

            holder.text_logocounter = (TextView)v.findViewById(R.id.text_contentlogo);
            holder.text_logocounter.setBackgroundResource(R.drawable.round_circle);

            // Store the holder with the view.
            v.setTag(holder);
        }
        else {
            holder = (ViewHolder) v.getTag();
        }

        holder.textView_contentName.setText(list_chapters.get(position).getChapterName());
        // The question count is the size of the chapter's question list. It is turned into a
        // String so that setText does not take the int as a resource id.
        holder.textView_question.setText(String.valueOf(list_chapters.get(position).getQuestionsList().size()));

        // Position 0 gives "01", position 8 gives "09", position 9 gives "10" and position 11
        // gives "12".
        if(position < 9)
            holder.text_logocounter.setText("0" + (position+1)); //"0" because logo to display - [01, 02, 03...]
        else
            holder.text_logocounter.setText("" + (position+1));


        return v;
    }

    public static class ViewHolder {
        public TextView textView;
        public TextView textView_contentName, textView_question, text_logocounter, text_percentagecomplete;
    }
}
