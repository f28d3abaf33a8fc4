/*
 * Shows the signed-in user's enrolled courses as a list fetched from the server, and lets the user
 * open a course, change the app language or log out. onCreate reads the user from the "Login"
 * preferences and wires the views and the two result callbacks. refreshViews_newLanguage then
 * starts the first fetch through retry. The fetch callback parses the JSON answer into course
 * objects and sorts them into active and expired groups by language; displayDatainList joins those
 * groups into list_enrolledcourses, which the inner adapter reads directly for every row. Picking
 * an active course stores its details in the preferences and starts the course screen for a
 * result, and onActivityResult writes the returned progress back into that same course object.
 */
package com.ps.knights;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.accessibility.CaptioningManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.util.ApiResultCallback;
import com.util.FetchChapters_ClickListener;
import com.util.Pojo_ChapterCount;
import com.util.Pojo_EnrolledCourses;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.text.WordUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the fetched course lists as fields so the adapter, the click handlers and the saved-state
 * methods all work on the same objects.
 */
public class HomePage extends AbsListViewBaseActivity 
{

	/**
	 * HTTP status of the latest course answer, copied in by the fetch callback before it checks
	 * the answer.
	 */
	int resultcode;
	ImageView icon_settings;
	Dialog dialog_settings;
	TextView text_logout;
	TextView btn_logout;
	View view;
	Context con;     
	SharedPreferences pref;
	LinearLayout layout_retry;
	ArrayList<Bitmap> logourls;
	/**
	 * Raw JSON text of the last successful course answer, stored just before it is parsed.
	 */
	String parsedData_courses;
	Intent intent;

	View layout_progress;
	ProgressBar progressbar;
	Button btn_retry;
	TextView text_retry;
	/**
	 * Logout request, created anew each time OK is pressed in showDialog.
	 */
	LongRunningOperationPost2 longpost;

	ImageView image_secondarylogo;
	ListView listview_enrolledcourses;
	TextView text_logoutold;
	/**
	 * The current course request; retry cancels the previous one before it starts a new one.
	 */
	LongRunningOperationTask longtask;
	/**
	 * Handles course answers and is passed to every LongRunningOperationTask; callback_logout
	 * below handles only the logout answer.
	 */
	ApiResultCallback callback;
	ApiResultCallback callback_logout;
	Pojo_EnrolledCourses pojo;

	ImageView image_primarylogo;


	/**
	 * The list the screen shows. displayDatainList rebuilds it from the four grouped lists in a
	 * fixed order, and the adapter's getCount and getView and the row click handler all read it by
	 * position.
	 */
	ArrayList<Pojo_EnrolledCourses> list_enrolledcourses= new ArrayList<Pojo_EnrolledCourses>();
	ArrayList<Pojo_EnrolledCourses> list_expiredcourses;
	ArrayList<Pojo_EnrolledCourses> list_activecourses;

	int errorcount=0;
	/**
	 * Number of active courses in the current answer, counted while parsing and shown in
	 * text_numcourses; retry sets it back to 0 before each fetch.
	 */
	int activeCourses=0;
	Thread t;


	ArrayList<Pojo_ChapterCount> list_masterChapterCount;

	int firstProcess=0;
	int secondProcess=0;
	TextView text_title;
	/**
	 * Index of the course last opened, so onActivityResult knows which entry to update.
	 */
	int savedPosition;


	ActionBar actionbar;

	Parcelable state;

	TextView text_username;
	TextView text_numcourses;



	TextView text_rateus,text_preferredlanguage;
	TextView text_settings;



	/**
	 * User and provider values read from "Login" in onCreate. UserId goes into the request URL,
	 * UserName and ProviderName into the tracking label, and ProviderId decides the logo layout.
	 */
	int UserId;
	String UserName;
	String ProviderName;
	int ProviderId;
	int ProviderType;
	UILApplication application;
	/**
	 * True only when the answer's set of branding types is exactly {2}; in that case the primary
	 * logo is hidden.
	 */
	boolean flag_brandingtype;
	Dialog d1;
	Adapter_EnrolledCouses adapter;
	FetchChapters_ClickListener listview_click;
	ArrayList<CaptioningManager.CaptioningChangeListener> mListeners;

