/*
 * Shows the list of providers passed in the intent extra "list_ATP" under section headers by
 * provider type, and opens HomePage for the one the user taps. Before opening it, the tap writes
 * that provider's id, name, type, info and a branding type into the "Login" SharedPreferences. The
 * gear icon opens a full-screen settings panel with a language picker, a store link and a
 * confirmed logout. Logout posts to the server, and on a 200 reply it blanks the stored user name
 * and restarts at the login screen in a cleared task. refreshViews must run before showListView or
 * any use of the looked-up views, and onActivityResult repeats both after re-applying the
 * preferred language.
 */
package com.ps.knights;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.util.Pojo_ATPsList;
import com.util.Pojo_EnrolledCourses;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps its views, dialogs and callbacks in fields so the many anonymous listeners in onCreate can
 * reach them. refreshViews reassigns the view fields whenever it runs.
 */
public class Activity_ProviderList extends AbsListViewBaseActivity
{
     Intent i;
     TextView title_continue, text_rateus, title_previouspage;
     ListView listview_providers;
     Adapter_EnrolledCouses adapter;
     /**
      * Shared by every getView call. Each call resets it and then points it at the row being
      * bound, so it only means something inside one call.
      */
     ViewHolder holder;
     String UserName;
     ImageView icon_settings;
     TextView text_username, text_logout, text_logoutold, text_settings, text_retry,text_preferredlanguage;
     String ProviderName;
     SharedPreferences pref;
     ApiResultCallback callback;
     ApiResultCallback callback_logout;
     LongRunningOperationPost2 longpost;
     LongRunningOperationTask longtask;
     /**
      * d holds the full-screen settings panel and d1 the language picker. They are fields so
      * nested click handlers can dismiss them.
      */
     Dialog d, d1;
     View layout_progress;
     /**
      * Provider rows in display order. The adapter's count and rows and the item click positions
      * all index into this list, so it must be set before showListView runs.
      */
     ArrayList<Pojo_ATPsList> list_ATP;
     ProgressBar progressbar;
     LinearLayout layout_retry;
     Button btn_retry;
     int UserId;
     int ProviderId;
     int ProviderType;
     UILApplication application;
     /**
      * Fades in a logo only the first time its URL finishes loading in this process.
      */
     private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
     DisplayImageOptions options;
     /**
      * Numeric language id that pairs with a code: 1 en, 2 es, 3 pt, 4 fr, 5 de. onCreate derives
      * it and the language picker updates it.
      */
     int preferredLanguageId=1;
     /**
      * Read from "Branding_Type". The item click handler writes 0 or 3 to that key.
      */
     int BrandingType=0;
     Tracker tracker;

