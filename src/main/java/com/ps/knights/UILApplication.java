/*
 * Application subclass that stores itself in a static singleton during onCreate and sets up the
 * image loader there, so static helpers that call getInstance work only after that. It lazily
 * creates and caches one analytics tracker per TrackerName and switches the app locale from values
 * in the Login preferences. It also builds the custom alert_dialog layout into a shared static
 * dialog. Progress and id values for other screens are held through plain getters and setters.
 */
package com.ps.knights;

import android.annotation.TargetApi;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.util.Callback_Interface;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;

public class UILApplication extends Application {
	
	/**
	 * Static, so the stream set through setInputStream is the same for every caller until it is
	 * replaced.
	 */
	public static  InputStream  input ;
	/**
	 * Shared by both display methods: each call replaces it, and the button listeners dismiss
	 * whichever dialog it holds when clicked.
	 */
	static Dialog dialog;
	private int completed;
	private int progressCompleted;
	private int  ObjectId;
	String CourseName;
	
	int List_Index=0,VendorId,CourseVideoId,CertificationId;
	
	/**
	 * Tracker id used only for APP_TRACKER; the other names build their trackers from the XML
	 * config.
	 */
	private static final String PROPERTY_ID = "UA-00000000-0";

    
    /**
     * Keys for the tracker cache in getTracker.
     */
    public enum TrackerName {
	 
		APP_TRACKER,
		    GLOBAL_TRACKER,
	    
		ECOMMERCE_TRACKER, 
    }
    
    
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	public void onCreate() {
    	System.out.println("Application Called");
     getSharedPreferences("Login", MODE_PRIVATE);
       
        super.onCreate();
        
        // Set after super.onCreate and before the image loader init; getInstance returns null
        // until this runs.
        singleton=this;
        initImageLoader(getApplicationContext());   // for the usage of Image Loader
        
	}
	
	 /** Trackers created so far, keyed by tracker name. */
	  
	 HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();
	 
	 /** Returns the singleton instance of the application. */
	    public static UILApplication getInstance() {
	        return singleton;
	    }
	 
	 private static UILApplication singleton;
	    
	  /**
	   * Synchronized so two threads asking for the same name cannot both build a tracker. The
	   * first call per name creates it with verbose analytics logging and advertising id
	   * collection; later calls return the cached one, so two calls with APP_TRACKER yield the
	   * same object.
	   */
	  synchronized Tracker getTracker(TrackerName trackerId) {
	    	
	    if (!mTrackers.containsKey(trackerId)) {
	 
	      GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
	      analytics.getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
	      Tracker t;
	      if (trackerId == TrackerName.APP_TRACKER) {
	        t = analytics.newTracker(PROPERTY_ID);
	      }
	      else if (trackerId == TrackerName.GLOBAL_TRACKER) {
	        t = analytics.newTracker(R.xml.global_tracker);
	      
	      }
	      else {
	        // ECOMMERCE_TRACKER falls here and gets the same config as GLOBAL_TRACKER, though it
	        // is cached as a separate tracker.
	        t = analytics.newTracker(R.xml.global_tracker);
	      
	      }
	 t.enableAdvertisingIdCollection(true);
	      mTrackers.put(trackerId, t);
	 
	    }
	    return mTrackers.get(trackerId);
	  }
	  
	  
	  public InputStream getInputStream(){      
	        return input;
	    }

	    public void setInputStream(InputStream inputStream){
	    	input = inputStream;
	    }
	    
	    
	    /**
	     * Maps the stored LanguageId to a locale: 2 gives es, 3 pt, 4 fr and 5 de, and anything
	     * else gives en, including the default 1 when none is saved. Changes the resources'
	     * configuration in place and also sets the JVM default locale, so resource lookups and
	     * default formatting both follow it.
	     */
	    public static void changeLocalLanguage()
     {
         Resources res = (UILApplication.getInstance()).getResources();
         // Change locale settings in the app.
         DisplayMetrics dm = res.getDisplayMetrics();
         Configuration conf = res.getConfiguration();
         
        int LanguageId= (UILApplication.getInstance()).getSharedPreferences("Login", MODE_PRIVATE).getInt("LanguageId", 1);
         
         if(LanguageId==2)
         {
        	 conf.locale = new Locale("es"); 
         }
         
         else if(LanguageId==3)
         {
        	 conf.locale = new Locale("pt"); 
         }

         else if(LanguageId==4)
         {
        	 conf.locale = new Locale("fr"); 
         }
         
         else if(LanguageId==5)
         {
        	 conf.locale = new Locale("de"); 
         }
         
         else 
         {
        	conf.locale = new Locale("en"); 
         }
   
         System.out.println("Language selected= "+(UILApplication.getInstance()).getSharedPreferences("Login", MODE_PRIVATE).getInt("LanguageId", 1));
         
         Locale.setDefault(conf.locale);
         res.updateConfiguration(conf, dm);
     }
	    
	    
	    public  static void applyPreferredLanguage()
	     {
	         Resources res = (UILApplication.getInstance()).getResources();
	         // Change locale settings in the app.
	         DisplayMetrics dm = res.getDisplayMetrics();
	         Configuration conf = res.getConfiguration();
	         
	        String preLanguage= (UILApplication.getInstance()).getSharedPreferences("Login", MODE_PRIVATE). getString("PreferredLanguage","en");
	         
	        	 // The stored code is used as is, with no check that it names a supported
	        	 // language.
	        	 conf.locale = new Locale(preLanguage);
	        	 	       	 
	         System.out.println("Preferred Language selected= "+(UILApplication.getInstance()).getSharedPreferences("Login", MODE_PRIVATE). getString("PreferredLanguage","en"));
	         
	         Locale.setDefault(conf.locale);
	         res.updateConfiguration(conf, dm);
	     }
	    