	/**
	 * Order matters here: the callbacks and views are set up before refreshViews_newLanguage,
	 * because that call finds text_title and, with the course list still empty, calls retry, which
	 * hands callback to the request. text_title is then used by the ATP_Count check.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		application=UILApplication.getInstance();
		UILApplication.applyPreferredLanguage();
		setContentView(R.layout.homepage);
		// Missing keys default to "" or 0.
		pref=getSharedPreferences("Login", MODE_PRIVATE); 
		UserName=pref.getString("UserName", "");
		ProviderName =pref.getString("ProviderName", "");	
		ProviderId =pref.getInt("ProviderId", 0);
		ProviderType =pref.getInt("ProviderType", 0);						
		BrandingType=pref.getInt("Branding_Type", 0);
		UserId=pref.getInt("UserId", 0);
		ProviderInfo= pref.getString("ProviderInfo", "");

		// Display names in the same order as the codes and ids built in the language picker, so
		// one list position selects all three.
		final ArrayList<String> array_language= new ArrayList<String>();

		array_language.add("English");
		array_language.add("Español");
		array_language.add("Português");
		array_language.add("Français");
		array_language.add("Deutsch");

		// Sends one screen-view hit each time the activity is created.
		tracker = ((UILApplication) getApplication()).getTracker(UILApplication.TrackerName.APP_TRACKER);	
		tracker.setScreenName("My Courses");
		tracker.send(new HitBuilders.ScreenViewBuilder().build());


		// Maps the saved language code to a numeric id: "es" gives 2, "pt" 3, "fr" 4 and "de" 5,
		// and any other code, English included, gives 1.
		if(UILApplication.getPreferredLanguage().equalsIgnoreCase("es"))
		{
			preferredLanguageId=2 ;
		}
		else if(UILApplication.getPreferredLanguage().equalsIgnoreCase("fr"))
		{
			preferredLanguageId=4;
		}
		else if(UILApplication.getPreferredLanguage().equalsIgnoreCase("de"))
		{
			preferredLanguageId=5;
		}
		else if(UILApplication.getPreferredLanguage().equalsIgnoreCase("pt"))
		{
			preferredLanguageId=3;
		}
		else
		{
			preferredLanguageId=1;
		}



		// Logout answer handler. Only a 200 status with a body other than "error" signs the user
		// out; any failure is just printed and the user stays on this screen.
		callback_logout= new ApiResultCallback() 
		{
			@Override
			public void getResult_Callback(String result, int resultcode) 
			{

				if(result.equals("error"))
				{
					System.out.println(getResources().getString(R.string.alert_nonetwork));
				}
				else if(resultcode!=200)
				{
					System.out.println(getResources().getString(R.string.alert_error));
				}
				else
				{			
					Intent intent=new Intent(HomePage.this,Activity_Login.class);

					// The two flags drop this screen and everything below it from the task, so
					// Back from the login screen cannot return here.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

					// commit writes synchronously, so the cleared name is already stored when the
					// login screen starts.
					SharedPreferences.Editor edit= pref.edit(); 
					edit.putString("UserName","");
					edit.commit();  
					startActivity(intent);
					finish();
				}
			}
		};

		icon_settings=(ImageView)findViewById(R.id.icon_settings);
		icon_settings.setVisibility(View.VISIBLE);

		layout_progress=findViewById(R.id.layout_progressinfo);
		layout_retry=(LinearLayout)layout_progress.findViewById(R.id.layout_retry);
		progressbar=(ProgressBar)layout_progress.findViewById(R.id.progressBar1);
		btn_retry=(Button)layout_progress.findViewById(R.id.btn_retry);

		text_retry=(TextView)layout_progress.findViewById(R.id.text_retry);

		image_primarylogo=(ImageView)findViewById(R.id.logo_primary);
		image_secondarylogo=(ImageView)findViewById(R.id.logo_secondary);
		listview_enrolledcourses=(ListView)findViewById(R.id.list_enrolledcourses);
		view=findViewById(R.id.view);        	



		// Course answer handler. "error" or a non-200 status shows the retry panel; otherwise each
		// array element becomes a Pojo_EnrolledCourses and goes into one active or one expired
		// list.
		callback= new ApiResultCallback() 
		{
			@Override
			public void getResult_Callback(String result, int resultcode) 
			{

				HomePage.this.resultcode=resultcode;
				final HashMap<Integer, Integer> list_atps= new HashMap<Integer, Integer>();

				// The result "error" (the request failed) is treated as a network failure.
				if(result.equals("error"))
				{
					showRetry(getResources().getString(R.string.alert_nonetwork));
				}
				else if(resultcode!=200)
				{
					showRetry(getResources().getString(R.string.alert_error));
				}
				else
				{
					try
					{

						// Fresh lists on every answer, so a repeated fetch replaces the earlier
						// courses instead of appending to them.
						list_enrolledcourses=new ArrayList<Pojo_EnrolledCourses>();
						list_activecourses= new ArrayList<Pojo_EnrolledCourses>();
						list_expiredcourses= new ArrayList<Pojo_EnrolledCourses>();

						list_activepreferredLanguagecourses = new ArrayList<Pojo_EnrolledCourses>();
						list_expiredpreferredLanguagecourses = new ArrayList<Pojo_EnrolledCourses>();
						list_activeotherLanguagecourses = new ArrayList<Pojo_EnrolledCourses>();
						list_expiredotherLanguagecourses = new ArrayList<Pojo_EnrolledCourses>();
						
						list_sortedcourse_byLanguage= new ArrayList<Pojo_EnrolledCourses>();


						// Distinct BrandingType values across the whole answer; its size and
						// contents choose which logos appear below.
						Set<Integer> set_brandingtype= new HashSet<Integer>();
						parsedData_courses=result;
						JSONArray jsonarray = new JSONArray(parsedData_courses);

						if(jsonarray.length()!=0)
						{             
							for (int i=0;i<jsonarray.length();i++)
							{
								JSONObject jobj= jsonarray.getJSONObject(i);	

								// Per-element try: an element missing a required key such as
								// CertId throws before it is added to any list, so it is skipped
								// with a stack trace and the loop goes on with the next element.
								try{

									pojo= new Pojo_EnrolledCourses();

									pojo.setCertificationId(jobj.getInt("CertId"));
									pojo.setLanguageId(jobj.getInt("LanguageId"));
									pojo.setProgressed(jobj.getInt("Progressed"));
									pojo.setCourseCompleted(jobj.getInt("CourseCompleted"));
									// The progress shown in the row starts as CourseCompleted;
									// onActivityResult may replace it later.
									pojo.setProgresstodisplay(pojo.getCourseCompleted());
									pojo.setNum_chapters(jobj.getInt("ActiveChaptersCount"));
									pojo.setCourseName(jobj.getString("ItemName"));
									pojo.setBrandName(jobj.getString("BrandName"));
									pojo.setVendorId(jobj.getInt("BrandId"));


									pojo.setLogoUrl(jobj.getString("BrandLogoUrl"));
									pojo.setCourseId(jobj.getInt("CourseId"));
									pojo.setChaptersCompleted(jobj.getInt("ChaptersProgressed"));
									pojo.setChaptersProgressed(jobj.getInt("ChaptersProgressed"));
									pojo.setFooter(jobj.getString("Footer"));
									pojo.setcustomerCourseId(jobj.getInt("CustomerCourseId"));
									pojo.setCourseLevel(jobj.getInt("CourseLevel"));
									pojo.setThumbnail(jobj.getString("Thumbnail"));

									Boolean isActive= jobj.getBoolean("IsActive");
									pojo.setIsActive(isActive);	

									// ProviderLogoUrl is optional: when getString fails, the
									// setter is simply not called.
									try
									{
										pojo.setATPLogoUrl(jobj.getString("ProviderLogoUrl"));

									}catch(Exception e)
									{
										//in case null ATP IMage URL
										System.out.println(e.getMessage());
									}

									// A missing BrandingType sets 0 on the course but adds nothing
									// to set_brandingtype, so such a course has no effect on the
									// logo choice.
									try
									{
										set_brandingtype.add(jobj.getInt("BrandingType"));
										pojo.setBrandingType(jobj.getInt("BrandingType"));
									}
									catch(Exception e)
									{
										pojo.setBrandingType(0);
										System.out.println("Null Branding type");
									}


									// CourseVideoId is optional; when it is absent the setter is
									// skipped, and the click handler later stores whatever the
									// getter returns.
									try
									{
										pojo.setVideoCourseId(jobj.getInt("CourseVideoId"));
									}
									catch(Exception e)
									{
										System.out.println("Null CourseVideoId");
									}




									// Only active courses get a day count and raise activeCourses;
									// inactive ones are marked "Expired" whatever their date says.
									if(isActive){

										String date_valid=jobj.getString("Course_ValidTill");
										activeCourses=activeCourses+1;

										if(date_valid.equals(null) || date_valid==null)
										{
											System.out.println("null date");
											pojo.setExpirydate("");
										}
										else 
										{
											System.out.println("Date="+date_valid);

											Date currentdate= new Date();
											SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
											Date date_courseValid;
											try {
												date_courseValid = formatter.parse(date_valid);
												pojo.setDateValid(date_courseValid.getTime());
												// Days left are the whole days between now and
												// midnight of the valid-till date, truncated, plus
												// one. For example, a date three days ahead read at
												// 18:00 today is 54 hours away: 54/24 truncates to
												// 2, and plus 1 gives "3". Yesterday's date read at
												// 10:00 is -34 hours: truncation toward zero gives
												// -1, plus 1 gives "0".
												long expiry_Date=((date_courseValid.getTime()-currentdate.getTime())/(1000*60*60*24))+1;
												pojo.setExpirydate(expiry_Date+"");
											} catch (Exception e) 
											{
												pojo.setExpirydate("");
												e.printStackTrace();
											}


										}	
										list_activecourses.add(pojo);


										// Courses with LanguageId 2 go to the other-language list
										// and every other id goes to the preferred list;
										// displayDatainList places the preferred group first.
										if(pojo.getLanguageId() == 2)
										{
											list_activeotherLanguagecourses.add(pojo);
										}
										else
										{
											list_activepreferredLanguagecourses.add(pojo);
										}
									}

									else
									{
										//Adding expired date programs to the list
										pojo.setExpirydate("Expired");
										list_expiredcourses.add(pojo);

										if(pojo.getLanguageId() == 2)
										{
											list_expiredotherLanguagecourses.add(pojo);
										}
										else
										{
											list_expiredpreferredLanguagecourses.add(pojo);
										}
									}


								}catch(Exception e)
								{
									e.printStackTrace();
								}


							}

							System.out.println("Total number of Atps are: "+list_atps.size());
							// Fills list_enrolledcourses before showimage_secondary reads it.
							displayDatainList();

							// Logo choice: ProviderId 0 shows only the primary logo. Otherwise,
							// two or more distinct branding types show both logos, a single type
							// of 2 shows only the secondary, and any other single type, or none at
							// all, shows both.
							if(ProviderId==0)
							{
								image_primarylogo.setVisibility(View.VISIBLE);
								image_secondarylogo.setVisibility(View.GONE);
							}
							else
							{
								flag_brandingtype= set_brandingtype.contains(2);
								if(set_brandingtype.size()>1)
								{
									flag_brandingtype=false;
									image_primarylogo.setVisibility(View.VISIBLE);
									image_secondarylogo.setVisibility(View.VISIBLE);
									showimage_secondary();
								}
								else
								{
									if(flag_brandingtype)
									{
										image_primarylogo.setVisibility(View.GONE);
										image_secondarylogo.setVisibility(View.VISIBLE);
									}
									else
									{
										image_primarylogo.setVisibility(View.VISIBLE);
										image_secondarylogo.setVisibility(View.VISIBLE);
									}


									showimage_secondary();
								}




							}
						}

						else
						{
							// An empty array shows the no-data message; displayDatainList then
							// finds no courses, shows that message again and still updates the
							// active-course count.
							showNoChapterAvailable();
							displayDatainList();
						}
					}


					catch (JSONException e)
					{
						e.printStackTrace();
					}              
				}




			}



			// Downloads the first listed course's provider logo on a background thread, then sets
			// it, scaled, on the secondary logo from the UI thread.
			private void showimage_secondary() {

				// With no course read from the answer there is no provider logo to fetch. The
				// address is read here, on the UI thread, which alone replaces the list.
				if(list_enrolledcourses.isEmpty())
				{
					return;
				}
				final String logoUrl=list_enrolledcourses.get(0).getATPLogoUrl();
				Thread  t=new Thread (new Runnable() {
					public void run() {

						// getBitmapFromURL returns null on a network failure or on data it cannot
						// decode, and then nothing is set.
						final Bitmap logo=getBitmapFromURL(logoUrl);
						runOnUiThread(new Runnable() {

							public void run() {
								try {
									if(logo!=null)
									{
										// Scale the logo to a width of 512 keeping its aspect ratio
										int new_width;
										int new_height;
										new_width = 512;
										// For example, a 1024×300 logo becomes 512×150, since 300
										// × (512/1024) = 150.
										new_height = (int)( logo.getHeight() * ((double)512 / logo.getWidth()));
										Bitmap logo_scaled = Bitmap.createScaledBitmap(logo,new_width,new_height,true);
										image_secondarylogo.setImageBitmap(logo_scaled);
									}
								} 
								catch(NoSuchMethodError e)
								{
									System.out.println("No Such Method");
								}
								catch(Exception e) {
									System.out.println(e.getMessage());
								}





							}
						});
					}
				}
						);
				t.start();
			}
		};



		// With the course list still empty, this call ends in retry() and so starts the first
		// fetch; it also finds text_title, which the ATP_Count check below needs.
		refreshViews_newLanguage();

		intent = getIntent(); 
		pojo=new Pojo_EnrolledCourses();            

		// Options for the row images: a placeholder for empty or failed URLs, memory and disk
		// caching, exact scaling, RGB_565 bitmaps and a 300 ms fade-in.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.place_holder)
				.showImageOnFail(R.drawable.place_holder)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300))
				.build();


		// A missing extra counts as 1. The title then loses its drawable and is disabled, so its
		// click listener, which closes this screen, cannot fire.
		int ATP_Count=intent.getIntExtra("ATP_Count", 1);

		if(ATP_Count==1)
		{
			text_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			text_title.setEnabled(false);
		}




		btn_retry.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v)
			{                      
				retry();
			}
		});


		// Rows of inactive courses ignore clicks. For an active course, its ids and names are
		// stored in "Login" for the next screen to read, and its display details travel as extras.
		listview_enrolledcourses.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View clickedView,int position, long id)
			{
				if(list_enrolledcourses.get(position).getIsActive())
				{
					SharedPreferences.Editor et= pref.edit();
					et.putInt("CourseLevel", list_enrolledcourses.get(position).getCourseLevel());
					et.putString("CourseName", list_enrolledcourses.get(position).getCourseName());
					et.putInt("VendorId", list_enrolledcourses.get(position).getVendorId());
					et.putInt("CertificationId", list_enrolledcourses.get(position).getCertificationId());

					et.putString("BrandName", list_enrolledcourses.get(position).getBrandName());
					et.putInt("CourseVideoId", list_enrolledcourses.get(position).getVideoCourseId());

					et.putInt("CourseId", list_enrolledcourses.get(position).getCourseId());	

					et.putInt("LanguageId", list_enrolledcourses.get(position).getLanguageId());	


					et.putInt("customerCourseId", list_enrolledcourses.get(position).getcustomerCourseId());
					et.putString("ProviderInfo", ProviderInfo);

					// commit is synchronous, so these values are stored before
					// Activity_CourseContent starts.
					et.commit();

					Intent intent=new Intent(HomePage.this,Activity_CourseContent.class);
					intent.putExtra("Course_Expiry", list_enrolledcourses.get(position).getExpirydate());

					// A thumbnail reading "null" means there is none, and the brand logo URL is
					// sent instead.
					if(!(list_enrolledcourses.get(position).getThumbnail().equals("null")))

					{
						intent.putExtra("Image_Logo", list_enrolledcourses.get(position).getThumbnail());
					}
					else
					{
						intent.putExtra("Image_Logo", list_enrolledcourses.get(position).getLogoUrl());
					}

					intent.putExtra("Image_Logo_ATP", list_enrolledcourses.get(position).getATPLogoUrl());
					intent.putExtra("BrandingType", list_enrolledcourses.get(position).getBrandingType());

					intent.putExtra("Chapter_Count", list_enrolledcourses.get(position).getNum_chapters());

					intent.putExtra("Progressed_Course", list_enrolledcourses.get(position).getProgresstodisplay());    
					intent.putExtra("Progressed_Chapters", list_enrolledcourses.get(position).getChaptersCompleted());
					intent.putExtra("Footer", list_enrolledcourses.get(position).getFooter());

					// Remembered so onActivityResult updates this same course.
					HomePage.this.savedPosition=position;

					tracker.send(new HitBuilders.EventBuilder().setCategory("Course").setAction
							("Course selected").setLabel(UserName+ProviderName+
							list_enrolledcourses.get(position).getCourseName()).build());


					// onActivityResult treats every returned result the same way, whatever its
					// request code.
					HomePage.this.startActivityForResult(intent, 1);
					overridePendingTransition(R.anim.left_in, R.anim.left_out);
				}

			}

		});


		// Builds a full-screen translucent settings dialog anew on each tap. Its text views are
		// kept in fields so refreshViews_newLanguage can re-translate them while the dialog
		// exists.
		icon_settings.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{

				LayoutInflater inflater1=getLayoutInflater();
				final View view= LayoutInflater.from(HomePage.this).inflate(R.layout.layout_settings_homepage, null);
				dialog_settings=new Dialog(HomePage.this,android.R.style.Theme_Translucent_NoTitleBar);
				dialog_settings.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				// Android requires window features to be requested before content is set, so this
				// must stay ahead of setContentView.
				dialog_settings.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog_settings.setContentView(view);



				TextView text_logout1=(TextView)view.findViewById(R.id.logout); 
				text_logout=(TextView)view.findViewById(R.id.label_logout);
				text_rateus=(TextView)view.findViewById(R.id.label_rateus);
				text_settings=(TextView)view.findViewById(R.id.text_title);
				text_preferredlanguage=(TextView)view.findViewById(R.id.label_preferrdlanguage);

				final TextView label_selectedlanguage=(TextView)view.findViewById(R.id.label_selectedlanguage);

				// Shows the current language's name, using the same code checks as onCreate.
				if(UILApplication.getPreferredLanguage().equalsIgnoreCase("es"))
				{
					label_selectedlanguage.setText("Español");
				}
				else if(UILApplication.getPreferredLanguage().equalsIgnoreCase("fr"))
				{
					label_selectedlanguage.setText("Français");
				}
				else if(UILApplication.getPreferredLanguage().equalsIgnoreCase("de"))
				{
					label_selectedlanguage.setText("Deutsch");
				}
				else if(UILApplication.getPreferredLanguage().equalsIgnoreCase("pt"))
				{
					label_selectedlanguage.setText("Português");
				}
				else
				{
					label_selectedlanguage.setText("English");
				}



				LinearLayout layout_languagesettings=(LinearLayout)view.findViewById(R.id.layout_languagesettings); 


				text_settings.setText(getResources().getString(R.string.text_settings));
				text_settings.setOnClickListener(new View.OnClickListener() 
				{

					@Override
					public void onClick(View v) 
					{
						dialog_settings.dismiss();

					}
				});
				// This view is hidden; label_logout, wired below, is the one that handles logout.
				text_logout1.setVisibility(View.GONE);


				// Opens an alert dialog that lists array_language for the user to pick from.
				layout_languagesettings.setOnClickListener(new View.OnClickListener() { 

					public void onClick(View v)
					{	
						AlertDialog.Builder ab= new AlertDialog.Builder(HomePage.this);

						View view= LayoutInflater.from(HomePage.this).inflate(R.layout.layout_setting_language, null);       

						TextView text_title=(TextView)view.findViewById(R.id.text_title);
						TextView text_logout=(TextView)view.findViewById(R.id.logout);
						text_logout.setVisibility(View.GONE);
						text_title.setCompoundDrawables(null, null, null, null);
						text_title.setText(getResources().getString(R.string.text_changelanguage));
						
						ListView list_languages=(ListView)view.findViewById(R.id.list_language);
						ArrayAdapter<String> adapter_language = new ArrayAdapter<String>(HomePage.this, android.R.layout.simple_list_item_1, array_language);
						list_languages.setAdapter(adapter_language);
						
						// Codes and ids in the same order as array_language. For example, position
						// 2, "Português", selects "pt" and id 3.
						final ArrayList<String> array_languagecode= new ArrayList<String>();
						array_languagecode.add("en");
						array_languagecode.add("es");
						array_languagecode.add("pt");
						array_languagecode.add("fr");
						array_languagecode.add("de");
						
						final ArrayList<Integer> array_languageid= new ArrayList<Integer>();
						array_languageid.add(1);
						array_languageid.add(2);
						array_languageid.add(3);
						array_languageid.add(4);
						array_languageid.add(5);
			
						
						// On a pick, the label is updated, the picker closed, the code saved
						// through UILApplication and preferredLanguageId set.
						// refreshViews_newLanguage then re-applies the language and re-translates
						// the texts; it only redraws the list when courses are loaded and fetches
						// again when there are none.
						list_languages.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View itemView, int position,
									long id) {
								
								label_selectedlanguage.setText(array_language.get(position));
								d1.dismiss();
								UILApplication.updatePreferredLanguage(array_languagecode.get(position));
								preferredLanguageId=array_languageid.get(position);
								refreshViews_newLanguage();
							}
						});

						ab.setView(view);
						// Kept in a field so the list's click listener above can dismiss it.
						d1 = ab.create(); 
						d1.show();
					}
				});


				text_rateus.setOnClickListener(new View.OnClickListener() 
				{

					@Override
					public void onClick(View v) 
					{
						// Opens the app's store page through a market: link.
						startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.ps.knights")));
					}
				});

				// Logout first asks for confirmation through showDialog.
				text_logout.setOnClickListener(new View.OnClickListener() 
				{

					@Override
					public void onClick(View v) 
					{
						showDialog();

					}
				});




				dialog_settings.show(); 

			}
		});


		con=this;

		// After a recreation the saved lists are restored, and then retry runs a second time: it
		// cancels the fetch started by refreshViews_newLanguage, empties list_enrolledcourses and
		// fetches again, and the new answer replaces the restored lists.
		if(savedInstanceState!=null)
		{
			// Restore the lists saved in onSaveInstanceState
			list_enrolledcourses=(ArrayList<Pojo_EnrolledCourses>) savedInstanceState.get("EnrolledCourses"); 

			list_activeotherLanguagecourses=(ArrayList<Pojo_EnrolledCourses>) savedInstanceState.get("list_activeotherLanguagecourses"); 
			list_activepreferredLanguagecourses=(ArrayList<Pojo_EnrolledCourses>) savedInstanceState.get("list_activepreferredLanguagecourses"); 

			list_expiredpreferredLanguagecourses=(ArrayList<Pojo_EnrolledCourses>) savedInstanceState.get("list_expiredpreferredLanguagecourses"); 
			list_expiredotherLanguagecourses=(ArrayList<Pojo_EnrolledCourses>) savedInstanceState.get("list_expiredotherLanguagecourses"); 

			list_masterChapterCount=(ArrayList<Pojo_ChapterCount>) savedInstanceState.get("list_masterChapterCount"); 

			list_activecourses=(ArrayList<Pojo_EnrolledCourses>) savedInstanceState.get("list_activecourses"); 
			activeCourses=savedInstanceState.getInt("activeCourses",0);

			retry();
		}
		else

		{
			System.out.println("Data saved not found");
		}


	}

	Tracker tracker;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {


		// Course content returned the updated progress of the selected course
		if (data != null) {
			// displayDatainList rebuilds the shown list from the grouped lists, which hold these
			// same course objects, so the updated progress stays visible after the refresh.
			list_enrolledcourses.get(savedPosition).setProgressed(data.getIntExtra("Progressed_Course", 0));
			list_enrolledcourses.get(savedPosition).setProgresstodisplay(data.getIntExtra("Progressed_Course_toDisplay", 0));
			System.out.println("progress="+data.getIntExtra("Progressed_Course", 0));
			refreshViews_newLanguage();
		}
		else
		{
			// No result data: re-apply the language and fetch the whole list again.
			UILApplication.applyPreferredLanguage();
			retry();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}


	@Override 
	public void onSaveInstanceState(Bundle savedInstanceState) 
	{
		// Always call the superclass so it can save the view hierarchy state
		super.onSaveInstanceState(savedInstanceState);




		// Stores each course list and the active count under the keys that onCreate reads back.
		savedInstanceState.putSerializable("EnrolledCourses", list_enrolledcourses);

		savedInstanceState.putSerializable("list_activeotherLanguagecourses", list_activeotherLanguagecourses);
		savedInstanceState.putSerializable("list_activepreferredLanguagecourses", list_activepreferredLanguagecourses);


		savedInstanceState.putSerializable("list_expiredpreferredLanguagecourses", list_expiredpreferredLanguagecourses);
		savedInstanceState.putSerializable("list_expiredotherLanguagecourses", list_expiredotherLanguagecourses);

		savedInstanceState.putSerializable("list_masterChapterCount", list_masterChapterCount);

		savedInstanceState.putSerializable("list_activecourses", list_activecourses);
		savedInstanceState.putInt("activeCourses", activeCourses);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) 
	{        
		// Android calls this after onStart, and only when a saved bundle exists. It replaces
		// list_enrolledcourses, which the adapter reads on its next draw.
		list_enrolledcourses =(ArrayList<Pojo_EnrolledCourses>) savedInstanceState.getSerializable("EnrolledCourses");   
		System.out.println("Instance Restored= Homepage");
		super.onRestoreInstanceState(savedInstanceState);

	}

	/**
	 * Language id from 1 to 5, set from the language code in onCreate and again by the language
	 * picker; sort_byLanguage takes an id of this kind.
	 */
	int preferredLanguageId=1;

