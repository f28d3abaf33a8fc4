/*
 * Shows a list of study-guide titles handed over by the launching intent and reports back which
 * one to open. The titles and a current index come from the "List_StudyGuides" and "Current_Index"
 * extras on first creation, or from the saved-state bundle after recreation. An adapter uses both
 * to fill the list. Tapping a row, tapping the title, or pressing back all put a "Count" extra on
 * the launching intent and return it with result code 1 before finishing with a slide animation.
 */
package com.ps.knights;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.util.Adapter_StudyGuideList;

import java.util.ArrayList;

public class Activity_ListOfStudyGuides extends Activity {
	ListView listview_studyguides;
	ArrayList<String> list_studyguides;
	TextView title_previousPage;
	View seperatorbelowlist;
	/**
	 * Holds the launching intent, which is reused as the result intent; both onCreate branches set
	 * it, so every exit path relies on onCreate having run first.
	 */
	Intent in;
	/**
	 * current_Index is passed to the adapter and is returned unchanged whenever the user leaves
	 * without choosing a row.
	 */
	int averagepercentage,current_Index;

	UILApplication application;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		application=UILApplication.getInstance();
		UILApplication.changeLocalLanguage();
		  setContentView(R.layout.activity_listofstudyguides);
		  getWindow().getAttributes();
		   getWindow().setLayout(LayoutParams.MATCH_PARENT,
				      LayoutParams.MATCH_PARENT);
			seperatorbelowlist =(View)findViewById(R.id.seperatorbelowlist);
	        listview_studyguides = (ListView) findViewById(R.id.list_studyGuides);
	        title_previousPage=(TextView)findViewById(R.id.title_previousPage);
	        title_previousPage.setText(getResources().getString(R.string.title_SlidePage));
	        title_previousPage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 // Leaving via the title sends back the starting index, so a screen opened
					 // with Current_Index 3 returns Count 3.
					 in.putExtra("Count", current_Index);
					    setResult(1, in);
					    finish();
					    overridePendingTransition(R.anim.slider1, R.anim.slider2);;
				}
			});
			

	        // After recreation the list and index are read from the bundle written by
	        // onSaveInstanceState rather than from the intent extras.
	        if (savedInstanceState != null) {
	        	// The result intent is needed again after recreation
	        	 in = getIntent();
	        	 list_studyguides = savedInstanceState.getStringArrayList("List_StudyGuides");
	        	 current_Index= savedInstanceState.getInt("Current_Index");
	        	 
	        	 
	        	
	        	// The separator below the list is visible only when at least one title exists.
	        	if(list_studyguides.size()>0){
	        		seperatorbelowlist.setVisibility(View.VISIBLE);
	        	}
	        	else{
	        		seperatorbelowlist.setVisibility(View.GONE);
	        	}
	        	   Adapter_StudyGuideList adapter = new Adapter_StudyGuideList(Activity_ListOfStudyGuides.this, R.layout.list_chaptersundercourse1, list_studyguides,current_Index);
	               listview_studyguides.setAdapter(adapter);
	        }else{
		        in = getIntent();
		      	 list_studyguides =in.getStringArrayListExtra("List_StudyGuides");
		      	  // If the caller sent no index, it defaults to 0.
		      	  current_Index = in.getIntExtra("Current_Index", 0);
		      	 Log.i("List<Study Guides=>:", list_studyguides +"Current Index="+current_Index );
		      		if(list_studyguides.size()>0){
		        		seperatorbelowlist.setVisibility(View.VISIBLE);
		        	}
		        	else{
		        		seperatorbelowlist.setVisibility(View.GONE);
		        	}
		        	Adapter_StudyGuideList adapter = new Adapter_StudyGuideList(Activity_ListOfStudyGuides.this, R.layout.list_chaptersundercourse1, list_studyguides, current_Index);
		        	listview_studyguides.setAdapter(adapter);

		      	}


	        listview_studyguides.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> parent, View view,
	                                    int position, long id) {
	            	// Here the result is the tapped row's position, so tapping the third row
	            	// returns Count 2.
	            	in.putExtra("Count", position);
				    setResult(1, in);
				    finish();
				    overridePendingTransition(R.anim.slider1, R.anim.slider2);;
	            }
	        });
	}
		
		

	@Override
	public void onBackPressed() {
		// Back gives the same result as the title link: the unchanged current index.
		in.putExtra("Count", current_Index);
	    setResult(1, in);
	    finish();
	    overridePendingTransition(R.anim.slider1, R.anim.slider2);
		super.onBackPressed();
	}

	@Override
		   protected void onSaveInstanceState(Bundle outState) {
		      
		      // These keys must match the ones read in onCreate's restore branch.
		      outState.putStringArrayList("List_StudyGuides", list_studyguides);
		      outState.putInt("Current_Index",current_Index);
		      super.onSaveInstanceState(outState);
		   }
}
