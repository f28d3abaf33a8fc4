/*
 * Lists the case studies of the course saved in the "Login" preferences, and lets the user open,
 * edit or delete them. onCreate wires the views and listeners, then retry() starts a background
 * load whose JSON reply reaches callback, which fills list_casestudyModel, orders it by case study
 * type and hands it to Adapter_CasestudyList. Long-pressing a type-2 row enables a context menu,
 * and its Delete item confirms in a custom dialog that posts the chosen model through
 * LongRunningOperationPost1 and removes the row locally. The fields pos, Url and check_ToShowAlert
 * carry the chosen row, the target endpoint and the toast wording between the menu, the dialog and
 * callback_post. A looping background video plays behind the screen, and XML helpers turn phase,
 * chapter, question and hint markup into Pojo_ObjectData lists.
 */
package com.ps.knights;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.util.Adapter_CasestudyList;
import com.util.ApiCallBack_InputStream;
import com.util.ApiResultCallback;
import com.util.CustomerCaseStudyInputModel;
import com.util.Pojo_CaseStudyModel;
import com.util.Pojo_CasestudyList;
import com.util.Pojo_ChapterObject;
import com.util.Pojo_HintObject;
import com.util.Pojo_ObjectData;
import com.util.Pojo_PhaseObject;
import com.util.Pojo_QuestionObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class Activity_CaseStudiesList extends Activity
{
	LinearLayout posterlayout;
	ListView listview_casestudies;
	/**
	 * Static and created in onCreate, so display_GeneralDialog can serialize the selected model
	 * when its confirm button is pressed.
	 */
	static Gson gson;
	Button btn_logout,btn_retry;
	ImageView icon_home,icon_chapters,icon_addcasestudy;
	View layout_progress;
	LinearLayout layout_retry;
	ProgressBar progressbar;
	TextView text_retry,text_numchapters,text_numcourses,text_percentagecomplete,text_courseName,title_previousPage,edit_scenario;
	VideoView videoview;
	ProgressBar progressbar_course ;
	Pojo_CaseStudyModel pojoCaseStudyModel;
	ArrayList<Pojo_CaseStudyModel> list_casestudyModel;
	ArrayList<Pojo_CasestudyList> list_casestudies;
	ArrayList<Pojo_ObjectData> list_casestudiesdata;
	Adapter_CasestudyList adapter;
	/**
	 * ObjectData is read by postscormdata, which sends only the text after its first '>'.
	 */
	String ObjectData , fromScreen,caseStudyName;
	/**
	 * pos holds the list index picked from the context menu, and buildCaseStudyInput and the
	 * dialog's confirm button both read it.
	 */
	int averagepercentage,pos;
	SharedPreferences pref;
	UILApplication application;
	/**
	 * Static, so every instance shares it: 0 means add, 1 update, anything else delete.
	 * display_GeneralDialog sets it from Url, and callback_post reads it to word its toast.
	 */
	static int check_ToShowAlert = 0;
	ApiResultCallback callback_postscorm,callback;
	ApiCallBack_InputStream callback_Gson;
	static LongRunningOperationPost1 longtask_postcasestudy;
	static ApiResultCallback callback_post;
	LongRunningOperationTask longtask;
	LongRunningOperationPost longtask_postscorm;
	/**
	 * Must be set before display_GeneralDialog runs, because that method calls Url.contains and
	 * also posts to this address.
	 */
	static String Url;
	@Override
	@SuppressLint("NewApi") 
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_casestudies1);
		progressbar_course = (ProgressBar)findViewById(R.id.progressbar);

		text_courseName = (TextView) findViewById(R.id.text_courseName);
		text_numchapters = (TextView) findViewById(R.id.text_numchapters);
		text_percentagecomplete = (TextView) findViewById(R.id.text_percentagecomplete);
		title_previousPage = (TextView)findViewById(R.id.title_previousPage);
		edit_scenario = (TextView)findViewById(R.id.edit_scenario);
		listview_casestudies = (ListView) findViewById(R.id.list_casestudies);
		icon_chapters = (ImageView)findViewById(R.id.icon_chapters);
		icon_home = (ImageView) findViewById(R.id.icon_home);
		icon_addcasestudy = (ImageView)findViewById(R.id.icon_add);
		layout_progress = findViewById(R.id.layout_progressinfo);
		layout_retry = (LinearLayout)layout_progress.findViewById(R.id.layout_retry);
		progressbar = (ProgressBar)layout_progress.findViewById(R.id.progressBar1);
		btn_retry = (Button)layout_progress.findViewById(R.id.btn_retry);
		text_retry = (TextView)layout_progress.findViewById(R.id.text_retry);
		videoview= (VideoView)findViewById(R.id.surfaceview);

		gson = new Gson();
		// The "Login" preferences supply CourseName, UserName, UserId, CourseId, customerCourseId
		// and LanguageId for the header, the load URL and the posts.
		pref=getSharedPreferences("Login",MODE_PRIVATE);

		progressbar_course.setVisibility(View.GONE);
		title_previousPage.setText("Case Studies");
		text_courseName.setText(pref.getString("CourseName", ""));
		icon_addcasestudy.setVisibility(View.GONE);
		icon_chapters.setVisibility(View.GONE);
		progressbar.setVisibility(View.GONE);
		text_numchapters.setText("");
		getIntent().getBooleanExtra("Recreate", false);

		text_percentagecomplete.setVisibility(View.GONE);

		videoview.setMediaController(null);
		Configuration config = getResources().getConfiguration();
		// Devices whose smallest width is 600dp or more play the tablet clip, so a 600dp device
		// gets it and a 599dp device gets the mobile one.
		if (config.smallestScreenWidthDp >= 600)
			videoview.setVideoURI(Uri.parse("android.resource://com.vmedu/" + R.drawable.tablet));
		else
			videoview.setVideoURI(Uri.parse("android.resource://com.vmedu/" + R.drawable.mobile));
		videoview.requestFocus();
		videoview.start();
		icon_addcasestudy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(Activity_CaseStudiesList.this,Activity_CaseStudy_AddNew.class).putExtra("From_Screen", "CaseStudyAdd"), 1);
			}
		});
	
		videoview.setOnPreparedListener(new OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				// Looping is set once the player is prepared, so the background clip repeats and
				// does not stop after one play.
				mp.setLooping(true);
			}
		});
		listview_casestudies.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent(Activity_CaseStudiesList.this,Activity_Casestudy_chapters.class);				
				// position indexes list_casestudyModel directly; this works because the adapter
				// was built over that same sorted list instance.
				i.putExtra("SelectedCaseStudy", list_casestudyModel.get(position));
				i.putExtra("From_Screen", "CaseStudyHome");
				startActivity(i);
				overridePendingTransition(R.anim.left_in,R.anim.left_out);
			}
		});
		listview_casestudies.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only case studies of type 2 offer the edit/delete context menu
				if(list_casestudyModel.get(position).getCaseStudyTypeId() == 2)
				{
					caseStudyName = list_casestudyModel.get(position).getCaseStudyName();
					// The listener returns false, so the framework goes on to show the context
					// menu, but only for views registered here; caseStudyName is stored first for
					// the menu header.
					registerForContextMenu(parent);
				}
				else
				{
					// Unregistering the list means long-pressing a row of any other type shows no
					// menu.
					unregisterForContextMenu(parent);
				}
				return false;
			}
		});

		callback_post = new ApiResultCallback() {

			@Override
			public void getResult_Callback(String result, int resultcode) {
				// Only a 200 reply shows a toast; any other code is ignored.
				if(resultcode == 200)
				{
					if(check_ToShowAlert == 0)
					{
						Toast.makeText(getApplicationContext(), "Case Study Added", Toast.LENGTH_LONG).show();
					}
					else if(check_ToShowAlert == 1)
					{
						Toast.makeText(getApplicationContext(), "Case Study Updated", Toast.LENGTH_LONG).show();
					}
					else
					{
						Toast.makeText(getApplicationContext(), "Case Study Deleted", Toast.LENGTH_LONG).show();
					}
				}
			}
		};

		callback_postscorm = new ApiResultCallback() {

			@Override
			public void getResult_Callback(String result, int resultcode) {
				if(result.equals("error"))
				{

				}
				else
				{
				}
			}
		};
		callback = new ApiResultCallback() {

			@Override
			public void getResult_Callback(String input, int resultcode) {
				// On failure the retry panel shows the no-network text when the reply is "error",
				// and the generic error text otherwise.
				if(resultcode != 200)
				{
					showRetry(getResources().getString(input.equals("error") ? R.string.alert_nonetwork : R.string.alert_error));
					return;
				}
				Gson gson = new Gson();
				// Counts type-1 rows. When types are only 1 and 2, the ascending sort puts those
				// rows first, so the count marks where the other rows begin. For example, types
				// [2,1,1] give a count of 2 and the order [1,1,2].
				int last_IndexOf_OriginalCasestudies = 0;
				list_casestudyModel = new ArrayList<Pojo_CaseStudyModel>();
				Type listType = new TypeToken<List<Pojo_CaseStudyModel>>(){}.getType();
				List<Pojo_CaseStudyModel> posts = gson.fromJson(input,listType);
				for(Pojo_CaseStudyModel pojo : posts)
				{
					if(pojo.getCaseStudyTypeId() == 1)
					{
						last_IndexOf_OriginalCasestudies = last_IndexOf_OriginalCasestudies + 1;
					}
					list_casestudyModel.add(pojo);
					// Sorting after every add gives the same order as sorting once at the end.
					// Collections.sort is stable, so rows of the same type keep the order the
					// server sent.
					Collections.sort(list_casestudyModel, new Comparator<Pojo_CaseStudyModel>(){
						@Override
						public int compare(Pojo_CaseStudyModel s1, Pojo_CaseStudyModel s2) 
						{
							return Integer.valueOf(s1.getCaseStudyTypeId()).compareTo(Integer.valueOf(s2.getCaseStudyTypeId()));
						}});

				}

				// An empty reply shows the no-data message, and showNoChapterAvailable hides the
				// retry button.
				if(list_casestudyModel.size() == 0)
				{
					showNoChapterAvailable();
				}
				else
				{
					showListView();
					// The adapter wraps the same list object, so when the delete dialog removes a
					// row, notifyDataSetChanged is enough to update the screen.
					adapter = new Adapter_CasestudyList(Activity_CaseStudiesList.this,1,list_casestudyModel,last_IndexOf_OriginalCasestudies);
					listview_casestudies.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					display_totalcasestudies();
					showpercentageCompleted();
				}
			}
		};

		// Runs only after callback is assigned above, because retry passes that field to the task;
		// calling it earlier would hand the task null.
		retry();
		title_previousPage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		icon_home.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(Activity_CaseStudiesList.this, HomePage.class);
				// CLEAR_TOP with SINGLE_TOP reuses a HomePage already in the back stack and closes
				// the screens above it, rather than stacking a new copy.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(i);
				overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);		
			}
		});
		btn_retry.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				retry();
			}
		});
	}
	/**
	 * Loading state: the progress panel and spinner are shown, and the list and retry area are
	 * hidden.
	 */
	public void showProgressBar()
	{
		layout_progress.setVisibility(View.VISIBLE);
		listview_casestudies.setVisibility(View.GONE);
		progressbar.setVisibility(View.VISIBLE);
		layout_retry.setVisibility(View.GONE);
	}
	/**
	 * Error state: the same panel shows the message and a visible retry button, and the list is
	 * hidden.
	 */
	public void showRetry(String message)
	{
		layout_progress.setVisibility(View.VISIBLE);
		listview_casestudies.setVisibility(View.GONE);
		progressbar.setVisibility(View.GONE);
		layout_retry.setVisibility(View.VISIBLE);
		text_retry.setText(message);
		btn_retry.setVisibility(View.VISIBLE);
	}


	@SuppressLint("NewApi") @Override
	protected void onResume()
	{
		// Reloads and restarts the background video on every resume, using the same screen-width
		// rule as onCreate. A first launch therefore sets the video URI twice, once in onCreate
		// and once here.
		videoview = (VideoView)findViewById(R.id.surfaceview);
		
		videoview.setMediaController(null);
		Configuration config = getResources().getConfiguration();
		if (config.smallestScreenWidthDp >= 600)
			videoview.setVideoURI(Uri.parse("android.resource://com.vmedu/" + R.drawable.tablet));
		else
			videoview.setVideoURI(Uri.parse("android.resource://com.vmedu/" + R.drawable.mobile));
		videoview.requestFocus();
		videoview.start();
		super.onResume();
	}

	/**
	 * Same layout as showRetry, but with the no-data text and no retry button, since reloading
	 * would return the same empty list.
	 */
	public void showNoChapterAvailable()
	{
		layout_progress.setVisibility(View.VISIBLE);
		listview_casestudies.setVisibility(View.GONE);
		progressbar.setVisibility(View.GONE);
		layout_retry.setVisibility(View.VISIBLE);
		text_retry.setText(getResources().getString(R.string.alert_nodatafound));
		btn_retry.setVisibility(View.GONE);
	}

	/**
	 * Hides the progress panel and shows the list; callback calls it only when at least one case
	 * study arrived.
	 */
	public void showListView() {
		layout_progress.setVisibility(View.GONE);
		listview_casestudies.setVisibility(View.VISIBLE);
	}

	public void retry()
	{
		showProgressBar();
		// Cancels any earlier load task before starting a new one.
		if(longtask != null)
		{
			longtask.cancel(true);
		}
		// Builds the load URL from two string resources and the query values saved in preferences.
		// Missing ids default to 0 and the language to 1; for example, ids 5, 7 and 3 with no
		// language saved give "customerCourseId=5&custId=7&courseId=3&languageId=1".
		longtask = new LongRunningOperationTask(this,callback,getResources().getString(R.string.App_Server) +  getResources().getString(R.string.CaseStudyList_Url)  + "customerCourseId=" + pref.getInt("customerCourseId", 0)
				+"&custId=" + pref.getInt("UserId", 0) + "&courseId=" + pref.getInt("CourseId", 0) + "&languageId=" + pref.getInt("LanguageId",1)
				);
		longtask.execute();
	}

	public String createXMLObject() throws Exception
	{
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = dbf.newDocumentBuilder();
		Document doc = builder.newDocument();
		Element root = doc.createElement("ObjectData");
		doc.appendChild(root);
		// Adds three identical Phase elements. Each holds PhaseId, Progressed and Completed, plus
		// one Chapter with ChapterId, Progressed and Completed, every text set to "12".
		for(int i =0 ; i<3 ; i++)
		{
			Element tagphase = doc.createElement("Phase");
			root.appendChild(tagphase);
			Element tagphaseId = doc.createElement("PhaseId");
			tagphase.appendChild(tagphaseId);
			tagphaseId.setTextContent("12");
			Element tagphaseprogressed = doc.createElement("Progressed");
			tagphase.appendChild(tagphaseprogressed);
			tagphaseprogressed.setTextContent("12");
			Element tagphasecompleted = doc.createElement("Completed");
			tagphase.appendChild(tagphasecompleted);
			tagphasecompleted.setTextContent("12");
			Element tagchapter = doc.createElement("Chapter");
			tagphase.appendChild(tagchapter);
			Element tagchapterId = doc.createElement("ChapterId");
			tagchapter.appendChild(tagchapterId);
			tagchapterId.setTextContent("12");
			Element tagchapterprogressed = doc.createElement("Progressed");
			tagchapter.appendChild(tagchapterprogressed);
			tagchapterprogressed.setTextContent("12");
			Element tagchaptercompleted = doc.createElement("Completed");
			tagchapter.appendChild(tagchaptercompleted);
			tagchaptercompleted.setTextContent("12");

		}
		// A default Transformer writes an XML declaration before the root element, which is what
		// postscormdata later cuts off at the first '>'.
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		StringWriter writer = new StringWriter();
		StreamResult result = new StreamResult(writer);
		DOMSource domSource = new DOMSource(doc);
		transformer.transform(domSource, result);
		return writer.toString();
	}

	protected void postscormdata() 
	{
		int progresscompleted = 16;
		// Progress of 50 or more counts as fully completed (100); below that, completed equals
		// progress, so 16 gives 16.
		int completed = progresscompleted >= 50 ? 100 : progresscompleted;
		if(longtask_postscorm != null)
		{
			longtask_postscorm.cancel(true);
		}
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("Username",pref.getString("UserName", "")));
		nameValuePairs.add(new BasicNameValuePair("CustId",String.valueOf(pref.getInt("UserId", 0))));
		nameValuePairs.add(new BasicNameValuePair("CourseId",String.valueOf(pref.getInt("CourseId", 0))));
		nameValuePairs.add(new BasicNameValuePair("ChapterID", "0"));
		nameValuePairs.add(new BasicNameValuePair("ObjectID",String.valueOf(list_casestudies.get(0).getObjectId())));
		nameValuePairs.add(new BasicNameValuePair("Progressed",String.valueOf(progresscompleted)));
		nameValuePairs.add(new BasicNameValuePair("Completed",String.valueOf(completed)));
		nameValuePairs.add(new BasicNameValuePair("LanguageId", "1"));
		// Drops everything up to and including the first '>', which removes a leading XML
		// declaration. If there is no '>', indexOf returns -1, the start index becomes 0, and the
		// whole string is sent.
		nameValuePairs.add(new BasicNameValuePair("ObjectData",ObjectData.substring(ObjectData.indexOf(">") + 1)));

		longtask_postscorm = new LongRunningOperationPost(this,callback_postscorm,getResources().getString(R.string.Scorm_postURL1),nameValuePairs);
		longtask_postscorm.execute();
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
		super.onBackPressed();
	}

	@SuppressLint("NewApi") public ArrayList<Pojo_ObjectData> parseXMLData(String xml,Pojo_CasestudyList pojo)
	{

		XmlPullParserFactory f;
		try {
			f = XmlPullParserFactory.newInstance();
			XmlPullParser parser = f.newPullParser();
			StringBuffer sb = new StringBuffer();
			// Adds a UTF-8 declaration to the fragment, matching the UTF-8 bytes the stream is
			// built from below.
			sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			sb.append(xml);
			InputStream stream = new ByteArrayInputStream(sb.toString().getBytes(StandardCharsets.UTF_8));
			// The pull parser is only given the stream; the DOM parse in parseXML is what reads
			// it.
			parser.setInput(stream, null);
			// The list is replaced on each call, and parseElements appends to this field. If the
			// factory throws before this line, the method returns the previous list, or null.
			list_casestudiesdata = new ArrayList<Pojo_ObjectData>();
			parseXML(stream, pojo, list_casestudiesdata);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		return list_casestudiesdata;

	}
	public void parseXML(InputStream xml,Pojo_CasestudyList pojo,ArrayList<Pojo_ObjectData> list_casestudiesdata){
		//create the factory

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Parse and I/O failures are printed and swallowed, so the caller gets whatever phases
		// were added before the failure.
		try {

			//create the parser
			DocumentBuilder db = dbf.newDocumentBuilder();

			//parse the xml file
			Document dom = db.parse(xml);
			parseElements(dom,pojo);


		}catch(ParserConfigurationException pce) {
			pce.printStackTrace();
		}catch(SAXException se) {
			se.printStackTrace();
		}catch(IOException ioe) {
			ioe.printStackTrace();
		}

	}
	private ArrayList<Pojo_ObjectData> parseElements(Document dom,Pojo_CasestudyList pojolist)
	{
		Element docEle = dom.getDocumentElement();
		Pojo_ObjectData pojo;


		int totalChapters = 0;

		// getElementsByTagName searches all descendants, so Phase elements are found at any depth.
		// The same applies to the Chapter, Question and Hint lookups below.
		NodeList nodes_phases = docEle.getElementsByTagName("Phase");
		ArrayList<Pojo_ChapterObject> complete_chaptersobject = new ArrayList<Pojo_ChapterObject>();
		if(nodes_phases != null && nodes_phases.getLength()>0) 
		{
			for(int i = 0 ; i < nodes_phases.getLength();i++)
			{
				Element element_phase = (Element)nodes_phases.item(i);
				String PhaseName = getTextValue(element_phase,"PhaseName");
				String PhaseId = getTextValue(element_phase,"PhaseId");
				String PhaseScenario = getTextValue(element_phase,"PhaseScenario");
				pojo = new Pojo_ObjectData();
				NodeList node_chapter = element_phase.getElementsByTagName("Chapter");
				ArrayList<Pojo_ChapterObject> list_chaptersobject = new ArrayList<Pojo_ChapterObject>();

				for(int j = 0 ; j<node_chapter.getLength() ; j++)
				{
					Element element_chapter = (Element)node_chapter.item(j);
					String ChapterName = getTextValue(element_chapter, "ChapterName");
					String ChapterId = getTextValue(element_chapter, "ChapterId");
					getTextValue(element_chapter, "ChapterScenario");
					// totalChapters counts chapters across all phases; for example, two phases
					// with 3 and 2 chapters give "5 chapters".
					totalChapters++;
					NodeList nodes_questions = element_chapter.getElementsByTagName("Question");

					ArrayList<Pojo_QuestionObject> list_questions = new ArrayList<Pojo_QuestionObject>();
					for(int k = 0 ; k< nodes_questions.getLength() ; k++)
					{
						Element element_question = (Element)nodes_questions.item(k);
						Pojo_QuestionObject pojo_question;
						ArrayList<Pojo_HintObject> list_hints = new ArrayList<Pojo_HintObject>();
						NodeList nodes_hints = element_question.getElementsByTagName("Hint");
						for(int l = 0 ; l<nodes_hints.getLength() ; l++)
						{
							Element element_hint = (Element)nodes_hints.item(l);
							Pojo_HintObject pojo_hints = new Pojo_HintObject(getIntValue(element_hint, "HintNumber"), getTextValue(element_hint, "HintText"));
							list_hints.add(pojo_hints);
						}
						// getIntValue throws NumberFormatException when a question has no
						// CaseStudyQuestionId, or a hint no HintNumber, and that exception is not
						// caught by parseXML.
						pojo_question = new Pojo_QuestionObject(getIntValue(element_question, "CaseStudyQuestionId"), getTextValue(element_question, "CaseStudyQuestion"), getTextValue(element_question, "RecommendedAnswer"),list_hints);
						list_questions.add(pojo_question);
					}
					list_chaptersobject.add(new Pojo_ChapterObject(ChapterId,20,10,ChapterName,list_questions,PhaseName,i,j));
					// A second, flat list of chapters across all phases, stored on pojolist. It
					// gets its own chapter objects, but they share list_questions with the
					// per-phase ones.
					complete_chaptersobject.add(new Pojo_ChapterObject(ChapterId, 20, 10, ChapterName, list_questions, PhaseName, i, j));
				}
				pojo.setPhaseobject(new Pojo_PhaseObject(PhaseId, PhaseName, PhaseScenario, list_chaptersobject));
				list_casestudiesdata.add(pojo);
			}
			// Only set when at least one Phase exists; otherwise pojolist keeps its earlier
			// chapter list.
			pojolist.setComplete_chaptersobject(complete_chaptersobject);
		}
		// Writes to the same label that display_totalcasestudies uses, so whichever runs last
		// decides the text.
		text_numchapters.setText(String.valueOf(totalChapters) + " chapters");
		return list_casestudiesdata;
	}

	private String getTextValue(Element ele,String tagName)
	{
		// Returns null when the tag is absent; otherwise the value of the first match's first
		// child. An empty element has no first child, so getNodeValue is then called on null and
		// throws NullPointerException.
		String textVal = null;
		NodeList nl = ele.getElementsByTagName(tagName);
		if(nl!= null && nl.getLength()>0)
		{
			Element el = (Element)nl.item(0);
			textVal = el.getFirstChild().getNodeValue();
		}
		return textVal;
	}
	private int getIntValue(Element ele,String tagName)
	{
		return Integer.parseInt(getTextValue(ele, tagName));
	}
	private void display_totalcasestudies() {
		// Only a count of exactly 1 uses the singular; 0 and 2 both read "Case Studies".
		if(list_casestudyModel.size() == 1)
		{
			text_numchapters.setText(String.valueOf(list_casestudyModel.size()) + " Case Study");
		}
		else
		{
			text_numchapters.setText(String.valueOf(list_casestudyModel.size()) + " Case Studies");
		}

	}
	public void showpercentageCompleted()
	{
		// averagepercentage is written to both the label and the course progress bar, both hidden
		// in onCreate.
		text_percentagecomplete.setText(String.valueOf(averagepercentage) + "% Complete");
		progressbar_course.setProgress(averagepercentage);
	}
	protected CustomerCaseStudyInputModel buildCaseStudyInput() {
		CustomerCaseStudyInputModel model = new CustomerCaseStudyInputModel();
		// Relies on pos already being set by onContextItemSelected.
		model.CaseStudyId = list_casestudyModel.get(pos).getCaseStudyId();
		return model;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		menu.setHeaderTitle(caseStudyName);
		
		// All three items share the list view's id, so onContextItemSelected can tell them apart
		// only by title.
		menu.add(0, v.getId(), 0, "Edit");
		menu.add(0, v.getId(), 0, "Delete");
		menu.add(0, v.getId(), 0, "Cancel");
		
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
		// pos is kept in a field because buildCaseStudyInput and the dialog's confirm button
		// read it later to pick the same row.
		pos = info.position;
		 if (item.getTitle()=="Edit")
		 {
			 Intent i = new Intent(Activity_CaseStudiesList.this,Activity_CaseStudy_AddNew.class);
				i.putExtra("From_Screen", "CaseStudyEdit");
				i.putExtra("ContextMenuTitle", item.getTitle());
				i.putExtra("CaseStudyName", list_casestudyModel.get(pos).getCaseStudyName());
				i.putExtra("CaseStudyScenario", list_casestudyModel.get(pos).getCaseStudyScenario());
				i.putExtra("SelectedCaseStudy", list_casestudyModel.get(pos));
				startActivity(i);
		 }
		else if(item.getTitle()=="Delete")
		{
			// Url must be set before the dialog opens. The dialog maps any address without
			// AddMyCaseStudy or UpdateMyCaseStudy to mode 2, the "Deleted" toast.
			Url = getString(R.string.App_Server) +  getResources().getString(R.string.DeleteCaseStudy);
			CustomerCaseStudyInputModel model = buildCaseStudyInput();
			display_GeneralDialog(Activity_CaseStudiesList.this, "Are you sure you want to delete this case study", "Okay", "Cancel", model);
		}
		 else
		{
			// Cancel, or any other title, returns false without acting.
			return false;
		}

		 return super.onContextItemSelected(item);
	}

	public void display_GeneralDialog(final Context con,String msg,String positive,String negative,final CustomerCaseStudyInputModel model)
	{
		View v = LayoutInflater.from(con).inflate(R.layout.alert_dialog, null);
		
		TextView message = (TextView)v.findViewById(R.id.text_message);
		message.setText(msg);
		Button btn_terminate = (Button)v.findViewById(R.id.btn_terminate);
		btn_terminate.setText(positive);
		Button btn_cancel = (Button)v.findViewById(R.id.btn_cancel);
		btn_cancel.setText(negative);
		// Passing "" as the negative label hides the cancel button, leaving a one-button dialog.
		if(negative.equals(""))
		{
			btn_cancel.setVisibility(View.GONE);
		}
		CheckBox check_showagain = (CheckBox)v.findViewById(R.id.check_showagain);
		check_showagain.setVisibility(View.GONE);
		final Dialog dialog = new Dialog(con, R.style.PauseDialog);
		btn_terminate.setVisibility(View.VISIBLE);
		if(Url.contains("AddMyCaseStudy"))
		{
			check_ToShowAlert = 0;
		}
		else if(Url.contains("UpdateMyCaseStudy"))
		{
			check_ToShowAlert = 1;
		}
		else
		{
			
			check_ToShowAlert = 2;
		}
		btn_terminate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The model is sent as JSON from the static gson.
				longtask_postcasestudy = new LongRunningOperationPost1(con,callback_post,Url,gson.toJson(model),true);
				longtask_postcasestudy.execute();
				// Removes the row at pos right away, without waiting for the server; callback_post
				// only shows a toast on 200 and never puts the row back.
				list_casestudyModel.remove(pos);
				display_totalcasestudies();
				adapter.notifyDataSetChanged();
			}
		});
		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(v);
		dialog.show();
		// Back or an outside tap can close the dialog without posting; only the confirm button
		// sends the request.
		dialog.setCancelable(true);
	}
	
}