	@Override
	public void onBackPressed()
	{

		// finish() runs first so that overridePendingTransition applies the slide animation to
		// this close.
		finish();
		overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);

		super.onBackPressed();
	}

	/**
	 * Course groups filled by the parsers and joined by displayDatainList; the lists are replaced,
	 * never cleared, on each parse.
	 */
	ArrayList<Pojo_EnrolledCourses> list_activepreferredLanguagecourses = new ArrayList<Pojo_EnrolledCourses>();
	ArrayList<Pojo_EnrolledCourses> list_expiredpreferredLanguagecourses = new ArrayList<Pojo_EnrolledCourses>();
	ArrayList<Pojo_EnrolledCourses> list_activeotherLanguagecourses = new ArrayList<Pojo_EnrolledCourses>();
	ArrayList<Pojo_EnrolledCourses> list_expiredotherLanguagecourses = new ArrayList<Pojo_EnrolledCourses>();
	
	ArrayList<Pojo_EnrolledCourses> list_sortedcourse_byLanguage = new ArrayList<Pojo_EnrolledCourses>();

	/**
	 * Joins the groups in this order: active preferred, active other, expired preferred, expired
	 * other. Expired rows therefore always follow active ones, which the adapter's expired header
	 * relies on. For example, with two active courses and one expired, positions 0 and 1 are
	 * active and the header appears at position 2. A new adapter is set on each call; its getCount
	 * reads the field, so it matches the list just built.
	 */
	public void displayDatainList()
	{
		list_enrolledcourses= new ArrayList<Pojo_EnrolledCourses>();

		list_enrolledcourses.addAll(list_activepreferredLanguagecourses);
		list_enrolledcourses.addAll(list_activeotherLanguagecourses);
		list_enrolledcourses.addAll(list_expiredpreferredLanguagecourses);
		list_enrolledcourses.addAll(list_expiredotherLanguagecourses);

		if(list_enrolledcourses.size()>0)
		{
			view.setVisibility(View.GONE);    
			showListView();
			adapter= new Adapter_EnrolledCouses(HomePage.this,R.layout.list_enrolledcoursepattern);

			listview_enrolledcourses.setAdapter(adapter);
		}

		else
		{
			showNoChapterAvailable();
		}



		// Exactly 1 uses the singular string; every other count, 0 included, uses the plural.
		if(activeCourses==1)
		{
			text_numcourses.setText(activeCourses+" "+getResources().getString(R.string.text_activecourse));
		}
		else
		{
			text_numcourses.setText(activeCourses+" "+getResources().getString(R.string.text_activecourses));
		}



	}

	/**
	 * Blocking download that must run off the UI thread, as showimage_secondary does. It returns
	 * the decoded bitmap, or null when decodeStream cannot decode the data or when any IOException
	 * occurs, a malformed URL included.
	 */
	public static Bitmap getBitmapFromURL(String src) {
		Bitmap myBitmap;
		try { 
			Log.e("src",src);
			URL url = new URL(src);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			myBitmap = BitmapFactory.decodeStream(input);
			return myBitmap;   

		} catch (IOException e)
		{
			e.printStackTrace();
			Log.e("Exception",e.getMessage());
			myBitmap=null;
		}
		return myBitmap;
	} 


	/**
	 * The four show methods switch the panel between loading (spinner), retry (message and
	 * button), no data (message only) and the course list.
	 */
	public void showProgressBar()
	{
		layout_progress.setVisibility(View.VISIBLE);
		listview_enrolledcourses.setVisibility(View.GONE);
		progressbar.setVisibility(View.VISIBLE);
		layout_retry.setVisibility(View.GONE);
	}


	public void showRetry(String msg)
	{
		layout_progress.setVisibility(View.VISIBLE);
		listview_enrolledcourses.setVisibility(View.GONE);
		progressbar.setVisibility(View.GONE);
		layout_retry.setVisibility(View.VISIBLE);
		text_retry.setText(msg);
		btn_retry.setVisibility(View.VISIBLE);
	}


	public void showNoChapterAvailable()
	{
		layout_progress.setVisibility(View.VISIBLE);
		listview_enrolledcourses.setVisibility(View.GONE);
		progressbar.setVisibility(View.GONE);
		layout_retry.setVisibility(View.VISIBLE);
		text_retry.setText(getResources().getString(R.string.alert_nodatafound));
		btn_retry.setVisibility(View.GONE);
	}



	public void showListView()
	{
		layout_progress.setVisibility(View.GONE);
		listview_enrolledcourses.setVisibility(View.VISIBLE);

	}

	/**
	 * Shows the spinner, resets the count and the list, cancels any earlier request and starts a
	 * new fetch built from the server strings, UserId and fixed query values; the answer arrives
	 * in callback.
	 */
	public void retry()
	{
		showProgressBar();
		activeCourses=0;
		list_enrolledcourses=new ArrayList<Pojo_EnrolledCourses>();
		if(longtask !=null)
		{
			longtask.cancel(true);
		}
		longtask=new LongRunningOperationTask(HomePage.this,callback, getResources().getString(R.string.App_Server)+
				getResources().getString(R.string.getEnrolledCourses_Url)+"custId="+UserId+"&providerType=2"+"&providerId=1266"+"&brandingType=2"+"&brandId=20");
		longtask.execute();

	}


	/**
	 * Same fetch as retry, but it neither shows the spinner nor cancels a request already running.
	 */
	public void retry_toUpdate()
	{
		activeCourses=0;
		list_enrolledcourses=new ArrayList<Pojo_EnrolledCourses>();
		longtask=new LongRunningOperationTask(HomePage.this,callback, getResources().getString(R.string.App_Server)+
				getResources().getString(R.string.getEnrolledCourses_Url)+"custId="+UserId+"&providerType=2"+"&providerId=1266"+"&brandingType=2"+"&brandId=20");
		longtask.execute();

	}


	/**
	 * dialog_settings stays the settings dialog: OK closes it as logout starts, and Cancel closes
	 * only this confirmation.
	 */
	public void showDialog()
	{
		AlertDialog.Builder ab= new AlertDialog.Builder(HomePage.this);
		ab.setTitle(getResources().getString(R.string.text_alert));
		ab.setMessage(getResources().getString(R.string.alert_logout));
		ab.setPositiveButton(getResources().getString(R.string.alert_button_ok), new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int which) {
				try
				{
					// Posts to App_Server plus Logout_Url, with the answer going to
					// callback_logout, and closes the settings dialog once the request has
					// started. If creating the request throws, the error is logged and both
					// dialogs stay open.
					longpost=new LongRunningOperationPost2(HomePage.this, callback_logout, getResources().getString(R.string.App_Server)+
							getResources().getString(R.string.Logout_Url), false);
					longpost.execute();
					dialog_settings.dismiss();
				}
				catch(Exception e)
				{
					Log.i("Exception while Logout", "ee");
					e.printStackTrace();
				} 
			}
		});

		ab.setNegativeButton(getResources().getString(R.string.alert_button_cancel), new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();

			}
		});
		ab.show();
	}


	/**
	 * Re-applies the saved language and re-reads every text from the resources, so the texts
	 * follow a language change. Each call finds the views again and replaces the title listener,
	 * then either redraws the loaded list or fetches a new one.
	 */
	public void refreshViews_newLanguage()
	{
		UILApplication.applyPreferredLanguage();
		// WordUtils.capitalize upper-cases the first letter of each word, so "first last" becomes
		// "First Last"; when both names are missing, only the welcome text and spaces remain.
		String welcomeText=getResources().getString(R.string.text_welcome) + " "+WordUtils.capitalize(pref.getString("FirstName", "")+" "+pref.getString("LastName", ""));

		text_logoutold=(TextView)findViewById(R.id.logout);
		text_logoutold.setVisibility(View.GONE);

		// The settings dialog texts exist only once the dialog has been opened
		if(text_rateus!=null)
		{
			text_rateus.setText(getResources().getString(R.string.text_rateus));
			text_logout.setText(getResources().getString(R.string.text_logout));
			text_preferredlanguage.setText(getResources().getString(R.string.text_preferredlanguage));
			text_settings.setText(getResources().getString(R.string.text_settings));
		}

		text_username=(TextView)findViewById(R.id.text_userName);
		text_numcourses=(TextView)findViewById(R.id.text_numchapters);
		text_username.setText(welcomeText);
		System.out.println("UserName"+UserName);

		layout_progress=findViewById(R.id.layout_progressinfo);
		text_title=(TextView)findViewById(R.id.text_title);
		text_title.setText(getResources().getString(R.string.title_homepage));

		if(list_enrolledcourses!=null && list_enrolledcourses.size()>0)
		{
			displayDatainList();
		}
		else
		{
			System.out.println("Again Retry Called");
			retry();
		}

		text_title.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View v) 
			{
				// Returns result code 1 with the starting intent and closes this screen.
				setResult(1, intent);
				finish();
				overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
			}
		});
	}


	/**
	 * Parses a course answer like the fetch callback, but sorts by the given language id: with id
	 * 3, a course in language 3 goes to the preferred lists and one in language 1 to the other
	 * lists. It reads ChaptersCompleted from its own key, does not touch the logos, and on an
	 * empty array only shows the no-data message.
	 */
	public void sort_byLanguage(int preferredLanuageId, String parseData_courses, int resultcode)
	{
		activeCourses=0;
		HashMap<Integer, Integer> list_atps= new HashMap<Integer, Integer>();

		if(parseData_courses.equals("error"))
		{
			showRetry(getResources().getString(R.string.alert_nonetwork));
		}
		else if(resultcode!=200)
		{
			showRetry(getResources().getString(R.string.alert_error));
		}
		else
		{
			try
			{
				list_enrolledcourses=new ArrayList<Pojo_EnrolledCourses>();
				list_activecourses= new ArrayList<Pojo_EnrolledCourses>();
				list_expiredcourses= new ArrayList<Pojo_EnrolledCourses>();

				list_activepreferredLanguagecourses = new ArrayList<Pojo_EnrolledCourses>();
				list_expiredpreferredLanguagecourses = new ArrayList<Pojo_EnrolledCourses>();
				list_activeotherLanguagecourses = new ArrayList<Pojo_EnrolledCourses>();
				list_expiredotherLanguagecourses = new ArrayList<Pojo_EnrolledCourses>();

				list_sortedcourse_byLanguage= new ArrayList<Pojo_EnrolledCourses>();

				Set<Integer> set_brandingtype= new HashSet<Integer>();
				parsedData_courses=parseData_courses;
				JSONArray jsonarray = new JSONArray(parsedData_courses);

				if(jsonarray.length()!=0)
				{
					for (int i=0;i<jsonarray.length();i++)
					{
						JSONObject jobj= jsonarray.getJSONObject(i);

						try{

							pojo= new Pojo_EnrolledCourses();

							pojo.setCertificationId(jobj.getInt("CertId"));
							pojo.setLanguageId(jobj.getInt("LanguageId"));
							pojo.setProgressed(jobj.getInt("Progressed"));
							pojo.setCourseCompleted(jobj.getInt("CourseCompleted"));
							pojo.setProgresstodisplay(pojo.getCourseCompleted());
							pojo.setNum_chapters(jobj.getInt("ActiveChaptersCount"));
							pojo.setCourseName(jobj.getString("ItemName"));
							pojo.setBrandName(jobj.getString("BrandName"));
							pojo.setChaptersCompleted(jobj.getInt("ChaptersCompleted"));
							pojo.setChaptersProgressed(jobj.getInt("ChaptersProgressed"));
							pojo.setFooter(jobj.getString("Footer"));
							pojo.setVendorId(jobj.getInt("BrandId"));
							pojo.setLogoUrl(jobj.getString("BrandLogoUrl"));
							pojo.setCourseId(jobj.getInt("CourseId"));
							pojo.setcustomerCourseId(jobj.getInt("CustomerCourseId"));
							pojo.setCourseLevel(jobj.getInt("CourseLevel"));

							Boolean isActive= jobj.getBoolean("IsActive");
							pojo.setIsActive(isActive);

							try
							{
								pojo.setATPLogoUrl(jobj.getString("ProviderLogoUrl"));
							}catch(Exception e)
							{
								//in case null ATP IMage URL
							}

							try
							{
								set_brandingtype.add(jobj.getInt("BrandingType"));
								pojo.setBrandingType(jobj.getInt("BrandingType"));
							}
							catch(Exception e)
							{
								pojo.setBrandingType(0);
								System.out.println("Null Branding type");
							}

							try
							{
								pojo.setVideoCourseId(jobj.getInt("CourseVideoId"));
							}
							catch(Exception e)
							{
								System.out.println("Null CourseVideoId");
							}

							if(isActive){

								activeCourses=activeCourses+1;
								String date_valid=jobj.getString("Course_ValidTill");

								if(date_valid.equals(null) || date_valid==null)
								{
									System.out.println("null date");
									pojo.setExpirydate("");
								}
								else
								{
									System.out.println("Date="+date_valid);

									Date currentdate= new Date();
									SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
									Date date_courseValid;
									try {
										date_courseValid = formatter.parse(date_valid);
										pojo.setDateValid(date_courseValid.getTime());
										long expiry_Date=((date_courseValid.getTime()-currentdate.getTime())/(1000*60*60*24))+1;
										pojo.setExpirydate(expiry_Date+"");
									} catch (Exception e)
									{
										pojo.setExpirydate("");
										e.printStackTrace();
									}
								}
								list_activecourses.add(pojo);

								if(pojo.getLanguageId() != preferredLanuageId)
								{
									list_activeotherLanguagecourses.add(pojo);
								}
								else
								{
									list_activepreferredLanguagecourses.add(pojo);
								}
							}

							else
							{
								//Adding expired date programs to the list
								pojo.setExpirydate("Expired");
								list_expiredcourses.add(pojo);

								if(pojo.getLanguageId() != preferredLanuageId)
								{
									list_expiredotherLanguagecourses.add(pojo);
								}
								else
								{
									list_expiredpreferredLanguagecourses.add(pojo);
								}
							}

						}catch(Exception e)
						{
							e.printStackTrace();
						}
					}

					displayDatainList();
				}
				else
				{
					showNoChapterAvailable();
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Fades each image URI in over 500 ms only the first time it loads with a bitmap; later loads
	 * of that URI appear without the fade. The static synchronized list is shared by every
	 * instance and grows by one entry for each new URI.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * Built in onCreate and passed with animateFirstListener to every displayImage call in the
	 * adapter.
	 */
	DisplayImageOptions options;

	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Branding type read from "Login" in onCreate, 0 when the key is missing.
	 */
	int BrandingType=0;
	String ProviderInfo;
	
	/**
	 * The rows come from the outer list_enrolledcourses field through getCount and getView; the
	 * ArrayAdapter itself is created with no items.
	 */
	public class Adapter_EnrolledCouses extends ArrayAdapter< ArrayList<Pojo_EnrolledCourses>>
	{
		Context context;
		public Adapter_EnrolledCouses(Context context, int resource)
		{
			super(context, resource);
			this.context=context;

		}

		@Override
		public int getPosition(ArrayList<Pojo_EnrolledCourses> item)
		{
			return super.getPosition(item);
		}

		@Override
		public int getCount()
		{
			return list_enrolledcourses.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;

			// A new row is inflated once and its child views are cached in the tag. Because rows
			// are reused, every property set below, such as separator height, alpha, colours and
			// the header, is set in both branches so that no value is left over from an earlier
			// row.
			if(convertView==null)
			{
				holder= new ViewHolder();

				LayoutInflater inflate=LayoutInflater.from(context);
				convertView= inflate.inflate(R.layout.list_enrolledcoursepattern1, null);
				holder.layout_courseimage=(LinearLayout)convertView.findViewById(R.id.imagecourselayout);
				holder.img_course= (ImageView)convertView.findViewById(R.id.img_course);
				holder.img_arrow=(ImageView)convertView.findViewById(R.id.img_arrow);
				holder.text_certification=(TextView)convertView.findViewById(R.id.text_certification);
				holder.text_certificationprovider=(TextView)convertView.findViewById(R.id.text_certificationprovider);
				holder.text_expiredTitle=(TextView)convertView.findViewById(R.id.text_expiredcourses);
				holder.progressbar=(ProgressBar)convertView.findViewById(R.id.progressbar);
				holder.text_percentagecomplete=(TextView)convertView.findViewById(R.id.text_percentagecomplete);
				holder.seperator_list=(View)convertView.findViewById(R.id.seperator_list);


				convertView.setTag(holder);

			}
			else
			{
				holder=(ViewHolder)convertView.getTag();

			}

			// No separator below the last row
			if(position == list_enrolledcourses.size()-1)
			{
				ViewGroup.LayoutParams param = holder.seperator_list.getLayoutParams();
				param.height = 0;
				holder.seperator_list.setLayoutParams(param); 
			}
			else
			{
				ViewGroup.LayoutParams param = holder.seperator_list.getLayoutParams();
		        // Layout heights are in pixels, so this is 12 px whatever the screen density.
		        param.height = 12;
		        holder.seperator_list.setLayoutParams(param);
			}

			// A course at 100 percent gets the success drawable and the arrow; any other value
			// gets the progress drawable and no arrow.
			if(list_enrolledcourses.get(position).getProgresstodisplay()==100)
			{
				holder.progressbar.setProgressDrawable(HomePage.this.getResources().getDrawable(R.drawable.progressbar_success));
				holder.img_arrow.setVisibility(View.VISIBLE);
			}

			else
			{
				holder.progressbar.setProgressDrawable(HomePage.this.getResources().getDrawable(R.drawable.progressbar_progress));

				holder.img_arrow.setVisibility(View.GONE);

			}
			
			holder.progressbar.setProgress(list_enrolledcourses.get(position).getProgresstodisplay());
			// For example, 40 followed by the text_percentagecomplete string and a space.
			holder.text_percentagecomplete.setText(list_enrolledcourses.get(position).getProgresstodisplay() + getResources().getString(R.string.text_percentagecomplete)+" ");

			// Rows with branding type 2 show only the expiry in the subtitle and fall back to the
			// ATP logo; other rows put the brand name first, as in "BrandName | 3" plus the
			// days-left text, and fall back to the brand logo.
			if(list_enrolledcourses.get(position).getBrandingType()==2)
			{
				if(list_enrolledcourses.get(position).getExpirydate().equals(""))
				{
					holder.text_certificationprovider.setText("");
				}
				else if(list_enrolledcourses.get(position).getExpirydate().equals("Expired"))
				{
					holder.text_certificationprovider.setText(getResources().getString(R.string.text_expired));
				}
				else
				{
					holder.text_certificationprovider.setText( list_enrolledcourses.get(position).getExpirydate() +" "+ getResources().getString(R.string.text_daysleft));
				}
				if(!(list_enrolledcourses.get(position).getThumbnail().equals("null")))
				{
					imageLoader.displayImage(list_enrolledcourses.get(position).getThumbnail(),holder.img_course, options, animateFirstListener);
				}
				else
				{
					imageLoader.displayImage(list_enrolledcourses.get(position).getATPLogoUrl(),holder.img_course, options, animateFirstListener);
				}
			}
			else
			{
				if(list_enrolledcourses.get(position).getExpirydate().equals(""))
				{
					holder.text_certificationprovider.setText(list_enrolledcourses.get(position).getBrandName());
				}
				else if(list_enrolledcourses.get(position).getExpirydate().equals("Expired"))
				{
					holder.text_certificationprovider.setText(list_enrolledcourses.get(position).getBrandName() + " | " + getResources().getString(R.string.text_expired));
				}
				else
				{
					holder.text_certificationprovider.setText( list_enrolledcourses.get(position).getBrandName() +" | "+list_enrolledcourses.get(position).getExpirydate() +" "+ getResources().getString(R.string.text_daysleft));
				}
				if(!(list_enrolledcourses.get(position).getThumbnail().equals("null")))
				{
					imageLoader.displayImage(list_enrolledcourses.get(position).getThumbnail(),holder.img_course, options, animateFirstListener);
				}
				else
				{
					imageLoader.displayImage(list_enrolledcourses.get(position).getLogoUrl(),holder.img_course, options, animateFirstListener);
				}
			}

			holder.text_certification.setText(list_enrolledcourses.get(position).getCourseName());



			// View.setAlpha exists from Honeycomb on, so older devices skip the dimming and only
			// get the colour changes.
			int currentapiVersion = Build.VERSION.SDK_INT;
			if(list_enrolledcourses.get(position).getIsActive())
			{
				System.out.println("Android Version="+currentapiVersion);
				if (currentapiVersion >= Build.VERSION_CODES.HONEYCOMB)
				{
					holder.img_course.setAlpha((float) 1);
					holder.img_arrow.setAlpha((float) 1);
					holder.progressbar.setAlpha((float) 1);
				} 
				holder.text_expiredTitle.setVisibility(View.GONE);
				holder.text_certification.setTextColor(getResources().getColor(R.color.color_text_default_blue));
				holder.text_certificationprovider.setTextColor(getResources().getColor(R.color.color_xsmall));
				holder.text_percentagecomplete.setTextColor(getResources().getColor(R.color.color_xsmall));
			}
			else
			{
				if (currentapiVersion >= Build.VERSION_CODES.HONEYCOMB)
				{
					holder.img_course.setAlpha((float) 0.3);
					holder.img_arrow.setAlpha((float) 0.3);
					holder.progressbar.setAlpha((float) 0.3);
				} 
				// Show the "expired" header above the first expired course
				if(position>0)
				{
					if(list_enrolledcourses.get(position - 1).getIsActive())
					{

						holder.text_expiredTitle.setVisibility(View.VISIBLE);
					}
					else
					{
						holder.text_expiredTitle.setVisibility(View.GONE);
					}
				}
				else
				{
					holder.text_expiredTitle.setVisibility(View.GONE);
				}

				holder.text_certification.setTextColor(Color.parseColor("#bbbbbb")); 
				holder.text_certificationprovider.setTextColor(Color.LTGRAY); 
				holder.text_percentagecomplete.setTextColor(Color.LTGRAY); 
			}

			return convertView;
		}

		/**
		 * Caches a row's child views so that reused rows skip findViewById.
		 */
		private class ViewHolder
		{
			ImageView img_arrow,img_course;
			TextView text_certification,text_certificationprovider,text_expiredTitle,text_percentagecomplete;

			LinearLayout layout_courseimage;
			ProgressBar progressbar;
			View seperator_list;
		}
	}

}
