/*
 * Builds a list that mixes section headers and entries from underscore-separated strings. addItem
 * and addSectionHeaderItem append to mData and refresh the list, and the latter also records the
 * header's index in the sorted set sectionHeader. getItemViewType reads that set so that recycled
 * views match their row type. getView inflates the same layout for both types, hiding the section
 * bar only for entries, then splits each string to fill the header, name, question count and a
 * two-digit counter.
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

import java.util.ArrayList;
import java.util.TreeSet;

public class CustomAdapter extends BaseAdapter{

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;

    private ArrayList<String> mData = new ArrayList<String>();
    /**
     * Holds the sorted indices into mData of header rows; the headSet call in getPosition relies
     * on this ordering.
     */
    private TreeSet<Integer> sectionHeader = new TreeSet<Integer>();

    private LayoutInflater mInflater;

    public CustomAdapter(Context context) {
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void addItem(final String item) {
        mData.add(item);
        notifyDataSetChanged();
    }

    public void addSectionHeaderItem(final String item) {
        item.split(" ");
        mData.add(item);
        // The index is taken after the add, so it is that of the new last element: adding a header
        // to a list of 3 items stores 3.
        sectionHeader.add(mData.size() - 1);
        notifyDataSetChanged();
    }

    public static class ViewHolder {
        public TextView textView;
        public TextView textView_contentName, textView_question, text_logocounter, text_percentagecomplete;
    }

    /**
     * Gives the position among non-header rows. With headers at 0 and 4, position 6 has two
     * headers before it and maps to 4. headSet excludes its bound, so a header's own index is not
     * counted.
     */
    public int getPosition(int position) {
        return position - sectionHeader.headSet(position).size();
    }

    @Override
    public int getItemViewType(int position) {
        return sectionHeader.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        // This must equal the number of distinct values getItemViewType returns, or the list could
        // hand back a view inflated for the other type.
        return 2;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public String getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        int rowType = getItemViewType(position);
        if(convertView == null){
            holder = new ViewHolder();
            switch (rowType){
                case TYPE_ITEM:
                    convertView = mInflater.inflate(R.layout.layout_casestudy_sectionview, null);

                    holder.textView = (TextView)convertView.findViewById(R.id.header_section);
                    holder.textView_contentName = (TextView)convertView.findViewById(R.id.text_contentName);
                    holder.textView_question = (TextView)convertView.findViewById(R.id.text_numbercontent);

                    LinearLayout layout_header = (LinearLayout)convertView.findViewById(R.id.sectionView);
                    layout_header.setVisibility(View.GONE);

                    holder.text_percentagecomplete = (TextView)convertView.findViewById(R.id.text_percentagecomplete);
                    holder.text_percentagecomplete.setVisibility(View.GONE);

                    holder.text_logocounter = (TextView)convertView.findViewById(R.id.text_contentlogo);
                    holder.text_logocounter.setBackgroundResource(R.drawable.round_circle);
                    break;

                case TYPE_SEPARATOR:
                    convertView = mInflater.inflate(R.layout.layout_casestudy_sectionview, null);

                    holder.textView = (TextView)convertView.findViewById(R.id.header_section);
                    holder.textView_contentName = (TextView)convertView.findViewById(R.id.text_contentName);
                    holder.textView_question = (TextView)convertView.findViewById(R.id.text_numbercontent);

                    holder.text_percentagecomplete = (TextView)convertView.findViewById(R.id.text_percentagecomplete);
                    holder.text_percentagecomplete.setVisibility(View.GONE);

                    holder.text_logocounter = (TextView)convertView.findViewById(R.id.text_contentlogo);
                    holder.text_logocounter.setBackgroundResource(R.drawable.round_circle);
                    break;
            }
            convertView.setTag(holder);
        }
        else holder = (ViewHolder)convertView.getTag();

        // Which fields are filled depends on the string, not on rowType. A string containing
        // "Questions" is read as name_count, so "Intro_5 Questions" gives name "Intro" and count
        // "5 Questions". Any other string is read as header_name_count, so "Phase 1_Intro_5" gives
        // header "Phase 1", name "Intro" and "5 Questions". A string with fewer parts than are
        // read throws ArrayIndexOutOfBoundsException.
        if(mData.get(position).toString().contains("Questions")){
            String[] splitArray_textView_question = mData.get(position).toString().split("_");
            holder.textView_contentName.setText(splitArray_textView_question[0]);
            holder.textView_question.setText(splitArray_textView_question[1]);
            if(position < 9)
                holder.text_logocounter.setText("0" + (position+1)); //"0" because logo to display - [01, 02, 03...]
            else
                holder.text_logocounter.setText("" + (position+1));
        }
        else{
            String[] splitArray_textView = mData.get(position).toString().split("_");
            holder.textView.setText(splitArray_textView[0]);
            holder.textView_contentName.setText(splitArray_textView[1]);
            holder.textView_question.setText(splitArray_textView[2] + " Questions");

            // The counter uses the absolute position, headers included, so the third row shows
            // "03" whatever its type.
            if(position < 9)
                holder.text_logocounter.setText("0" + (position+1)); //"0" because logo to display - [01, 02, 03...]
            else
                holder.text_logocounter.setText("" + (position+1));
        }

        return convertView;
    }

}