	    /**
	     * Only stores the code; the locale changes when applyPreferredLanguage is called next.
	     */
	    public static void updatePreferredLanguage(String newlanguage)
	     {
		    SharedPreferences pref= (UILApplication.getInstance()).getSharedPreferences("Login", MODE_PRIVATE); 
		    
		    SharedPreferences.Editor et=pref.edit();
		    et.putString("PreferredLanguage",newlanguage);
		    
		    et.commit();
	     }
	
	    public static String  getPreferredLanguage()
	    {
	    	return (UILApplication.getInstance()).getSharedPreferences("Login", MODE_PRIVATE).getString("PreferredLanguage", "en");
	    }
	    
	    
	    /**
	     * Terminate dismisses and calls the callback with flag true, the checkbox state and an
	     * empty message; Cancel only dismisses, so the callback never hears of it.
	     */
	    public static void display_Dialog_DuplicateSession(Context con, final Callback_Interface callback)
		{
			
			View v=LayoutInflater.from(con).inflate(R.layout.alert_dialog, null);
			
	    	TextView message=(TextView) v.findViewById(R.id.text_message);
	    	
	    	Button btn_terminate=(Button)v.findViewById(R.id.btn_terminate);
	    	Button btn_cancel=(Button)v.findViewById(R.id.btn_cancel);
	    	
			final CheckBox check_showagain=(CheckBox)v.findViewById(R.id.check_showagain);
			
	    	dialog = new Dialog(con, R.style.PauseDialog);
			
	    	message.setText(getInstance().getResources().getString(R.string.alert_dupsession));
	    	
	    	btn_terminate.setVisibility(View.VISIBLE);
	    	btn_terminate.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					callback.getResult(true, check_showagain.isChecked(), "");
				}
			});
	    	
	    	btn_cancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
	    	
	    	dialog.setContentView(v);
	    	dialog.show();
	    	// Set after show; closing the dialog with the back key calls no callback.
	    	dialog.setCancelable(true);
		}
	    
	    
	    public static void display_GeneralDialog(Context con,String msg,String positive, String negative)
		{
			
			View v=LayoutInflater.from(con).inflate(R.layout.alert_dialog, null);
			
	    	TextView message=(TextView) v.findViewById(R.id.text_message);
	    	message.setText(msg);
	    	
	    	Button btn_terminate=(Button)v.findViewById(R.id.btn_terminate);
	    	btn_terminate.setText(positive);
	    	Button btn_cancel=(Button)v.findViewById(R.id.btn_cancel);
	    	btn_cancel.setText(negative);
	    	// negative must not be null; an empty string hides the cancel button, leaving a single
	    	// button.
	    	if(negative.equals(""))
	    		btn_cancel.setVisibility(View.GONE);
	    	
			CheckBox check_showagain=(CheckBox)v.findViewById(R.id.check_showagain);
			check_showagain.setVisibility(View.GONE);
	    	
	    	dialog = new Dialog(con, R.style.PauseDialog);
	    	
	    	btn_terminate.setVisibility(View.VISIBLE);
	    	// Both buttons only dismiss, so this dialog reports no choice to the caller.
	    	btn_terminate.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
	    	
	    	btn_cancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
	    	
	    	dialog.setContentView(v);
	    	dialog.show();
	    	dialog.setCancelable(true);
		}
	    
	    /**
	     * Runs loader threads two below normal priority, keeps one size per image in memory, names
	     * disk cache files by MD5 and serves the newest requests first.
	     */
	    public static void initImageLoader(Context context) {
	        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
	                .threadPriority(Thread.NORM_PRIORITY - 2)
	                .denyCacheImageMultipleSizesInMemory()
	                .discCacheFileNameGenerator(new Md5FileNameGenerator())
	                .tasksProcessingOrder(QueueProcessingType.LIFO)
	                .writeDebugLogs() // Remove for release app
	                .build();
	        // Initialize ImageLoader with configuration.
	        ImageLoader.getInstance().init(config);
	    }
	    
	    
	    /**
	     * Plain values kept on the application object, so they last as long as the process rather
	     * than a single screen.
	     */
	    public int getProgressCompleted() {
			return progressCompleted;
		}

		public void setProgressCompleted(int progressCompleted) {
			this.progressCompleted = progressCompleted;
		}

		public int getObjectId() {
			return ObjectId;
		}

		public void setObjectId(int objectId) {
			ObjectId = objectId;
		}

		public int getCompleted() {
			return completed;
		}

		public void setCompleted(int completed) {
			this.completed = completed;
		}
	   
}
