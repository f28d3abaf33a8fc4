/*
 * Shows the content summary of one enrolled course. onCreate reads course identity, branding and
 * progress from the "Login" shared preferences and the launching intent, fills the header logos
 * and progress bar, then either restores list_coursecontent from saved state or fetches it through
 * retry(). The ApiResultCallback turns the server reply into list rows, optionally led by a
 * chapters row, and switches the screen between the progress, retry and list states. The first
 * row's progress is updated by onActivityResult when the chapter screen returns, and is passed
 * back to the caller in onBackPressed. Course 93 is never fetched.
 */
package com.ps.knights;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.util.Adapter_CourseContent;
import com.util.ApiResultCallback;
import com.util.Pojo_CaseStudyModel;
import com.util.Pojo_ContentUnderChapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * imageLoader is used here without a local declaration, so it comes from AbsListViewBaseActivity
 * or its ancestors.
 */
public class Activity_CourseContent extends AbsListViewBaseActivity{
	
	ListView listview_contentundercourse;
	LongRunningOperationTask longtask;
	/**
	 * Built by the API callback or restored from the saved bundle; index 0 is read by
	 * onBackPressed and onActivityResult, and the click handler indexes into it by list position.
	 */
	ArrayList<Pojo_ContentUnderChapter> list_coursecontent;
	ApiResultCallback callback;
	Adapter_CourseContent adapter;
	Intent in;
	View footerView;
	int CertificationId, courseId;
	Pojo_CaseStudyModel pojo_casestudyModel;
	TextView text_certification,text_certificationprovider,title_previousPage,text_retry;
	String Image_Logo,Image_Logo_ATP;
	int VendorId;
	String CourseName;
	/**
	 * From the intent; when above zero it adds a leading chapters row and makes list position 0
	 * open the chapter screen.
	 */
	int Chapter_Count;
	Pojo_ContentUnderChapter pojo;
	ImageView image_iconinfo,image_logo,image_logo_ATP;
	View layout_progress;
	LinearLayout layout_retry,layout_atplogo,layout_courselogo;
	ProgressBar progressbar,progressbar_course;
	Button btn_retry;
	int UserId,LanguageId;
	String brandName;
	/**
	 * Progressed_Course drives the header bar through UpdateProgress; it comes from the intent and
	 * is replaced by the chapter screen's result.
	 */
	int Progressed_Course,Progressed_Course_toDisplay;
	int customerCourseId;
	String expriydate;
	DisplayImageOptions options;
	View seperator_logos;
	String Footer;
	
