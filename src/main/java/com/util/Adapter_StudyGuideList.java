/*
 * Lists study guide titles with a numbered badge and highlights the guide whose index was passed
 * in. The constructor stores the titles and that index and loads a font from assets once. getCount
 * uses the stored title list, and getView fills each reused or inflated row. It bolds the current
 * title with the loaded font and switches that row's badge background and index color.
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

public class Adapter_StudyGuideList extends ArrayAdapter<ArrayList<String>> {
    Context context;
    int current_Index;
    String fontName = "Roboto-Regular.ttf";
    Typeface typeface ;

    ArrayList<String> list_studyguides;

    public Adapter_StudyGuideList(Context context, int resource, ArrayList<String> list_studyguides, int current_StudyGuideNo) {
        // No items are given to super; getCount below supplies the count from list_studyguides.
        super(context, resource);
        this.context = context;
        this.list_studyguides = list_studyguides;
        this.current_Index = current_StudyGuideNo;

        // The Typeface is loaded once here rather than on every getView. A missing asset makes
        // this call throw while the adapter is being built.
        typeface = Typeface.createFromAsset(context.getAssets(), fontName);
    }

    @Override
    public int getPosition(ArrayList<String> item) {
        return super.getPosition(item);
    }

    @Override
    public int getCount() {
        return list_studyguides.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_chaptersundercourse, null);

            viewHolder.text_chapterName = (TextView) convertView.findViewById(R.id.text_chapterName);
            viewHolder.text_chapterIndex = (TextView) convertView.findViewById(R.id.text_chapterindex);
            viewHolder.layout_chapterindexlayout = (LinearLayout) convertView.findViewById(R.id.layout_chapterindexlayout);

            convertView.setTag(viewHolder);
        }
        else
            viewHolder = (ViewHolder) convertView.getTag();

         /*to get the chapter name only */
        viewHolder.text_chapterName.setText(list_studyguides.get(position));

        // The index is zero-padded to two digits up to position 8: position 2 shows "03" and
        // position 12 shows "13".
        if(position < 9)
            viewHolder.text_chapterIndex.setText("0" + (position+1)); //"0" because logo to display - [01, 02, 03...]
        else
            viewHolder.text_chapterIndex.setText("" + (position+1));

        // The stored index is compared with the zero-based position, so current_StudyGuideNo 0
        // highlights the first row and an index outside the list highlights none.
        if (current_Index == position){
            // highlight the current study guide
            if (fontName != null) {
                viewHolder.text_chapterName.setTypeface(typeface, Typeface.BOLD);
            }
            viewHolder.text_chapterIndex.setTextColor(Color.WHITE);
            viewHolder.layout_chapterindexlayout.setBackgroundResource(R.drawable.box2);
        }
        else{
            // Resetting the typeface, background and index color here undoes the highlight on a
            // recycled row that last showed the current guide.
            viewHolder.text_chapterName.setTypeface(null, Typeface.NORMAL);
            viewHolder.layout_chapterindexlayout.setBackgroundResource(R.drawable.userpassrect);
            viewHolder.text_chapterIndex.setTextColor(context.getResources().getColor(R.color.color_xxsmall));
        }
        return convertView;
    }

    private class ViewHolder {
        TextView text_chapterName, text_chapterIndex;
        LinearLayout layout_chapterindexlayout;
    }
}
