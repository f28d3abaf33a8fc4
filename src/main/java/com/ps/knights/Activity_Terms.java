/*
 * Shows the terms of one course chapter as a list and lets the user open a term, pick another
 * chapter or go home. onCreate wires the views and a result callback, then either restores the
 * terms from the saved bundle or calls retry. retry builds the request URL from preferences and
 * the chapter at List_Index and runs a LongRunningOperationTask that reports back through the
 * callback. The callback parses the JSON into list_terms with fetchTermsFromjson and shows the
 * progress, retry, no-data or list state. list_terms and List_Index are shared by the callback,
 * the adapter, the click handlers and onSaveInstanceState, and List_Index goes back to the caller
 * as a result when the user leaves.
 */
package com.ps.knights;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.util.ApiResultCallback;
import com.util.EnrolledCourses_ClickListener;
import com.util.Pojo_ChaptersList;
import com.util.Pojo_TermsData;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_Terms extends Activity {
	TextView title_previousPage, text_numcourses, text_courseName,text_retry,text_NumberRecord;
	ImageView icon_chapters, icon_home;
	ListView listview_Terms;
	/**
	 * List_Index is the position of the shown chapter in list_chapterlist; List_Index_Old is the
	 * position last requested, so a chapter choice that comes back reloads only when it differs.
	 */
	int List_Index, List_Index_Old, VendorId, CertificationId, CourseId;
	ApiResultCallback callback;
	UILApplication application;
	View layout_progress, layout_progressbarscorm,footerView, seperatorbelowlist;
	ProgressBar progressbar;
	Button btn_retry, btn_logout;
	LinearLayout layout_retry;
	LongRunningOperationTask longtask;
	/**
	 * ErrorType holds one of these codes. The callback resets it to NoError, and
	 * fetchTermsFromjson sets DataError when parsing fails.
	 */
	int NetworkError = 1, DataError = 2, NoError = 0;
	int ErrorType = NoError;
	EnrolledCourses_ClickListener listview_click;
	SharedPreferences pref;
	Dialog d;
	Context con;
	AlertDialog.Builder ab;
	int LanguageId;
	Tracker tracker;
	/**
	 * Text from the launching intent; when it is non-null, not "null" and not empty, it is added
	 * to each definition and shown as a list footer.
	 */
	String Footer;
	/**
	 * The intent that started this screen, reused as the result intent that carries List_Index
	 * back when the user leaves.
	 */
	Intent in;
	ArrayList<Pojo_ChaptersList> list_chapterlist;
	ArrayList<Pojo_TermsData> list_terms;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application=UILApplication.getInstance();
		UILApplication.changeLocalLanguage();
		setContentView(R.layout.fragment_contentunderchapter);
		in=getIntent();
		Footer=in.getStringExtra("Footer");
		pref = getSharedPreferences("Login", MODE_PRIVATE);
		// Language defaults to 1 and course to 0 when the Login preferences lack them; both go
		// into the request URL.
		LanguageId=pref.getInt("LanguageId", 1);
		CourseId=pref.getInt("CourseId", 0);
		// The scorm separator and progress layout are hidden because this screen reports progress
		// through layout_progressinfo.
		findViewById(R.id.seperator_scorm).setVisibility(View.GONE);
		layout_progressbarscorm = findViewById(R.id.progresslayout_excludeseperator);
		layout_progressbarscorm.setVisibility(View.GONE);
		layout_progress = findViewById(R.id.layout_progressinfo);
		layout_retry = (LinearLayout) layout_progress
				.findViewById(R.id.layout_retry);
		progressbar = (ProgressBar) layout_progress
				.findViewById(R.id.progressBar1);
		btn_retry = (Button) layout_progress.findViewById(R.id.btn_retry);
		text_retry = (TextView) layout_progress.findViewById(R.id.text_retry);
		icon_chapters = (ImageView) findViewById(R.id.icon_chapters);
		icon_home = (ImageView) findViewById(R.id.icon_home);
		title_previousPage = (TextView) findViewById(R.id.title_previousPage);
		text_courseName = (TextView) findViewById(R.id.text_courseName);
		text_NumberRecord = (TextView) findViewById(R.id.text_numchapters);
		text_NumberRecord.setVisibility(View.VISIBLE);
		title_previousPage.setText(getResources().getString(R.string.title_TermsPage));
		seperatorbelowlist=findViewById(R.id.seperatorbelowlist);
		listview_Terms = (ListView) findViewById(R.id.list_contentunderchapter);
		// Obtain the shared Tracker instance.
				tracker = ((UILApplication) getApplication())
						.getTracker(UILApplication.TrackerName.APP_TRACKER);

				// Set screen name.
				tracker.setScreenName("Terms");

				// Send a screen view.
				tracker.send(new HitBuilders.ScreenViewBuilder().build());

		btn_retry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				retry();

			}
		});

		// Handles each request's outcome: the literal string "error" is shown as a missing
		// connection, any status other than 200 as a server error, and only a 200 body is parsed.
		callback = new ApiResultCallback() {

			@Override
			public void getResult_Callback(String json, int ResultCode) {
				// Reset so that a DataError left by an earlier failed parse does not hide the list
				// after a good response.
				ErrorType = NoError;
				if (json.equals("error")) {
					showRetry("No Network Connection");
				} else {
					if (ResultCode!= HttpURLConnection.HTTP_OK) {
						showRetry("Error occurred");
					} else {
						// The heading follows List_Index only once the new chapter's terms arrive,
						// so after a failed load it still names the previous chapter.
						text_courseName
								.setText((List_Index + 1)
										+ ". "
										+ list_chapterlist.get(
												List_Index).getAreaTitle());
						fetchTermsFromjson(json);
						if (ErrorType == NoError) {
							// An empty array is a valid answer and shows the no-data message
							// without a retry button.
							if(list_terms.size()>0){
								seperatorbelowlist.setVisibility(View.VISIBLE);
								showListView();
								// A new adapter is set after each load; it reads list_terms
								// directly rather than holding its own copy.
								Adapter_EnrolledCouses adapter = new Adapter_EnrolledCouses(
										Activity_Terms.this,
										R.layout.list_enrolledcoursepattern);
								listview_Terms.setAdapter(adapter);
							}
							else{
								showNoChapterAvailable();
								seperatorbelowlist.setVisibility(View.GONE);
							}
						}
					}

				}
			}
		};

		// Recreated by the OS: the terms come from the bundle and no request is made, unless none
		// were saved (still loading, or the load failed); then they are fetched again.
		if (savedInstanceState != null) {
			VendorId = savedInstanceState.getInt("VendorId");
			CertificationId = savedInstanceState.getInt("CertificationId");
			List_Index = savedInstanceState.getInt("List_Index");
			List_Index_Old = savedInstanceState.getInt("List_Index_Old");
			// Both lists were stored as Serializable by onSaveInstanceState and are cast back
			// here.
			list_terms=(ArrayList<Pojo_TermsData>)savedInstanceState.getSerializable("List_Terms");
			list_chapterlist = (ArrayList<Pojo_ChaptersList>)savedInstanceState.getSerializable("list_chapterlist");
			text_courseName
			.setText((List_Index + 1)
					+ ". "
					+ list_chapterlist.get(
							List_Index).getAreaTitle());
			// Uses the same singular or plural label rule as fetchTermsFromjson.
			if(list_terms.size()==1)
				text_NumberRecord.setText(list_terms.size()+" "+getResources().getString(R.string.title_term));
			else
				text_NumberRecord.setText(list_terms.size()+" "+getResources().getString(R.string.title_terms));
			if(list_terms.size()>0){
				
				seperatorbelowlist.setVisibility(View.VISIBLE);
				showListView();
				Adapter_EnrolledCouses adapter = new Adapter_EnrolledCouses(
						Activity_Terms.this,
						R.layout.list_enrolledcoursepattern);
				listview_Terms.setAdapter(adapter);
			}else{
				retry();
			}
		} else {
			// Fresh start: the ids come from the Login preferences, and the chapter position and
			// list come from the launching intent.
			VendorId = pref.getInt("VendorId", 0);
			CertificationId = pref.getInt("CertificationId", 0);
			List_Index = in.getIntExtra("List_Index", 0);
			List_Index_Old=List_Index;
			list_chapterlist = (ArrayList<Pojo_ChaptersList>)in.getSerializableExtra("list_chapterlist");
			text_courseName
			.setText((List_Index + 1)
					+ ". "
					+ list_chapterlist.get(
							List_Index).getAreaTitle());
			retry();
		}
		icon_chapters.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(Activity_Terms.this, Activity_ListOfChapters.class);
				in.putExtra("List_Index", List_Index);
				in.putExtra("list_chapterlist", list_chapterlist);
				// Opens the chapter picker with request code 1; the position chosen there comes
				// back in onActivityResult.
				startActivityForResult(in, 1);

			}
		});

		icon_home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(Activity_Terms.this, HomePage.class);
				// CLEAR_TOP together with SINGLE_TOP returns to an existing HomePage and closes
				// the screens above it, instead of stacking a new one.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(i);
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);

			}
		});

		title_previousPage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(in!=null){
					in.putExtra("List_Index", List_Index);
					// Result code 1 with the current List_Index lets the caller follow a chapter
					// change made on this screen.
					setResult(1, in);
				}
				finish();
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
		});
		
		listview_Terms.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Ignore taps on the footer view
				if(position>=list_terms.size())
					return;
					
				// The whole term list and the tapped position are passed on, together with the
				// chapter name, chapter id and Footer.
				Intent i=new Intent(Activity_Terms.this,Activity_terms1.class);
				i.putExtra("List_Terms",list_terms);
				i.putExtra("List_Index", List_Index);
				i.putExtra("Term_Index",position);
				i.putExtra("CallFrom",2);
				i.putExtra("ChapterName", list_chapterlist.get(List_Index).getAreaTitle());
				i.putExtra("ChapterId",list_chapterlist.get(List_Index).getChapterId());
				i.putExtra("Footer",Footer);
				// The event label joins the user, provider and course names from preferences, the
				// heading and the term, with no separator.
				tracker.send(new HitBuilders.EventBuilder()
				.setCategory("Terms Concepts List").setAction("Term selected")
				.setLabel(pref.getString("UserName", "")+pref.getString("ProviderName", "")+pref.getString("CourseName", "")+text_courseName.getText().toString()+list_terms.get(position).getTerm()).build());
				startActivity(i);
				overridePendingTransition(R.anim.left_in, R.anim.left_out);
			}
		});
	}
	protected void fetchTermsFromjson(String json) {
		try {
			// Each entry is appended to list_terms, so retry must supply a fresh list first; every
			// object needs the string keys Term and Definition.
			JSONArray jsonarray = new JSONArray(json);
			for (int i = 0; i < jsonarray.length(); i++) {

				JSONObject jobj = jsonarray.getJSONObject(i);

				Pojo_TermsData pojo = new Pojo_TermsData();
				pojo.setTerm(jobj.getString("Term"));
				String def;
				// With a Footer of "See notes", definition "A" becomes "A", a blank line, then
				// "See notes"; otherwise the definition is kept as is.
				if(Footer==null||Footer.equals("null")||Footer.equals(""))
					def=jobj.getString("Definition");
				else
					def=jobj.getString("Definition")+"\n\n"+Footer;
				pojo.setDefinition(def);

				list_terms.add(pojo);
			}
			// Exactly one term takes the singular label: 1 gives "1 " plus title_term, while 0 or
			// 3 use title_terms.
			if(list_terms.size()==1)
				text_NumberRecord.setText(list_terms.size()+" "+getResources().getString(R.string.title_term));
			else
				text_NumberRecord.setText(list_terms.size()+" "+getResources().getString(R.string.title_terms));
		} catch (Exception e) {

			// Any failure, such as malformed JSON or a missing key, sets DataError and shows
			// retry. Terms parsed before the failure stay in list_terms, but the callback then
			// skips the list.
			ErrorType = DataError;
			showRetry("Error occurred");
		}
	}
	
	@Override
	public void onBackPressed() {
		// Gives the same result to the caller as tapping the title.
		if(in!=null){
			in.putExtra("List_Index", List_Index);
			setResult(1, in);
		}
		finish();
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
		super.onBackPressed();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// A result with data is handled whatever the request code. A changed position triggers a
		// reload, and List_Index_Old is then updated so that returning the same choice again does
		// not fetch again.
		if(data!=null){
		
		List_Index=data.getIntExtra("List_Index", 0);
		if(List_Index!=List_Index_Old)
		{retry();
		List_Index_Old=List_Index;}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * The Ok button dismisses the dialog and leaves through onBackPressed, so the caller still
	 * receives List_Index; the title gets " !!" appended.
	 */
	public void show_dialog(String Message, String Title) {
		ab = new AlertDialog.Builder(this);
		ab.setTitle(Title + " !!");
		ab.setMessage(Message);

		ab.setPositiveButton("Ok",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						d.dismiss();
						onBackPressed();

					}
				});
		d = ab.create();
		d.show();
	}
	
	// Saves the state so that onCreate() can restore it when the
	// activity is recreated by the OS
	@Override
	protected void onSaveInstanceState(Bundle outState) {

		outState.putInt("List_Index", List_Index);
		outState.putInt("List_Index_Old", List_Index_Old);
		outState.putInt("VendorId", VendorId);
		outState.putInt("CertificationId", CertificationId);
		// Saving the terms lets a recreated screen show them without a request; an empty list
		// makes onCreate fetch again.
		outState.putSerializable("List_Terms", list_terms);
		outState.putSerializable("list_chapterlist", list_chapterlist);
		super.onSaveInstanceState(outState);
	}
	
	// to show the progress bar
			public void showProgressBar() {
				// The progress, retry and list states each show their own part of the screen; this
				// one shows only the spinner.
				layout_progress.setVisibility(View.VISIBLE);
				listview_Terms.setVisibility(View.GONE);
				progressbar.setVisibility(View.VISIBLE);
				layout_retry.setVisibility(View.GONE);

			}

			// To show the retry button
			public void showRetry(String msg) {
				layout_progress.setVisibility(View.VISIBLE);
				listview_Terms.setVisibility(View.GONE);
				progressbar.setVisibility(View.GONE);
				layout_retry.setVisibility(View.VISIBLE);
				text_retry.setText(msg);
				btn_retry.setVisibility(View.VISIBLE);

			}

			// To show the no data found message without the retry button
			public void showNoChapterAvailable() {
				// Reuses the retry row for the no-data text but hides its button, so no reload is
				// offered.
				layout_progress.setVisibility(View.VISIBLE);
				listview_Terms.setVisibility(View.GONE);
				progressbar.setVisibility(View.GONE);
				layout_retry.setVisibility(View.VISIBLE);
				text_retry.setText(getResources().getString(R.string.alert_nodatafound));
				btn_retry.setVisibility(View.GONE);

			}

			// To show the list view which displays all terms
			public void showListView() {
				// The footer is added only once: the footer count check stops later loads, such as
				// after a chapter change, from stacking footers. It adds a list position after the
				// terms, which the item click handler ignores.
				if (Footer != null && !Footer.equals("null") && !Footer.equals("")
						&& listview_Terms.getFooterViewsCount() == 0) {
					footerView = ((LayoutInflater)this
							.getSystemService(this.LAYOUT_INFLATER_SERVICE))
							.inflate(R.layout.footer_layout, null, false);
					TextView footer_text = (TextView) footerView
							.findViewById(R.id.footer_text);
					footer_text.setText(Footer);
					listview_Terms.addFooterView(footerView);
				}
				layout_progress.setVisibility(View.GONE);
				listview_Terms.setVisibility(View.VISIBLE);
				
			}

			// Method to get the Terms list of the selected chapter
			public void retry() {
				// A new list is made before the request, because fetchTermsFromjson appends to
				// it.
				list_terms=new ArrayList<Pojo_TermsData>();
				showProgressBar();
				// The request still running for the previous chapter is cancelled before the new
				// one starts.
				if (longtask != null) {
					longtask.cancel(true);
				}

				
				// Example: VendorId 3, CertificationId 7, chapter id 12, LanguageId 1 and CourseId
				// 5 append "brandId=3&certificationId=7&chapterId=12&languageId=1&courseId=5"
				// after the server and path strings.
				String Url = getResources().getString(R.string.App_Server)
						+ getResources().getString(R.string.getTerms_Url) + "brandId="
						+ VendorId + "&"+"certificationId="+CertificationId+"&chapterId="
						+list_chapterlist.get(List_Index).getChapterId()+"&languageId=" + LanguageId+"&courseId="+CourseId;
				longtask = new LongRunningOperationTask(this, callback, Url);
				longtask.execute();
			}
			@Override
			protected void onDestroy() {
				// Cancels any request still in flight when the screen is destroyed, as retry does
				// before a new one.
				if (longtask != null) {
					longtask.cancel(true);
				}
				super.onDestroy();
			}
			/**
			 * The ArrayAdapter's own item storage stays empty; getCount and getView read the
			 * activity's list_terms, so each row shows the current list's term text.
			 */
			public class Adapter_EnrolledCouses extends
			ArrayAdapter<ArrayList<Pojo_ChaptersList>> {
		Context context;

		public Adapter_EnrolledCouses(Context context, int textViewResourceId) {

			super(context, textViewResourceId);
			this.context = context;
		}

		@Override
		public int getPosition(ArrayList<Pojo_ChaptersList> item) {

			return super.getPosition(item);
		}

		@Override
		public int getCount() {

			return list_terms.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows keep their TextView in a ViewHolder tag, so findViewById runs only
			// when a row is first inflated.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.list_default, null);

				holder.text_chapterName = (TextView) convertView
						.findViewById(R.id.text_chapterName);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.text_chapterName
					.setText(list_terms.get(position)
							.getTerm());
			
			return convertView;
		}

		private class ViewHolder {
			TextView text_chapterName;
		}
	}


}