	/**
	 * Fades an image in only on its first successful load; see AnimateFirstDisplayListener.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	UILApplication application;
	TextView text_percentagecomplete;
	int Progressed_Chapters;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coursecontent);
		application = UILApplication.getInstance();
		application.changeLocalLanguage();
		
		listview_contentundercourse = (ListView) findViewById(R.id.list_contentundercourse);
		text_certification = (TextView) findViewById(R.id.text_certification);
		text_certificationprovider = (TextView) findViewById(R.id.text_certificationprovider);
		title_previousPage = (TextView) findViewById(R.id.title_previousPage);
		seperator_logos = (View) findViewById(R.id.seperator_logos);
		image_logo = (ImageView) findViewById(R.id.img_course);
		image_logo_ATP = (ImageView) findViewById(R.id.image_logo_ATP);
		layout_atplogo = (LinearLayout) findViewById(R.id.layout_atplogo);
		layout_courselogo = (LinearLayout) findViewById(R.id.layout_courselogo);
		
		title_previousPage.setText(getResources().getString(R.string.title_courseContentpage));
		progressbar_course = (ProgressBar) findViewById(R.id.progressbar);
		text_percentagecomplete = (TextView) findViewById(R.id.text_percentagecomplete);
		
		layout_progress = findViewById(R.id.layout_progressinfo);
		layout_retry = (LinearLayout) layout_progress.findViewById(R.id.layout_retry);
		progressbar = (ProgressBar) layout_progress.findViewById(R.id.progressBar1);
		
		btn_retry = (Button) layout_progress.findViewById(R.id.btn_retry);
		text_retry = (TextView) layout_progress.findViewById(R.id.text_retry);
		
		btn_retry.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				retry();
			}
		});
		
		// Empty or failing URIs show the placeholder; bitmaps are cached in memory and on disc,
		// decoded as RGB_565 and faded in over 300 ms.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.place_holder)
		.showImageOnFail(R.drawable.place_holder)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.considerExifParams(true)
		.displayer(new FadeInBitmapDisplayer(300))
		.build();
		
		
		title_previousPage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		// Identity and language come from preferences, while logos, chapter count, expiry,
		// progress and footer come from the intent that started this screen.
		SharedPreferences pref=getSharedPreferences("Login",MODE_PRIVATE);
		in = getIntent();
		CourseName = pref.getString("CourseName","");
		brandName = pref.getString("BrandName","");
		UserId = pref.getInt("UserId", 0);
		LanguageId = pref.getInt("LanguageId", 1);
		Chapter_Count = in.getIntExtra("Chapter_Count", 0);
		customerCourseId = pref.getInt("customerCourseId", 0);
		Image_Logo = in.getStringExtra("Image_Logo");
		Image_Logo_ATP = in.getStringExtra("Image_Logo_ATP");
		int BrandingType = in.getIntExtra("BrandingType",0);
		expriydate = in.getStringExtra("Course_Expiry");
		
		// Encode spaces in the logo URL as %20
		if(Image_Logo != null && Image_Logo.contains(" "))
		{
			String spacelit ="%20";
			// Example: "my logo.png" splits into ["my", "logo.png"] and rejoins as
			// "my%20logo.png"; two adjacent spaces give an empty part, so each space still becomes
			// its own %20.
			String[] parts = Image_Logo.split(" ");
			String final_word = "";
			for (int i = 0; i < parts.length; i++) 
			{
				if(i == parts.length-1)
				{
					
					final_word = final_word+parts[i];
				}
				else
				{
					final_word = final_word+parts[i]+spacelit;
				}
				
			}
			
			Image_Logo = final_word;
		}
		imageLoader.displayImage(Image_Logo,image_logo, options, animateFirstListener);
		// Branding type 2 shows only the ATP logo and a subtitle without the brand name; other
		// types show the brand name and hide each logo whose URL is missing.
		if(BrandingType == 2)
		{
			if(expriydate.equals(""))
			{
				text_certificationprovider.setText("");
			}
			else
			{
				text_certificationprovider.setText(expriydate+" "+getResources().getString(R.string.text_daysleft));
			}
			
			layout_courselogo.setVisibility(View.GONE);
			seperator_logos.setVisibility(View.GONE);
			imageLoader.displayImage(Image_Logo_ATP,image_logo_ATP, options, animateFirstListener);
			
		}
		else
		{
			if(expriydate.equals(""))
			{
				text_certificationprovider.setText(brandName);
			}
			else
			{
				text_certificationprovider.setText(brandName+" | "+expriydate+" "+getResources().getString(R.string.text_daysleft));
			}

			// The URL can arrive as the literal text "null", so that case is tested along with a
			// real null.
			if(Image_Logo_ATP == null || Image_Logo_ATP.equals("null"))
			{
				layout_atplogo.setVisibility(View.GONE);
				seperator_logos.setVisibility(View.GONE);
			}
			if(Image_Logo == null || Image_Logo.equals("null") || Image_Logo.equals(""))
			{
				layout_courselogo.setVisibility(View.GONE);
				seperator_logos.setVisibility(View.GONE);
			}
			imageLoader.displayImage(Image_Logo_ATP,image_logo_ATP, options, animateFirstListener);
		}

		
		// Runs after both branches, so the ATP logo is requested a second time whichever branch
		// ran.
		imageLoader.displayImage(Image_Logo_ATP,image_logo_ATP, options, animateFirstListener);
		
		VendorId = pref.getInt("VendorId", 0);
		CertificationId = pref.getInt("CertificationId", 0);
		courseId = pref.getInt("CourseId", 0);
		Progressed_Course = in.getIntExtra("Progressed_Course", 0);
		Progressed_Chapters= in.getIntExtra("Progressed_Chapters", 0);
		Footer = in.getStringExtra("Footer");
		
		// Fills the header bar from the intent's progress before any content has loaded.
		UpdateProgress();
		text_certification.setText(CourseName);
		
		
		
		// A result of "error" means the request could not be made, and any status other than 200
		// is a server failure; both offer a retry. On success the chapters row is added before
		// parsing so it sits at index 0, the position the click handler and onActivityResult
		// assume.
		callback = new ApiResultCallback() 
		{
			
			@Override
			public void getResult_Callback(String result, int resultcode) 
			{
				if(result.equals("error"))
				{
					showRetry(getResources().getString(R.string.alert_nonetwork));
				}
				else
				{
					if(resultcode!=200)
					{
						showRetry(getResources().getString(R.string.alert_error));

					}
					else
					{

						if(Chapter_Count > 0)
						{
							Pojo_ContentUnderChapter pojo = new Pojo_ContentUnderChapter();
							pojo.setItem_Name(getResources().getString(R.string.title_chaptersListpage));
							pojo.setItem_Name_onlyenglish("Study Material");
							pojo.setProgressed(Progressed_Chapters);
							pojo.setIscompleted(Progressed_Chapters);
							pojo.setProgresstodisplay(Progressed_Chapters);
							
							// Picks the singular label only for exactly one chapter; 3 gives "3"
							// followed by the plural string.
							if(Chapter_Count == 1)
							{
								pojo.setNumber_contentInside_toDisplay(Chapter_Count+" "+getResources().getString(R.string.title_chapter));
							}
							else
							{
								pojo.setNumber_contentInside_toDisplay(Chapter_Count+" "+getResources().getString(R.string.title_chapters));
							}
							
							pojo.setNumber_contentInside(Chapter_Count);
							list_coursecontent.add(pojo);
						}

						fetchChaptersFromjson(result);
						// An empty list shows the no-data message without a retry button, unlike
						// the failure paths.
						if(list_coursecontent.size()>0)
						{
							showListView();
							adapter = new Adapter_CourseContent(Activity_CourseContent.this, R.layout.list_enrolledcoursepattern, list_coursecontent);
							listview_contentundercourse.setAdapter(adapter);
						}
						else
						{
							showNoChapterAvailable();
						}
					}
				}
			}
		};


		// On recreation the list comes from the bundle instead of a new request; an empty restored
		// list shows the no-data text with a retry button.
		if(savedInstanceState!=null)
		{
			list_coursecontent = (ArrayList<Pojo_ContentUnderChapter>) savedInstanceState.getSerializable("list_coursecontent");
			// Course 93 is only available through the website
			if(courseId == 93)
			{
				showPreperatoryCourse();
			}
			else
			{ 
				if(list_coursecontent.size()>0)
				{
					showListView();
					adapter = new Adapter_CourseContent(Activity_CourseContent.this, R.layout.list_enrolledcoursepattern, list_coursecontent);
					listview_contentundercourse.setAdapter(adapter);
				}
				else
				{
					showRetry(getResources().getString(R.string.alert_nodatafound));
				}
			}
		}
		else
		{
			// First launch starts with an empty list that the callback appends to.
			list_coursecontent = new ArrayList<Pojo_ContentUnderChapter>();
			if(courseId == 93)
			{
				showPreperatoryCourse();
			}
			else
			{
				retry();
			}

		}


		// The size check matters because a footer view adds a position past the last row. A
		// case-study row (object type 11) opens the case-study home, and the chapter screen is
		// started with request code 1 so its progress comes back to onActivityResult.
		listview_contentundercourse.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id)
			{
				if(position==0 && Chapter_Count>0)
				{
					Intent intent = new Intent(Activity_CourseContent.this, Activity_ChapterUnderCourse.class);
					intent.putExtra("Footer", Footer);
					startActivityForResult(intent, 1);
					overridePendingTransition(R.anim.left_in,R.anim.left_out);
				}
				else if(position < list_coursecontent.size() && list_coursecontent.get(position).getObjectId()==11)
				{
					Intent intent = new Intent(Activity_CourseContent.this, Activity_BubbleManHome.class);
					intent.putExtra("Footer", Footer);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onBackPressed() 
	{

		// Reuses the launching intent to return row 0's progress with result code 1; with an empty
		// list no result is set.
		if(list_coursecontent!=null && list_coursecontent.size()>0)
		{
			in.putExtra("Progressed_Course", list_coursecontent.get(0).getProgressed());
			in.putExtra("Progressed_Course_toDisplay", list_coursecontent.get(0).getProgresstodisplay());	
			in.putExtra("FromScreen","CourseContent");
			setResult(1, in);
		}
		finish();
		overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
		super.onBackPressed();
	}
	public void showProgressBar()
	{
		layout_progress.setVisibility(View.VISIBLE);
		listview_contentundercourse.setVisibility(View.GONE);
		progressbar.setVisibility(View.VISIBLE);
		layout_retry.setVisibility(View.GONE);
	}
	/**
	 * Shows the message with a retry button; the list is hidden until showListView runs.
	 */
	public void showRetry(String message)
	{
		layout_progress.setVisibility(View.VISIBLE);
		listview_contentundercourse.setVisibility(View.GONE);
		progressbar.setVisibility(View.GONE);
		layout_retry.setVisibility(View.VISIBLE);
		text_retry.setText(message);
		btn_retry.setVisibility(View.VISIBLE);
	}
	/**
	 * Same layout as showRetry but without the button, because refetching an empty content list is
	 * not offered.
	 */
	public void showNoChapterAvailable()
	{
		layout_progress.setVisibility(View.VISIBLE);
		listview_contentundercourse.setVisibility(View.GONE);
		progressbar.setVisibility(View.GONE);
		layout_retry.setVisibility(View.VISIBLE);
		text_retry.setText(getResources().getString(R.string.alert_nodatafound));
		btn_retry.setVisibility(View.GONE);
	}
	/**
	 * Course 93 gets a fixed message and no button, so no request is ever made for it.
	 */
	public void showPreperatoryCourse()
	{
		layout_progress.setVisibility(View.VISIBLE);
		listview_contentundercourse.setVisibility(View.GONE);
		progressbar.setVisibility(View.GONE);
		layout_retry.setVisibility(View.VISIBLE);
		text_retry.setText("Please access this course through our website.");
		btn_retry.setVisibility(View.GONE);
	}
	public void showListView()
	{
		// The nested if has no braces; only the footer inflation depends on both conditions.
		// Checking the footer count stops repeated calls from adding a second footer, and the
		// visibility changes below always run.
		if(Footer!=null && !Footer.equals("null") && !Footer.equals(""))
		if(listview_contentundercourse.getFooterViewsCount()==0)
		{
			footerView = LayoutInflater.from(Activity_CourseContent.this).inflate(R.layout.footer_layout, null);
			TextView footer_text = (TextView) footerView.findViewById(R.id.footer_text);
			footer_text.setText(Footer);
			listview_contentundercourse.addFooterView(footerView);
		}
		layout_progress.setVisibility(View.GONE);
		listview_contentundercourse.setVisibility(View.VISIBLE);
	}
	/**
	 * Any earlier task is cancelled first so a stale reply does not reach the shared callback.
	 * Example URL tail: customerCourseId=5, courseId=12, UserId=7, LanguageId=1 gives
	 * "customerCourseId=5&courseId=12&custId=7&languageId=1".
	 */
	public void retry()
	{
		showProgressBar();
		if(longtask!=null)
		{
			longtask.cancel(true);
		}
		longtask = new LongRunningOperationTask(Activity_CourseContent.this, callback,getResources().getString(R.string.App_Server)+getResources().getString(R.string.GetCourseContentSummary_Url)+"customerCourseId="+customerCourseId+"&courseId="+courseId+"&custId="+UserId+"&languageId="+LanguageId);
		longtask.execute();
	}
	/**
	 * Expects a JSON array and adds rows only for object types 8 and 11, ignoring others. Because
	 * of the outer catch, input that is not an array adds nothing. The per-element catch skips a
	 * malformed element and keeps the rest.
	 */
	protected void fetchChaptersFromjson(String json) 
	{
		try 
		{
			JSONArray jarray = new JSONArray(json);	
			for(int i =0;i<jarray.length();i++)
			{
				JSONObject jobj = jarray.getJSONObject(i);
				try
				{
					pojo = new Pojo_ContentUnderChapter();
					// "Coming soon" remains the count text for type 8; type 11 overwrites it
					// below.
					pojo.setNumber_contentInside_toDisplay(getResources().getString(R.string.text_comingsoon));
					pojo.setNumber_contentInside(jobj.getInt("ObjectTypeCount"));
					pojo.setObjectId(jobj.getInt("ObjectTypeId"));
					// Completed and Progressed are optional; if Progressed is missing, Completed
					// has already been stored, and if both are missing the defaults stay.
					try
					{
						pojo.setIscompleted(jobj.getInt("Completed"));
						pojo.setProgresstodisplay(pojo.getIscompleted());
						pojo.setProgressed(jobj.getInt("Progressed"));
					}
					catch (Exception e) {
					}

					if(jobj.getInt("ObjectTypeId")==8)
					{
						pojo.setItem_Name_onlyenglish("Simulated Practice Test");
						pojo.setItem_Name(getResources().getString(R.string.title_simulatedtest));
						list_coursecontent.add(pojo);
					}
					else if(jobj.getInt("ObjectTypeId")==11)
					{
						// A count of 2 or more uses the plural label, so 3 shows "3" followed by
						// the plural string, while 1 or 0 uses the singular.
						if(jobj.getInt("ObjectTypeCount")>1)
						{
							pojo.setNumber_contentInside_toDisplay( jobj.getInt("ObjectTypeCount")+" "+getResources().getString(R.string.text_casestudies));
							pojo.setItem_Name_onlyenglish("Interactive Case Study");
							pojo.setItem_Name(getResources().getString(R.string.title_casestudy));
						}
						else
						{
							pojo.setNumber_contentInside_toDisplay( jobj.getInt("ObjectTypeCount")+" "+getResources().getString(R.string.text_casestudy));
							pojo.setItem_Name_onlyenglish("Interactive Case Study");
							pojo.setItem_Name(getResources().getString(R.string.title_casestudy));
						}
						list_coursecontent.add(pojo);
					}
				} 
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
	}
	@Override
	public void onSaveInstanceState(Bundle outState) 
	{
		// Saved so a recreated screen can rebuild the list without another request.
		outState.putSerializable("list_coursecontent", list_coursecontent);
		super.onSaveInstanceState(outState);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// data is null when the child finishes without setting a result, and in that case nothing
		// changes.
		if(data!=null)
		{
			Progressed_Course = data.getIntExtra("average_percentagecomplete", 0);

			// Above 50 the first row shows full: 60 displays 100, while 40 displays 40. The header
			// bar still receives the raw value through UpdateProgress.
			if(Progressed_Course>50)
			{
				list_coursecontent.get(0).setProgresstodisplay(100);
			}
			else
			{
				list_coursecontent.get(0).setProgresstodisplay(Progressed_Course);
			}
			UpdateProgress();
			adapter = new Adapter_CourseContent(Activity_CourseContent.this, R.layout.list_enrolledcoursepattern, list_coursecontent);
			listview_contentundercourse.setAdapter(adapter);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	private void UpdateProgress() 
	{
		// 98 or more counts as complete: 98 shows 100% with the success drawable, and 97 shows 97%
		// with the normal drawable.
		if(Progressed_Course>=98)
		{
			progressbar_course.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_success));
			progressbar_course.setProgress(100);
			text_percentagecomplete.setText(""+100+getResources().getString(R.string.text_percentagecomplete));
		}
		else
		{
			progressbar_course.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_progress));
			progressbar_course.setProgress(Progressed_Course);
			text_percentagecomplete.setText(""+Progressed_Course+getResources().getString(R.string.text_percentagecomplete));
		}
	}
	@SuppressWarnings("unchecked")
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) 
	{
		// Runs after onCreate, which has already built the adapter from the same bundle, and
		// reassigns the field used by clicks and back navigation.
		list_coursecontent = (ArrayList<Pojo_ContentUnderChapter>) savedInstanceState.getSerializable("list_coursecontent");
		super.onRestoreInstanceState(savedInstanceState);
	}


	/**
	 * The static list is shared by every instance, so a URI that already faded in once, even on an
	 * earlier screen, is shown without the 500 ms animation. It is a synchronized list because
	 * load callbacks can arrive from different instances.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener 
	{

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) 
		{
			if (loadedImage != null) 
			{
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) 
				{
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
