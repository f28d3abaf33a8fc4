/*
 * Fetches a chapter test with an authorized GET on a background thread, parses its object id and
 * questions, and reports the outcome on the UI thread. doInBackground calls fetchData and then
 * parseQuestionsData, which also downloads images embedded in the question and justification text
 * into caches shared through UsersInfo. Once the callback fires, results are read back through
 * GetObjectId, GetQuestions and GetErrorType. A 409 or 401 status sends the user to the login
 * screen instead of calling back. stopService and the dialog's cancel act on the instance given to
 * setLongTaskInstance, so that must be set first.
 */
package com.ps.knights;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.util.ApiResultCallback;
import com.util.Pojo_ChapterTestChoiceModel;
import com.util.Pojo_ChapterTestQuestionsDetails;
import com.util.UsersInfo;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LongRunningOperationChapterTest extends AsyncTask<String, String, String> {
    ProgressDialog pdialog;
    String content;
    ApiResultCallback apicallback;
    String URL;
     /**
      * HTTP status of the last response, checked in onPostExecute; it stays 0 when the request
      * throws.
      */
     int resultcode=0;
     Activity con;
     int ObjectId;
     SharedPreferences pref;
     ArrayList<Pojo_ChapterTestQuestionsDetails> questionsdetailslist;
     LongRunningTask_Login logintask;
     /**
      * ErrorType starts as NOError (1) and becomes NetworkError (4) only when fetchData returns
      * its "error" marker.
      */
     private final int NOError = 1;
     private final int NetworkError=4;
     private static final String TAG = "LROChapterTest";
     int ErrorType=NOError;

     LongRunningOperationChapterTest longtask;
    
    public LongRunningOperationChapterTest(Activity con, ApiResultCallback callback, String URL )
    {
        this.con = con;
        this.URL=URL;
        this.apicallback = callback;
        pref=con.getSharedPreferences("Login",Context.MODE_PRIVATE);
    }
    
    public void stopService()
    {
    	// Cancels the stored instance, which may not be this one; setLongTaskInstance must have
    	// been called before this.
    	this.longtask.cancel(true);
    }
    
    public void setLongTaskInstance(LongRunningOperationChapterTest longtask)
    {
    	this.longtask = longtask;
    }
    
    public int GetErrorType()
    {
    	return ErrorType;
    }
    
    public int GetObjectId()
    {
    	return ObjectId;
    }
    
    public ArrayList<Pojo_ChapterTestQuestionsDetails> GetQuestions()
    {
    	return questionsdetailslist;
    }
    
    @Override
    protected void onPreExecute() 
    {
    	pdialog = new ProgressDialog(con);
    	pdialog.setCanceledOnTouchOutside(false);
		pdialog.setCancelable(true);
		// Cancelling the dialog with back stops the stored task and also finishes the activity, so
		// the screen is not left waiting for a result.
		pdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				Log.i(TAG,"Cancel Dialog Called");
				if(longtask!=null)
				{
					longtask.cancel(true);
				}
				con.finish();
			}
		});
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) 
    {
        Log.i(TAG,"Do in Background Execute Called");
        content = fetchData(URL);
        
        // There are three outcomes: "error" on network failure, the raw body on a non-200 status,
        // and null after a 200 response, whose data is then read through the getters.
        if(content.equals("error"))
        {
        	ErrorType = NetworkError;
        	return content;
        }
        
        // A non-200 body goes to onPostExecute unparsed; for example, a 409 reply arrives there as
        // it was received.
        if(resultcode!=200)
        {
        	return content;
        }
        
        try 
        {
        	
        	// If ObjectId or Questions is missing, the JSONException is only logged. The task
        	// still returns null, GetQuestions returns null, and ObjectId stays 0 when it was the
        	// missing key.
        	JSONObject json = new JSONObject(content);
        	ObjectId=json.getInt("ObjectId");
        	Log.i(TAG,"Object Id="+ObjectId);
        	parseQuestionsData(json.getJSONArray("Questions"));
        	
		} catch (JSONException e) 
		{
			Log.e(TAG,"Exception:"+e.getMessage());
		}
		return null;
    }
    
    private String fetchData(String url)
    {
        
    	String page;
        HttpParams httpParameters = new BasicHttpParams();
        // Both limits are 60000 ms: one for connecting and one for waiting on data from the
        // socket.
        int timeoutConnection = 60000;
        int timeoutSocket = 60000;
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
        
        HttpClient httpClient = new DefaultHttpClient(httpParameters);
        HttpUriRequest httpget = new HttpGet(url);
          
         
        Log.i(TAG,"Authorization=VMEdu "+pref.getString("UserName",""));
        // The header value is "VMEdu " followed by the saved user name, a colon and the session
        // id; each part is empty when it is not saved in the Login preferences.
        httpget.addHeader("Authorization", "VMEdu "+pref.getString("UserName","")+":"+pref.getString("SessionId", ""));
		
        try
        {
            HttpResponse res = httpClient.execute(httpget);
            page = EntityUtils.toString(res.getEntity());
            // The status is read after the body, so if reading the body throws, resultcode keeps
            // its earlier value and the page becomes "error".
            resultcode = res.getStatusLine().getStatusCode();
            Log.i(TAG,"Response="+page);
            Log.i(TAG,"Response="+resultcode);
        } catch (Exception e)
        {
            // Every failure, including timeouts, is collapsed into this marker string, which
            // doInBackground tests for.
            page="error";
        }
        return page;
    }
    
    private Bitmap getBitmapFromURL(String src) 
    {
	    // Runs on the background thread, since only parseQuestionsData calls it; any failure is
	    // logged and yields null.
	    try
	    {
	    	Log.i(TAG, "src" + src);
	        // A relative path is taken under Image_Folder_Url; an absolute one is used as it is.
	        URL url = new URL(new URL(con.getString(R.string.Image_Folder_Url)), src);
	        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
	        connection.setDoInput(true);
	        connection.connect();
	        InputStream input = connection.getInputStream();
	        Bitmap myBitmap = BitmapFactory.decodeStream(input);
	        Log.i(TAG, "Bitmap returned");
	        return myBitmap;
	    } 
	    catch (Exception e)
	    {
	    	Log.e(TAG, "Exception"+e.getMessage());
	        return null;
	    }
    }
            
    @Override
    protected void onPostExecute(String result) 
    {
    	Log.i(TAG,"Post Execute Called:"+content);
    
    	// A 409 restarts at login in a cleared task stack, while a 401 opens login on top; both
    	// close this activity, and neither calls the callback.
    	if (resultcode==409) {
            Intent i1=new Intent(con,Activity_Login.class);
            i1.putExtra("ShowDialog_inbegining",true);
            i1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            con.startActivity(i1);
            
            con.finish();
		}else if (resultcode==401) {
			Log.i(TAG,"Trying Login Call");
			Intent i2=new Intent(con,Activity_Login.class);
			i2.putExtra("ShowDialog_inbegining",true);
            con.startActivity(i2);
            
    		con.finish();
		}else {
			// Every other status, including 0 after a network failure, reaches the callback with
			// the returned string.
			if(apicallback!=null)
			{
			    apicallback.getResult_Callback(result,resultcode);
			}
		}
    	
    	 super.onPostExecute(result);
    }
    
    private void parseQuestionsData(JSONArray jsonQuestionsArray) throws JSONException
    {
    	// A new list is created on each call; questions parsed before an exception stay in it,
    	// because the catch below only logs.
    	questionsdetailslist = new ArrayList<Pojo_ChapterTestQuestionsDetails>();
    	
    	try
    	{
	    	for(int i=0;i<jsonQuestionsArray.length();i++)
	    	{
	    		JSONObject jsonquestionobject = jsonQuestionsArray.getJSONObject(i);
	    		
	    		Pojo_ChapterTestQuestionsDetails quesdetails = new Pojo_ChapterTestQuestionsDetails();
	    		
				String QuestionDescription = jsonquestionobject.getString("QuestionDesc");
				String justification=jsonquestionobject.getString("Justification");
				
				quesdetails.setQuestionDescription(QuestionDescription);
				quesdetails.setJustification(justification);
				quesdetails.setCorrectchoice(jsonquestionobject.getInt("CorrectChoice"));
				quesdetails.setQuestionId(jsonquestionobject.getInt("QuestionNo"));
				
				// Each choice holds its ChoiceNumber and ChoiceValue; CorrectChoice above is
				// stored separately as an int.
				JSONArray choicearray = (JSONArray)jsonquestionobject.get("Choices"); 
				ArrayList<Pojo_ChapterTestChoiceModel> list_choice = new ArrayList<Pojo_ChapterTestChoiceModel>();
				
				for(int j=0;j<choicearray.length();j++)
				{
					JSONObject json_choice = choicearray.getJSONObject(j);
					System.out.println(json_choice.getString("ChoiceValue"));
					list_choice.add(new Pojo_ChapterTestChoiceModel(json_choice.getInt("ChoiceNumber"),json_choice.getString("ChoiceValue")));
				}
				
				quesdetails.setList_choices(list_choice);
				
				// For <img src="q/a.png"> this yields q/a.png. The +10 skips the 9 characters of
				// "<img src=" and the quote; the path ends at the closing quote.
				if(QuestionDescription.contains("src="))
	    		{
					// Extract the path between the quotes that follow "<img src="
					String imagepath = QuestionDescription.substring(QuestionDescription.indexOf("<img src=")+10, QuestionDescription.indexOf("\"",QuestionDescription.indexOf("<img src=")+10));
					
	    			Log.i("Question ImagePath=", imagepath);
	    			
	    			// The cache is keyed by image path and shared across tasks through UsersInfo;
	    			// a hit skips the download.
	    			if(UsersInfo.imagemap_question.containsKey(imagepath))
    				{
	    				quesdetails.setQuestionImage(UsersInfo.imagemap_question.get(imagepath));    				
    				}
    				else
    				{
	    				 Bitmap bitmap;
		    			 bitmap = getBitmapFromURL(imagepath);
			    	 	    
			    	    // A failed download sets null on the question but is not cached, so a
			    	    // later run tries that image again.
			    	    if(bitmap==null)
			    	    {
			    	    	quesdetails.setQuestionImage(bitmap);
			    	    }
			    	    else
			    	    {
			    	    	UsersInfo.imagemap_question.put(imagepath, bitmap);    				
			    	    	quesdetails.setQuestionImage(bitmap);
			    	    }
    				}
	    		}
	    		else
	    		{
	    			quesdetails.setQuestionImage(null);
	    		}
	    		
	    		if(justification.contains("<img src="))
	    		{
	    			// Uses the same +10 extraction as the question text, so only the first <img>
	    			// tag in the justification is read; its cache is separate from the question
	    			// cache.
	    			String imagepath = justification.substring(justification.indexOf("<img src=")+10, justification.indexOf("\"",justification.indexOf("<img src=")+10));
	    			
	    			Log.i("Justification ImagePath=", imagepath);
	    			
	    			if(UsersInfo.imagemap_justification.containsKey(imagepath))
    				{
	    				quesdetails.setJustificationImage(UsersInfo.imagemap_justification.get(imagepath));    				
    				}
    				else
    				{
	    				 Bitmap bitmap;
		    			 bitmap = getBitmapFromURL(imagepath);
			    	 	    
			    	    if(bitmap==null)
			    	    {
			    	    	quesdetails.setJustificationImage(bitmap);
			    	    }
			    	    else
			    	    {
			    	    	UsersInfo.imagemap_justification.put(imagepath, bitmap);    				
			    	    	quesdetails.setJustificationImage(bitmap);
			    	    }
    				}
	    		}
	    		else
	    		{
	    			quesdetails.setJustificationImage(null);
	    		}
	    		
	    		questionsdetailslist.add(quesdetails);
	    	}
    	}
    	catch(Exception e)
    	{
    		Log.e(TAG, "Exception"+e.getMessage());
    	}
    }
}