     @Override
     public void onCreate(Bundle savedInstanceState)
     {
          super.onCreate(savedInstanceState);
          // applyPreferredLanguage runs before setContentView, so whatever it changes is in effect
          // when the layout is inflated.
          application=UILApplication.getInstance();
          application.applyPreferredLanguage();
          setContentView(R.layout.activity_listoffreecourses);
          icon_settings = (ImageView) findViewById(R.id.icon_settings);
          icon_settings.setVisibility(View.VISIBLE);
          // Values missing from the "Login" preferences default to an empty string or 0.
          pref = getSharedPreferences("Login", MODE_PRIVATE);
          UserName = pref.getString("UserName", "");
          ProviderName = pref.getString("ProviderName", "");
          ProviderId = pref.getInt("ProviderId", 0);
          ProviderType = pref.getInt("ProviderType", 0);
          BrandingType=pref.getInt("Branding_Type", 0);
          UserId = pref.getInt("UserId", 0);
          // Display names in the order the picker lists them. array_languagecode and
          // array_languageid, built later, must keep this order because the picker reads all three
          // lists at the same position.
          final ArrayList<String> array_language = new ArrayList<String>();
          array_language.add("English");
          array_language.add("espa\u00f1ol");
          array_language.add("portugu\u00eas");
          array_language.add("Fran\u00e7ais");
          array_language.add("Deutsch");
          // One screen view is sent to the analytics tracker each time onCreate runs.
          tracker = ((UILApplication) getApplication()).getTracker(UILApplication.TrackerName.APP_TRACKER);
          tracker.setScreenName("Training Provider");
          tracker.send(new HitBuilders.ScreenViewBuilder().build());

          // The comparison ignores case, so "PT" also gives 3. Any other code, "en" included,
          // falls through to id 1.
          if(application.getPreferredLanguage().equalsIgnoreCase("es"))
          {
               preferredLanguageId=2;
          }
          else if(application.getPreferredLanguage().equalsIgnoreCase("fr"))
          {
               preferredLanguageId=4;
          }
          else if(application.getPreferredLanguage().equalsIgnoreCase("de"))
          {
               preferredLanguageId=5;
          }
          else if(application.getPreferredLanguage().equalsIgnoreCase("pt"))
          {
               preferredLanguageId=3;
          }
          else
          {
               preferredLanguageId=1;
          }
          // A reply counts as success only when it is not "error" and the code is 200; any other
          // reply does nothing and leaves the user here. On success, NEW_TASK with CLEAR_TASK
          // drops this activity and its back stack, so Back cannot return here. Only UserName is
          // blanked; the other Login keys stay.
          callback_logout = new ApiResultCallback()
          {
               @Override
               public void getResult_Callback(String result, int resultcode)
               {
                    if (!result.equals("error"))
                    {
                         if (resultcode == 200)
                         {
                              Intent i = new Intent(Activity_ProviderList.this, Activity_Login.class);
                              i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                              SharedPreferences.Editor edit = pref.edit();
                              edit.putString("UserName", "");
                              // commit writes synchronously, so the blank name is stored before
                              // the login screen starts.
                              edit.commit();
                              startActivity(i);
                              finish();
                         }
                    }
               }
          };

          // Each tap inflates a new panel and stores a new Dialog in d, replacing the previous
          // reference.
          icon_settings.setOnClickListener(new View.OnClickListener()
          {
               @Override
               public void onClick(View v)
               {
                    getLayoutInflater();
                    LayoutInflater li = LayoutInflater.from(Activity_ProviderList.this);
                    View userView = li.inflate(R.layout.layout_settings_homepage, null);
                    // The translucent no-title theme, with a MATCH_PARENT layout on both axes,
                    // lets the panel cover the whole screen.
                    d = new Dialog(Activity_ProviderList.this, android.R.style.Theme_Translucent_NoTitleBar);
                    d.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                    d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    d.setContentView(userView);
                    // This local shadows the field text_username and only serves to hide that row
                    // below.
                    TextView text_username = (TextView) userView.findViewById(R.id.logout);
                    text_logout = (TextView) userView.findViewById(R.id.label_logout);
                    text_rateus = (TextView) userView.findViewById(R.id.label_rateus);
                    text_settings = (TextView) userView.findViewById(R.id.text_title);
                    text_preferredlanguage = (TextView) userView.findViewById(R.id.label_preferrdlanguage);
                    final TextView label_selectedlanguage = (TextView) userView.findViewById(R.id.label_selectedlanguage);
                    // Uses the same code tests as the id mapping in onCreate to label the current
                    // language. Any unmatched code shows "English".
                    if(application.getPreferredLanguage().equalsIgnoreCase("es"))
                    {
                         label_selectedlanguage.setText("espa\u00f1ol");
                    }
                    else if(application.getPreferredLanguage().equalsIgnoreCase("fr"))
                    {
                         label_selectedlanguage.setText("Fran\u00e7ais");
                    }
                    else if(application.getPreferredLanguage().equalsIgnoreCase("de"))
                    {
                         label_selectedlanguage.setText("Deutsch");
                    }
                    else if(application.getPreferredLanguage().equalsIgnoreCase("pt"))
                    {
                         label_selectedlanguage.setText("portugu\u00eas");
                    }
                    else
                    {
                         label_selectedlanguage.setText("English");
                    }
                    LinearLayout layout_languagesettings=(LinearLayout)userView.findViewById(R.id.layout_languagesettings);
                    text_settings.setText(getResources().getString(R.string.text_settings));
                    // Tapping the panel title closes the panel.
                    text_settings.setOnClickListener(new View.OnClickListener()
                    {
                         @Override
                         public void onClick(View v)
                         {
                              d.dismiss();
                         }
                    });

                    text_username.setVisibility(View.GONE);

                    // Builds the picker as an AlertDialog kept in d1, so the item click handler
                    // can dismiss it once a language is chosen.
                    layout_languagesettings.setOnClickListener(new View.OnClickListener()
                    {
                         @Override
                         public void onClick(View v)
                         {
                              AlertDialog.Builder ab = new AlertDialog.Builder(
                                      Activity_ProviderList.this);
                              getLayoutInflater();
                              LayoutInflater li = LayoutInflater.from(Activity_ProviderList.this);
                              View userView = li.inflate(R.layout.layout_setting_language, null);
                              TextView text_title = (TextView) userView.findViewById(R.id.text_title);
                              TextView logout = (TextView) userView.findViewById(R.id.logout);
                              logout.setVisibility(View.GONE);
                              text_title.setCompoundDrawables(null, null, null, null);
                              text_title.setText(getResources().getString(R.string.text_changelanguage));

                              ListView list_language=(ListView)userView.findViewById(R.id.list_language);
                              ArrayAdapter<String> adapter=new ArrayAdapter<String>(Activity_ProviderList.this,android.R.layout.simple_list_item_1, array_language);
                              list_language.setAdapter(adapter);
                              // Language codes and ids in the same order as array_language
                              final ArrayList<String> array_languagecode=new ArrayList<String>();
                              array_languagecode.add("en");
                              array_languagecode.add("es");
                              array_languagecode.add("pt");
                              array_languagecode.add("fr");
                              array_languagecode.add("de");

                              final ArrayList<Integer> array_languageid=new ArrayList<Integer>();
                              array_languageid.add(1);
                              array_languageid.add(2);
                              array_languageid.add(3);
                              array_languageid.add(4);
                              array_languageid.add(5);
                              list_language.setOnItemClickListener(new AdapterView.OnItemClickListener()
                              {
                                   @Override
                                   public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                                   {
                                        label_selectedlanguage.setText(array_language.get(position));
                                        d1.dismiss();
                                        // The code goes to the application, which applies it the
                                        // next time applyPreferredLanguage runs, for example in
                                        // onActivityResult or the next onCreate.
                                        application.updatePreferredLanguage(array_languagecode.get(position));
                                        preferredLanguageId=array_languageid.get(position);
                                   }
                              });

                              ab.setView(userView);
                              d1 = ab.create();
                              d1.show();
                         }

                    });
                    text_rateus.setOnClickListener(new View.OnClickListener()
                    {
                         @Override
                         public void onClick(View v)
                         {
                              // Opens the app's store listing with an ACTION_VIEW intent on a
                              // market URI.
                              startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.vmedu")));
                         }
                    });


                    // Logout needs a confirmation in a separate AlertDialog before anything is
                    // sent.
                    text_logout.setOnClickListener(new View.OnClickListener()
                    {
                         @Override
                         public void onClick(View v)
                         {
                              showDialog();
                         }

                         private void showDialog()
                         {
                              AlertDialog.Builder ab = new AlertDialog.Builder(
                                      Activity_ProviderList.this);
                              ab.setTitle(getResources().getString(R.string.text_alert));
                              ab.setMessage(getResources().getString(R.string.alert_logout));
                              ab.setPositiveButton(getResources().getString(R.string.alert_button_ok), new DialogInterface.OnClickListener()
                              {
                                   @Override
                                   public void onClick(DialogInterface dialog, int which)
                                   {
                                        // The request goes to App_Server joined with Logout_Url,
                                        // and callback_logout receives the reply. If building or
                                        // starting the task throws, the error is only logged and
                                        // the panel stays open, because dismiss comes after
                                        // execute.
                                        try
                                        {
                                             longpost = new LongRunningOperationPost2(Activity_ProviderList.this,callback_logout, getResources()
                                                     .getString(R.string.App_Server) + getResources()
                                                     .getString(R.string.Logout_Url),
                                                     false);
                                             longpost.execute();
                                             d.dismiss();
                                        }
                                        catch (Exception e)
                                        {
                                             Log.i("Exception while Logout", "ee");
                                             e.printStackTrace();
                                        }
                                   }
                              });

                              ab.setNegativeButton(getResources().getString(R.string.alert_button_cancel), new DialogInterface.OnClickListener()
                              {
                                   @Override
                                   public void onClick(DialogInterface dialog,
                                                       int which)
                                   {
                                        dialog.dismiss();
                                   }
                              });
                              // d stays the settings panel: OK closes it as logout starts, and Cancel
                              // closes only this confirmation.
                              ab.show();
                         }
                    });
                    // The panel is shown only after all its listeners are wired.
                    d.show();
               }
          });

          // The view fields stay null until refreshViews looks them up, so it must run before
          // title_continue and listview_providers are used.
          refreshViews();
          // The intent extra supplies the provider list. Its order sets both the row order and
          // where section headers appear.
          list_ATP=(ArrayList<Pojo_ATPsList>)getIntent().getSerializableExtra("list_ATP");
          // The two calls leave the continue title hidden.
          title_continue.setVisibility(View.VISIBLE);
          title_continue.setVisibility(View.GONE);
          // Options for each logo: a placeholder when the URL is empty or loading fails, caching
          // in memory and on disc, and RGB_565 at 2 bytes per pixel instead of 4. A 300 ms fade
          // plays on display.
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

          // Writes the tapped provider into the Login preferences and opens HomePage. HomePage
          // reads provider details from there, not from intent extras.
          listview_providers.setOnItemClickListener(new AdapterView.OnItemClickListener()
          {
               @Override
               public void onItemClick(AdapterView<?> parent, View view, int position, long id)
               {
                    Intent i = new Intent(Activity_ProviderList.this, HomePage.class);
                    SharedPreferences pref = getSharedPreferences("Login", MODE_PRIVATE);
                    SharedPreferences.Editor edit = pref.edit();
                    // ATP_Id and ProviderId both receive the same provider id.
                    edit.putInt("ATP_Id", list_ATP.get(position).getProviderId());
                    edit.putInt("ProviderId", list_ATP.get(position).getProviderId());
                    edit.putString("ProviderName", list_ATP.get(position).getProviderName());
                    edit.putInt("ProviderType", list_ATP.get(position).getProviderType());
                    edit.putString("ProviderInfo", list_ATP.get(position).getProviderInfo());
                    // Provider id 0 gives branding type 0 and any other id gives 3. For example,
                    // provider id 12 stores 3.
                    if(list_ATP.get(position).getProviderId()==0)
                    {
                         edit.putInt("Branding_Type", 0);
                    }
                    else
                    {
                         edit.putInt("Branding_Type", 3);
                    }
                    // The extras carry the provider count and the screen name "ProviderList".
                    i.putExtra("ATP_Count", list_ATP.size());
                    i.putExtra("FromScreen", "ProviderList");
                    // commit is synchronous, so the preferences are written before HomePage is
                    // created.
                    edit.commit();

                    // The analytics label joins the user name and provider name with no separator.
                    tracker.send(new HitBuilders.EventBuilder().setCategory("ATP").setAction("ATP selected")
                            .setLabel(UserName+list_ATP.get(position).getProviderName()).build());
                    // Request code 1. onActivityResult ignores the code and the result and
                    // refreshes in every case.
                    startActivityForResult(i, 1);
                    overridePendingTransition(R.anim.left_in, R.anim.left_out);
               }
          });

          showListView();
     }

