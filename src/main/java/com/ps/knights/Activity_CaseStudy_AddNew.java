/*
 * Lets the user add, edit or delete a case study. onCreate reads intent extras and the "Login"
 * preferences, fills the fields in edit mode, and starts a category download whose callback fills
 * the spinner and preselects the model's category. Submit and delete each build a
 * CustomerCaseStudyInputModel with buildCaseStudyInput, set the static URL, and call
 * display_GeneralDialog. That method works out the action kind from URL and posts the JSON once
 * the user confirms; callback_post then shows a matching toast and returns to the case study list.
 * Because display_GeneralDialog reads static state, URL must be set before the call, and onCreate
 * must have assigned gson and callback_post.
 */
package com.ps.knights;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.util.Adapter_CaseStudyCategories;
import com.util.ApiResultCallback;
import com.util.CustomerCaseStudyInputModel;
import com.util.Pojo_CaseStudyModel;
import com.util.Pojo_CasestudyCategories;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class Activity_CaseStudy_AddNew extends Activity {

	ImageView icon_home,icon_deletecasestudy,icon_chapters;
	VideoView videoview;
	TextView text_courseName,title_previousPage,text_numchapters,text_percentagecomplete;
	SharedPreferences pref;
    LongRunningOperationTask longtask;
	ProgressBar progressbar_course;
	Button btn_submit;
	LinearLayout posterlayout;
	/**
	 * CaseStudyId stays 0 for a new case study and takes the model's id in edit mode;
	 * buildCaseStudyInput copies it into every request.
	 */
	int vendorId,certificationId,CaseStudyId=0;
	Intent intent;
	Spinner spinner_category;
	EditText edit_scenario,edit_casestudyname;
	Pojo_CaseStudyModel pojo_casestudyModel;
	/**
	 * Spinner position of the model's category, worked out in the category callback.
	 */
	int selection;
	String  contextMenuTitle,fromScreen,caseStudyName,caseStudyScenario;
	ArrayList<Pojo_CasestudyCategories> list_categories;
	ApiResultCallback callback;
	/**
	 * These fields are static so the static display_GeneralDialog can reach them.
	 * check_ToShowAlert is 0 for add, 1 for update and 2 otherwise; the dialog sets it and
	 * callback_post reads it to choose the toast.
	 */
	static LongRunningOperationPost1 longtask_postcasestudy;
	static ApiResultCallback callback_post;
	static Gson gson;
	static String URL;
	static int check_ToShowAlert=0;	
	@SuppressLint("NewApi") @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bubbleman_addcasestudy);
		intent=getIntent();
		// A null model means the screen creates a new case study; a non-null one switches it to
		// edit mode below.
		pojo_casestudyModel=(Pojo_CaseStudyModel) getIntent().getSerializableExtra("Pojo_casestudyModel");
		gson=new Gson();
		edit_scenario=(EditText)findViewById(R.id.edit_scenario);
		edit_casestudyname=(EditText)findViewById(R.id.edit_casestudyname);
		pref=getSharedPreferences("Login", MODE_PRIVATE);
		// Vendor and certification ids go into the category URL; each defaults to 0 if missing.
		vendorId=pref.getInt("VendorId", 0);
		certificationId=pref.getInt("CertificationId", 0);		
		btn_submit=(Button)findViewById(R.id.btn_submit);
		text_courseName=(TextView)findViewById(R.id.text_courseName);
		text_numchapters=(TextView)findViewById(R.id.text_numchapters);
		progressbar_course=(ProgressBar)findViewById(R.id.progressbar);
		progressbar_course.setVisibility(View.GONE);
		text_percentagecomplete=(TextView)findViewById(R.id.text_percentagecomplete);
		text_percentagecomplete.setVisibility(View.GONE);
		title_previousPage=(TextView)findViewById(R.id.title_previousPage);
		title_previousPage.setText("Case Studies");
		text_courseName.setText(pref.getString("CourseName",""));
		icon_chapters=(ImageView)findViewById(R.id.icon_chapters);
		icon_home=(ImageView)findViewById(R.id.icon_home);
		spinner_category=(Spinner)findViewById(R.id.spinner_category);		
		icon_home.setVisibility(View.GONE);
		icon_chapters.setVisibility(View.GONE);
		
		icon_deletecasestudy=(ImageView)findViewById(R.id.icon_add);
		
		icon_deletecasestudy.setImageResource(R.drawable.ic_action_discard);
		list_categories=new ArrayList<Pojo_CasestudyCategories>();
		fromScreen=intent.getStringExtra("From_Screen");
		// From_Screen must be present, since equals is called on it directly.
		if(fromScreen.equals("CaseStudyEdit"))
		 {
			 contextMenuTitle=intent.getStringExtra("ContextMenuTitle");
			 caseStudyName=intent.getStringExtra("CaseStudyName");
			 caseStudyScenario=intent.getStringExtra("CaseStudyScenario");	 				
			 
			 // This replaces the model read from Pojo_casestudyModel, and the edit-mode block below then
			 // overwrites the name and scenario with the model's values.
			 pojo_casestudyModel=(Pojo_CaseStudyModel) intent.getSerializableExtra("SelectedCaseStudy");
			  // ContextMenuTitle must also be present whenever From_Screen is "CaseStudyEdit".
			  if(contextMenuTitle.equals("Edit"))
			 {
				  edit_casestudyname.setText(caseStudyName);
				  edit_scenario.setText(caseStudyScenario);
				  spinner_category.setEnabled(false);
			 }
			 	 
		 }
		
		videoview=(VideoView)findViewById(R.id.surfaceview);
		videoview.setMediaController(null);
		Configuration config = getResources().getConfiguration();
		// A smallest width of at least 600dp picks one looping background video; smaller screens
		// get the other.
		if (config.smallestScreenWidthDp>=600) 
		{
		videoview.setVideoURI(Uri.parse("android.resource://com.vmedu/2130837806"));		  	 
		}
		else
		{
		videoview.setVideoURI(Uri.parse("android.resource://com.vmedu/2130837626"));
		}
		videoview.requestFocus();
		videoview.start();
		
		// In edit mode the button reads "Update", the category can't be changed, and delete is
		// shown. The scenario field is made visible only when CaseStudyTypeId is 2.
		if(pojo_casestudyModel!=null)
		{
			if(pojo_casestudyModel.CaseStudyTypeId==2)
			{
				edit_scenario.setVisibility(View.VISIBLE);
			}
			edit_scenario.setText(pojo_casestudyModel.CaseStudyScenario);			
			edit_casestudyname.setText(pojo_casestudyModel.CaseStudyName);
			CaseStudyId=pojo_casestudyModel.CaseStudyId;
			
			btn_submit.setText("Update");
			spinner_category.setEnabled(false);
			title_previousPage.setText("Edit Casestudy");
		icon_deletecasestudy.setVisibility(View.VISIBLE);
		}
		else
		{
			title_previousPage.setText("New Casestudy");
		}
		// The adapter starts over the still-empty list; the category callback replaces it once
		// data arrives.
		Adapter_CaseStudyCategories adapter=new Adapter_CaseStudyCategories(Activity_CaseStudy_AddNew.this, 1,list_categories);
			spinner_category.setAdapter(adapter);
		title_previousPage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_previous_item, 0, 0, 0);
		
		
		icon_deletecasestudy.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) 
			{
	     	 // Setting URL to the delete endpoint before the dialog lets display_GeneralDialog
	     	 // derive the toast kind from it.
	     	 URL= getString(R.string.App_Server)+ getResources().getString(R.string.DeleteCaseStudy);
		        CustomerCaseStudyInputModel model=buildCaseStudyInput();
				
          	  display_GeneralDialog(Activity_CaseStudy_AddNew.this, "Are you sure you want to delete this case study", "Okay", "Cancel",model);
			}
		});
		
		
        // Runs after add, update or delete. Any result other than 200 does nothing, so the screen
        // stays open. On 200 it goes to the list with "Recreate" set, and CLEAR_TOP brings back an
        // existing list screen instead of stacking a new one.
        callback_post= new ApiResultCallback() {
			
			@Override
			public void getResult_Callback(String response, int resultcode) {
			
				if(resultcode==200)
							{
							
							
							if(check_ToShowAlert==0)
							{
							Toast.makeText(getApplicationContext(), "Case Study Added",Toast.LENGTH_LONG).show();
							}
				else if(check_ToShowAlert==1)
							{
							Toast.makeText(getApplicationContext(), "Case Study Updated",Toast.LENGTH_LONG).show();
							}
				else
				{
					Toast.makeText(getApplicationContext(), "Case Study Deleted",Toast.LENGTH_LONG).show();
				}
							
							Intent i=new Intent(Activity_CaseStudy_AddNew.this,Activity_CaseStudiesList.class);
							i.putExtra("Recreate", true);
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
		    		   		startActivity(i);
		    		   		finish();
		    		 	  }
			}
		};
		
		
		     // Parses the category JSON, appends the categories to list_categories, and rebuilds
		     // the adapter so spinner positions match list indexes.
		     callback = new ApiResultCallback() 
				        {
		    		  	@Override
		    		  	public void getResult_Callback(String input, int resultcode) 
		    		  	{		    		  	
		    		  	 if(resultcode!=200)
		    		  		 return;
		    		  	 Gson gson = new Gson();
		    		 	 // Reset on every load. With no matching category it stays at 0.
		    		 	 selection=0;
 		    		  	 Type listType = new TypeToken<List<Pojo_CasestudyCategories>>(){}.getType();
		    		  	 List<Pojo_CasestudyCategories> posts = gson.fromJson(input,listType);
		    		  	 // Matching ignores case. For example, with categories A, B, C and a model
		    		  	 // category "b", the match happens while the list holds one item, so
		    		  	 // selection is 1 and B is preselected. If several names match, the last
		    		  	 // one wins.
		    		  	 for (Pojo_CasestudyCategories pojo : posts) 
		    		  	 {		    		  		
		    		  		if(pojo_casestudyModel!=null)
		    		  		{
		    		  		 if(pojo.CSCategoryName.equalsIgnoreCase(pojo_casestudyModel.CaseStudyCategoryName))
		    		  		 {		    				
		    				 // The matching item is added next, at the current size of the list.
		    				 selection=list_categories.size();
		    				 

		    		  		 }
		    		  		}
		    				list_categories.add(pojo);	

		    			}
		    		  	Adapter_CaseStudyCategories adapter=new Adapter_CaseStudyCategories(Activity_CaseStudy_AddNew.this, 1,list_categories);
						spinner_category.setAdapter(adapter);
						spinner_category.setSelection(selection);
		    		  	}
		    		 };
		    	   
		    		 
		    		 videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
		    		     @Override
		    		     public void onPrepared(MediaPlayer mp) {
		    		     // Looping keeps the background video playing without restarting it by
		    		     // hand.
		    		     mp.setLooping(true);
		    		        }
		    		    });
		    		 
		    		
		    		 // Loads categories for this brand and certification; execute runs the request
		    		 // and delivers the body to callback.
		    		 longtask=new LongRunningOperationTask(Activity_CaseStudy_AddNew.this,callback, getString(R.string.App_Server)+ getResources().getString(R.string.Casestudiescategories_Url) + "brandId="+ vendorId+"&certificationId="+certificationId);
		    		
		    		 longtask.execute();
		    		 
		    		 btn_submit.setOnClickListener(new View.OnClickListener() {				
						@Override
						public void onClick(View v) 
						{
							// Checks run in order and stop at the first failure: name, then
							// scenario, then categories. Trimming makes a whitespace-only entry
							// count as empty.
							if(edit_casestudyname.getText().toString().trim().equals(""))
							{
								Utils.showBounceAnimation_withError(Activity_CaseStudy_AddNew.this, edit_casestudyname, getResources().getString(R.string.alert_required));
							}
							else if(edit_scenario.getText().toString().trim().equals(""))
							{
								Utils.showBounceAnimation_withError(Activity_CaseStudy_AddNew.this, edit_scenario, getResources().getString(R.string.alert_required));
							}
							else if(list_categories.isEmpty())
							{
								// An empty category list means the load has not finished or did
								// not return 200.
								AlertDialog.Builder ab=new AlertDialog.Builder(Activity_CaseStudy_AddNew.this);
								ab.setMessage("Please select a category");
				    			ab.setPositiveButton(getResources().getString(R.string.alert_button_ok), new DialogInterface.OnClickListener() {	
				    				@Override
				    				public void onClick(DialogInterface dialogInterface, int i) {
				    					dialogInterface.dismiss();
				    				}
				    			});
				    			ab.show();
								
							}
							else
							{
							    Gson gson = new Gson();
							      CustomerCaseStudyInputModel model=buildCaseStudyInput();
							      
									// The presence of a model decides between update and add; each
									// sets its own URL before confirming.
									if(pojo_casestudyModel!=null)
									{
										URL= getString(R.string.App_Server)+ getResources().getString(R.string.UpdateCaseStudy);
						            	  display_GeneralDialog(Activity_CaseStudy_AddNew.this, "Sure, you want to update case study?", "Okay", "Cancel",model);
									}
									else
									{
										URL= getString(R.string.App_Server)+ getResources().getString(R.string.AddNewCaseStudy);
									    display_GeneralDialog(Activity_CaseStudy_AddNew.this, "Confirm to add new case study", "Okay", "Cancel",model);				
								    }		
					        			      	  
							}
						}
					});
		    		 title_previousPage.setOnClickListener(new View.OnClickListener() {
		 				
		 				@Override
		 				public void onClick(View v) {
		 					onBackPressed();
		 				}
		 			});
	}
	@SuppressLint("NewApi") @Override
	protected void onResume() {
		
		// Repeats the video setup from onCreate so playback starts again when the screen comes
		// back to the foreground.
		videoview=(VideoView)findViewById(R.id.surfaceview);
		videoview.setMediaController(null);
		Configuration config = getResources().getConfiguration();
		if (config.smallestScreenWidthDp>=600) 
		{
		videoview.setVideoURI(Uri.parse("android.resource://com.vmedu/2130837806"));
		}
		else
		{
		videoview.setVideoURI(Uri.parse("android.resource://com.vmedu/2130837626"));
		}
		videoview.requestFocus();
		videoview.start();
		super.onResume();
		}
	protected CustomerCaseStudyInputModel buildCaseStudyInput()
	{
		
		CustomerCaseStudyInputModel model=new CustomerCaseStudyInputModel();
		 // The list_categories index must match the spinner position, which holds because the
		 // adapter is built over this same list. With no categories (not loaded yet, or the load
		 // failed) the id stays 0; a delete needs none, and submit refuses an empty list.
		 if(!list_categories.isEmpty())
		 	model.CaseStudyCategoryId=list_categories.get(spinner_category.getSelectedItemPosition()).CSCategoryId; 
		
		 // The course id comes from the same "Login" preferences and defaults to 0.
		 model.CustomerCourseId=getSharedPreferences("Login", MODE_PRIVATE).getInt("customerCourseId", 0);
		 // Name and scenario are sent as typed, untrimmed, although validation trims them.
		 model.CaseStudyName=edit_casestudyname.getText().toString();
		 model.CaseStudyScenario=edit_scenario.getText().toString();
		
		 model.CaseStudyId=CaseStudyId;
		
		return model;
		
	}
	@Override
	public void onBackPressed() {
		// overridePendingTransition must follow finish to apply the slide animations to this exit.
		finish();
		overridePendingTransition(R.anim.slider1, R.anim.slider2);
		
		
		super.onBackPressed();
	}
	
	
	// Shows a general confirmation dialog; on confirm, posts the model to URL
	public static void display_GeneralDialog(final Context con, String msg, String positive, String negative,final CustomerCaseStudyInputModel model)
	{
		  
		    
		// Inflates a custom dialog layout whose buttons carry the given labels; an empty negative
		// label hides the cancel button.
		LayoutInflater inflater = LayoutInflater.from(con);
		final View v = inflater.inflate(R.layout.alert_dialog, null);
		TextView message = ((TextView) v.findViewById(R.id.text_message));
		message.setText(msg);
		Button btn_terminate = ((Button) v.findViewById(R.id.btn_terminate));
		btn_terminate.setText(positive);
		Button btn_cancel = ((Button) v.findViewById(R.id.btn_cancel));
		btn_cancel.setText(negative);
		if(negative.equals(""))
		{
			btn_cancel.setVisibility(View.GONE);
		}
		
		CheckBox checkbox = ((CheckBox) v.findViewById(R.id.check_showagain));
		checkbox.setVisibility(View.GONE);
		final Dialog dialog = new Dialog(con,R.style.PauseDialog);
		btn_terminate.setVisibility(View.VISIBLE);
		// Classifies the static URL set just before the call. A URL containing "AddMyCaseStudy"
		// gives 0, one containing "UpdateMyCaseStudy" gives 1, and anything else gives 2.
		if(URL.contains("AddMyCaseStudy"))
		{
			check_ToShowAlert=0;
		}
		else if(URL.contains("UpdateMyCaseStudy"))
		{
			check_ToShowAlert=1;
		}
		else
		{
			check_ToShowAlert=2;
		}
       
       btn_terminate.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
				 // The model is serialized with the static gson and posted to URL as it stands
				 // when the button is pressed; callback_post handles the response.
				 longtask_postcasestudy=new LongRunningOperationPost1(con, callback_post, URL, gson.toJson(model),true);
			    	  
			   	  longtask_postcasestudy.execute();
			}
		});
      
      
       
       btn_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancel only closes the dialog, so nothing is sent.
				dialog.dismiss();
			
			}
		});
      dialog.setContentView(v);
      
      dialog.show();
 	   // With cancelable set, the back key closes the dialog without posting.
 	   dialog.setCancelable(true);
		
	}

}
