/*
 * Shows the items under a chapter as a list, with an icon picked from each item's name, and wires
 * up the screen's navigation controls. onAttach stores the host activity as the click listener.
 * onCreateView then builds the list and passes row taps to that listener by position, so the host
 * must implement EnrolledCourses_ClickListener. The adapter takes its rows from the fragment's
 * list_contentUnderChapter field rather than from its own ArrayAdapter storage, so that field
 * decides what the list shows. The chapters icon opens the chapter list, the home icon returns to
 * the home page, and the back title acts as a back press.
 */
package com.ps.knights;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.util.ApiResultCallback;
import com.util.EnrolledCourses_ClickListener;
import com.util.Pojo_ChaptersList;
import com.util.Pojo_ContentUnderChapter;

import java.util.ArrayList;

public class Fragment_ContentUnderChapter extends Fragment{

	ListView listview_contentunderchapter;
	ArrayList<Pojo_ContentUnderChapter> list_contentUnderChapter;
	Pojo_ContentUnderChapter pojo;
	ApiResultCallback callback;
	Context con;
	EnrolledCourses_ClickListener listview_click;
	TextView title_previousPage;
	ImageView icon_chapters;
	ImageView icon_home;
	
	public class Adapter_EnrolledCouses extends ArrayAdapter<ArrayList<Pojo_ContentUnderChapter>>
	{
		Context context;
		public Adapter_EnrolledCouses(Context context, int resource) {
			super(context, resource);
			this.context = context;
		}
		
		@Override
		public int getPosition(ArrayList<Pojo_ContentUnderChapter> item) {
			return super.getPosition(item);
		}

		public int getCount()
		{
			// Reads the outer field, which onCreateView sets to a new empty list, so no rows show
			// until items are added to it.
			return list_contentUnderChapter.size();
			
		}
		
		@Override
		public View getView(int position,View convertView,ViewGroup parent)
		{
			// A fresh row is inflated on every call and convertView is ignored, so every field of
			// the row is set from scratch below.
			View v = LayoutInflater.from(getActivity()).inflate(R.layout.list_contentunderchapter1, null);
			TextView text_contentName = (TextView) v.findViewById(R.id.text_contentName);
			
			TextView text_contentlogo = (TextView) v.findViewById(R.id.text_contentlogo);
			TextView text_contentNumber = (TextView) v.findViewById(R.id.text_numbercontent);
			text_contentName.setText(list_contentUnderChapter.get(position).getItem_Name());
			text_contentNumber.setText(list_contentUnderChapter.get(position).getNumber_contentInside());
			
			// The icon comes from the first keyword found in the lower-cased name, tested in this
			// order: video, chapter, study, flash, terms. For example, "Video Chapter Test" gets
			// the video icon because "video" is checked first. A name with none of these keywords
			// keeps the layout's own background.
			if(list_contentUnderChapter.get(position).getItem_Name().toLowerCase().contains("video"))
			{
				text_contentlogo.setBackgroundResource(R.drawable.login_video_icon);
			}
			else if(list_contentUnderChapter.get(position).getItem_Name().toLowerCase().contains("chapter"))
			{
				text_contentlogo.setBackgroundResource(R.drawable.login_chaptertest_icon);
			}
			else if(list_contentUnderChapter.get(position).getItem_Name().toLowerCase().contains("study"))
			{
				text_contentlogo.setBackgroundResource(R.drawable.login_studyguides_icon);
			}
			else if(list_contentUnderChapter.get(position).getItem_Name().toLowerCase().contains("flash"))
			{
				text_contentlogo.setBackgroundResource(R.drawable.login_flashcard_icon);
			}
			else if(list_contentUnderChapter.get(position).getItem_Name().toLowerCase().contains("terms"))
			{
				text_contentlogo.setBackgroundResource(R.drawable.login_terms_icon);
			}
			
			return v;
		}
		
		private class ViewHolder {
			ImageView img_course;
			TextView text_certification,text_certificationprovider;
			TextView text_numberchapter,text_courseexpiry;
		}
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_contentunderchapter, null);
		title_previousPage=(TextView)v.findViewById(R.id.title_previousPage);
		icon_chapters=(ImageView)v.findViewById(R.id.icon_chapters);
		icon_home=(ImageView)v.findViewById(R.id.icon_home);
		listview_contentunderchapter = (ListView)v.findViewById(R.id.list_contentunderchapter);
		
		pojo = new Pojo_ContentUnderChapter();
		
		// Replaced on every onCreateView, so items added earlier are lost when the view is
		// rebuilt.
		list_contentUnderChapter = new ArrayList<Pojo_ContentUnderChapter>();
		
		// The resource passed here is not used for rows, because getView inflates
		// list_contentunderchapter1 itself.
		Adapter_EnrolledCouses adapter = new Adapter_EnrolledCouses(getActivity(),R.layout.list_contentunderchapter);
		listview_contentunderchapter.setAdapter(adapter);
		
		
		listview_contentunderchapter.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			
				// listview_click is set in onAttach, which runs before onCreateView, so it is
				// already in place when rows can be tapped.
				listview_click.onCourseClick(position);
				
			}
		});
		
		icon_chapters.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent in=new Intent(getActivity(),Activity_ListOfChapters.class);
				startActivity(in);
				getActivity().overridePendingTransition(R.anim.slider1, R.anim.slider2);
			}
		});
		
		icon_home.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				Intent i=new Intent(getActivity(),HomePage.class);
				// With CLEAR_TOP and SINGLE_TOP, if a HomePage already exists in the task, the
				// activities above it are closed and it receives this intent instead of a new
				// HomePage being created.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(i);
				getActivity().overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
		});
		
		title_previousPage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				// Behaves like the system back button; the transition override then applies the
				// slide-out animation.
				getActivity().onBackPressed();
				getActivity().overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
		});
		return v;
		
	}
	
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
        	// The cast limits this fragment to hosts that implement EnrolledCourses_ClickListener;
        	// any other host fails here with a ClassCastException that names the activity.
        	listview_click = (EnrolledCourses_ClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement EnrolledCourses_ClickListener");
        }
    }
	
	 @Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	        
		 	// Expects data to be non-null and to carry a Pojo_ChaptersList under "Chapter_Detail";
		 	// only its area title is used, and only for logging.
		 	Pojo_ChaptersList Chapter_Detail = (Pojo_ChaptersList)data.getExtras().get("Chapter_Detail");
	        Log.i("Chapter Name=",Chapter_Detail.getAreaTitle());
	       
	        super.onActivityResult(requestCode, resultCode, data);
	        
	    }
}