     /**
      * Runs for any request and result code. It re-applies the language, looks up the views again,
      * reloads their titles and builds a new adapter, so text from resources, such as course or
      * courses, is read again.
      */
     @Override
     protected void onActivityResult(int requestCode, int resultCode, Intent data)
     {
          application.applyPreferredLanguage();
          refreshViews();
          showListView();
          super.onActivityResult(requestCode, resultCode, data);
     }

     /**
      * Looks up the progress and retry views inside layout_progress, then the list and title
      * views, and sets the title strings from resources. Calling it after a language change
      * reloads those strings.
      */
     public void refreshViews()
     {
          layout_progress = (View) findViewById(R.id.layout_progressinfo);
          layout_retry = (LinearLayout) layout_progress.findViewById(R.id.layout_retry);
          progressbar = (ProgressBar) layout_progress.findViewById(R.id.progressBar1);
          btn_retry = (Button) layout_progress.findViewById(R.id.btn_retry);
          text_retry = (TextView) layout_progress.findViewById(R.id.text_retry);

          listview_providers = (ListView) findViewById(R.id.list_freecourses);
          title_previouspage = (TextView) findViewById(R.id.title_previousPage);
          // Clears any compound drawables that the layout put on the previous-page title.
          title_previouspage.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
          title_continue = (TextView) findViewById(R.id.title_right);
          title_previouspage.setText(getResources().getString(R.string.title_courseproviderspage));
          title_continue.setText(getResources().getString(R.string.text_continue));
     }

