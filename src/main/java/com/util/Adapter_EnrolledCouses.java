/*
 * Shows one row per element of the array passed to the constructor, which the base ArrayAdapter
 * stores and counts. getView fills every row with the same fixed course image, title, provider,
 * expiry and chapter texts, none of them read from the items.
 */
package com.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ps.knights.R;

import java.util.ArrayList;

public class Adapter_EnrolledCouses extends ArrayAdapter<ArrayList<Pojo_EnrolledCourses>> {
    Context context;

    ArrayList<Pojo_EnrolledCourses> list_coursedetails;

    public Adapter_EnrolledCouses(Context context, int resource, ArrayList<Pojo_EnrolledCourses>[] list_coursedetails) {
        // The array goes straight to super, so getCount returns its length, for example 3 rows for
        // an array of three lists.
        super(context, resource, list_coursedetails);
        this.context = context;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (viewHolder == null) {
            viewHolder = new ViewHolder();
            // The layout is inflated without a parent, and the holder with its five looked-up
            // views is stored in the tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_enrolledcoursepattern, null);

            viewHolder.img_course = (ImageView) convertView.findViewById(R.id.img_course);
            viewHolder.text_certification = (TextView) convertView.findViewById(R.id.text_certification);
            viewHolder.text_certificationprovider = (TextView) convertView.findViewById(R.id.text_certificationprovider);
            viewHolder.text_courseexpiry = (TextView) convertView.findViewById(R.id.text_courseexpiry);
            viewHolder.text_numberchapter = (TextView) convertView.findViewById(R.id.text_numberchapter);

            convertView.setTag(viewHolder);
        }
        else
            viewHolder = (ViewHolder) convertView.getTag();

        // The same texts are written for every position, so all rows look alike whatever the array
        // holds.
        viewHolder.img_course.setImageResource(R.drawable.user);
        viewHolder.text_certification.setText("Example Course Certification");
        viewHolder.text_certificationprovider.setText("by Example Academy");
        viewHolder.text_courseexpiry.setText("100 days");
        viewHolder.text_numberchapter.setText("18 chapter");

        return convertView;
    }

    private class ViewHolder {
        ImageView img_course;
        TextView text_certification, text_certificationprovider, text_courseexpiry, text_numberchapter;
    }
}