     /**
      * Builds a new adapter each time it is called, then hides the progress panel and shows the
      * list. The ArrayAdapter's own item list stays empty, because the count and rows come from
      * list_ATP.
      */
     public void showListView()
     {
          adapter = new Adapter_EnrolledCouses(this, R.layout.list_enrolledcoursepattern1);
          listview_providers.setAdapter(adapter);
          layout_progress.setVisibility(View.GONE);
          listview_providers.setVisibility(View.VISIBLE);
     }

     /**
      * Rows come from list_ATP through the overridden getCount and getView, not from items stored
      * in the ArrayAdapter.
      */
     public class Adapter_EnrolledCouses extends ArrayAdapter<ArrayList<Pojo_EnrolledCourses>>
     {
          Context context;

          public Adapter_EnrolledCouses(Context context, int resource)
          {
               super(context, resource);
               this.context = context;

          }

          /**
           * Delegates to ArrayAdapter, which searches its own item list and not list_ATP.
           */
          @Override
          public int getPosition(ArrayList<Pojo_EnrolledCourses> item)
          {
               return super.getPosition(item);
          }

          @Override
          public int getCount()
          {
               return list_ATP.size();
          }

          /**
           * Inflates list_enrolledcoursepattern2 and builds a ViewHolder only when there is no
           * recycled view. Otherwise it reuses the holder stored in the view's tag.
           */
          @Override
          public View getView(final int position, View convertView, ViewGroup parent)
          {
               holder = null;
               if (convertView == null)
               {
                    holder=new ViewHolder();
                    LayoutInflater li = LayoutInflater.from(context);
                    convertView = li.inflate(R.layout.list_enrolledcoursepattern2, null);
                    holder.img_course = (ImageView) convertView.findViewById(R.id.img_course);
                    holder.text_certification = (TextView) convertView.findViewById(R.id.text_certification);
                    holder.text_certificationprovider = (TextView) convertView.findViewById(R.id.text_certificationprovider);
                    holder.checkbox_selectcourse = (CheckBox) convertView.findViewById(R.id.checkbox);
                    holder.header_section= (TextView) convertView.findViewById(R.id.header_section);
                    convertView.setTag(holder);
               }
               else
               {
                    holder = (ViewHolder) convertView.getTag();
               }


               // Provider rows never show the selection checkbox.
               holder.checkbox_selectcourse.setVisibility(View.GONE);
               holder.text_certification.setText(list_ATP.get(position).getProviderName());
               // Loads the logo asynchronously with the shared options, and the first-display
               // listener fades it in the first time its URL loads.
               imageLoader.displayImage(list_ATP.get(position).getProviderLogoUrl(), holder.img_course, options, animateFirstListener);
               // Show a section header where the provider type changes
               if(position==0)
               {
                    holder.header_section.setVisibility(View.VISIBLE);
                    switch (list_ATP.get(position).getProviderType())
                    {
                         case 1:
                              holder.header_section.setText("Content Providers");
                              break;

                         case 2:
                              holder.header_section.setText("Training Providers");
                              break;

                         case 3:
                              holder.header_section.setText("Subscription Packages");
                              break;

                         default:
                              break;
                    }

               }
               else if(list_ATP.get(position-1).getProviderType()!=list_ATP.get(position).getProviderType())
               {
                    holder.header_section.setVisibility(View.VISIBLE);
                    switch (list_ATP.get(position).getProviderType())
                    {
                         case 1:
                              holder.header_section.setText("Content Providers");
                              break;

                         case 2:
                              holder.header_section.setText("Training Providers");
                              break;

                         case 3:
                              holder.header_section.setText("Subscription Packages");
                              break;

                         default:
                              break;
                    }
               }
               else
               {
                    // The header must be hidden explicitly, because a recycled row may still show
                    // one from an earlier position.
                    holder.header_section.setVisibility(View.GONE);
               }

               // A count of exactly 1 uses the singular string; 0 and anything above 1 use the
               // plural. For example, 3 gives "3 " followed by title_courses.
               if(list_ATP.get(position).getCourseCount()==1)
               {
                    holder.text_certificationprovider.setText(list_ATP.get(position).getCourseCount()+" "+ getResources().getString(R.string.title_course));
               }
               else
                    holder.text_certificationprovider.setText(list_ATP.get(position).getCourseCount()+" "+ getResources().getString(R.string.title_courses));

               return convertView;
          }
     }

     /**
      * Its URL list is static and synchronized, so all instances share it for the life of the
      * process. The list grows by one entry for each distinct URL loaded.
      */
     private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener
     {

          static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

          @Override
          public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
          {
               // A failed load with no bitmap leaves the view alone.
               if (loadedImage != null)
               {
                    ImageView imageView = (ImageView) view;
                    // The first completed load of a URL fades in over 500 ms and records the URL.
                    // Later loads of the same URL, such as when a row is rebound, show it without
                    // the fade.
                    boolean firstDisplay = !displayedImages.contains(imageUri);
                    if (firstDisplay)
                    {
                         FadeInBitmapDisplayer.animate(imageView, 500);
                         displayedImages.add(imageUri);
                    }
               }
          }
     }
     /**
      * Caches a row's subviews in the row's tag, so rebinding a recycled row skips the
      * findViewById lookups.
      */
     private class ViewHolder
     {

          ImageView img_course;
          TextView text_certification;
          TextView text_certificationprovider;
          CheckBox checkbox_selectcourse;
          TextView header_section;

     }


}
