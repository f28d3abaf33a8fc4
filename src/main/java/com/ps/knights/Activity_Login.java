/*
 * Runs the login screen: it checks the entered email and password and starts a background login
 * task, then handles that task's duplicate-session answer through callback_forceLogin. After a
 * forced login it fetches the provider list, parses the JSON into Pojo_ATPsList entries, and drops
 * expired providers and providers that are listed as another provider's child. With exactly one
 * provider left it stores that provider and opens HomePage. Otherwise it hands the list to
 * Activity_ProviderList, or to HomePage when the list is empty. The "Login" SharedPreferences file
 * holds the state these steps share, such as UserId, which builds the list URL, and the saved
 * credentials, which prefill the duplicate-session dialog.
 */
package com.ps.knights;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.util.ApiResultCallback;
import com.util.Callback_Interface;
import com.util.Pojo_ATPsList;
import com.util.Pojo_ProviderChildren;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_Login extends Activity {
	
	SharedPreferences pref;
	AlertDialog.Builder ab;
	Dialog d;
	LinearLayout passworddetail_view, userdetails_view;
	ImageButton imgShowPwd;

	EditText edit_userid, edit_password;
	Button btnRegister, btnLogin;
	TextView forgot_clickhere;
	Spinner spinner_preferredlanguage;
	UILApplication application;

	Callback_Interface callback_forceLogin;
    ProgressDialog pdialog;

    /**
     * Provider entries filled by the list callback; retry_tofetchATPList replaces it with an empty
     * list before each fetch, so entries never pile up across fetches.
     */
    ArrayList<Pojo_ATPsList> list_ATP;
    /**
     * Credentials from the last login click or from preferences; the duplicate-session callback
     * reuses them to run the login task again.
     */
    String UserName=null, Password=null;

    Boolean forceloginflag=false;

    private final int NOError=1;
    int ErrorType=1;
	String androidPlaystoreVersion;
	String retSrc;
    LongRunningTask_Login logintask;
	int custId;
	Boolean ChangePassword= false;

    LongRunningOperationTask longtask;

    ApiResultCallback callback;
    Date currentDate,packDate;

    int childId;
    ArrayList<Pojo_ProviderChildren> list_providerChildren;

	ImageView imgBack;

	// Tracker
	Tracker tracker;

    String versionName;
    String fontName ="Roboto-Regular.ttf";
    /**
     * True while the password field masks its text; the show-password button flips it on each
     * press.
     */
    boolean passwordHidden =true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Passing zero for both animations means the screen appears without a transition,
		// including when the language spinner restarts it.
		overridePendingTransition(0, 0);
		application = UILApplication.getInstance();
		// Called before setContentView, so the layout is inflated only after the language has been
		// applied.
		UILApplication.applyPreferredLanguage();
		setContentView(R.layout.activity_vmedulogin1);

        System.out.println("Recreated");
		  // Binds the view fields; it must run after setContentView and before any listener below
		  // uses edit_userid, btnLogin or the other bound views.
		  refreshViews_newLanguage();
		pref = getSharedPreferences("Login", MODE_PRIVATE);

        // When the caller sets this extra, the duplicate-session dialog opens at once, without a
        // login click.
        boolean showdialog=getIntent().getBooleanExtra("ShowDialog_inbegining", false);
       System.out.println(showdialog+"aa");

		 spinner_preferredlanguage = (Spinner) findViewById(R.id.spinner_preferredlanguage);
		 ArrayList<String> list_preferredLanguage = new ArrayList<String>();
		 list_preferredLanguage.add("English");
		 list_preferredLanguage.add("español");
		 list_preferredLanguage.add("français");
		 list_preferredLanguage.add("Deutsch");
		 list_preferredLanguage.add("português");

		 final TextView textView = (TextView) findViewById(R.id.powered);

		 textView.setClickable(true);
		 textView.setMovementMethod(LinkMovementMethod.getInstance());
		 String text = "Powered by <a href='http://www.vendor.example'> Vendor.example </a>";
		 textView.setText(Html.fromHtml(text));

		// Falls back to "en" when no language is stored; "en" and any code not listed below leave
		// the spinner at position 0.
		String prefferedlanguage = pref.getString("PreferredLanguage", "en");

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,

		R.layout.layout_simplelistspinner, list_preferredLanguage);
		spinner_preferredlanguage.setAdapter(adapter);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Tracker

		tracker = ((UILApplication) getApplication()).getTracker(UILApplication.TrackerName.APP_TRACKER);
		tracker.setScreenName("Login");
		tracker.send(new HitBuilders.ScreenViewBuilder().build());

		// The positions match the order of list_preferredLanguage, for example "fr" selects index
		// 2, "français".
		if (prefferedlanguage.equalsIgnoreCase("es")) {
			spinner_preferredlanguage.setSelection(1);
		} else if (prefferedlanguage.equalsIgnoreCase("fr")) {
			spinner_preferredlanguage.setSelection(2);

		} else if (prefferedlanguage.equalsIgnoreCase("de")) {
			spinner_preferredlanguage.setSelection(3);

		} else if (prefferedlanguage.equalsIgnoreCase("pt")) {
			spinner_preferredlanguage.setSelection(4);

		}

		// The login task answers through this callback. When flag_terminate is false the message
		// is only shown. When it is true and the box is checked, the login is forced and the
		// provider list is fetched. When it is true and the box is unchecked, the login task runs
		// again with the same credentials and a trailing true argument.
		callback_forceLogin= new Callback_Interface() {

			@Override
			public void getResult(boolean flag_terminate, boolean ischecked, String msg) {

                if(flag_terminate==false)
                {
					UILApplication.display_GeneralDialog(Activity_Login.this,msg,"ok","");
                }

                else {
                    pref = getSharedPreferences("Login", MODE_PRIVATE);
                    SharedPreferences.Editor edit = pref.edit();
                    if (flag_terminate == true && ischecked == true) {
                        forceloginflag = true;
                        edit.putBoolean("Terminate", false);
                        retry_tofetchATPList();
                    } else {
                        // When Checkbox is un-checked
                        logintask = new LongRunningTask_Login(Activity_Login.this, callback_forceLogin,
                                getResources().getString(R.string.App_Server) + getResources().getString(R.string.Login_Url), UserName, Password, true);
                        logintask.execute();
                    }
                    // The commit is reached in both branches, but only the checked branch puts a
                    // value into the editor.
                    edit.commit();
                }

			}
		};

		// The saved credentials both prefill the form and set UserName and Password, which the
		// unchecked-box branch of callback_forceLogin sends again.
		if (showdialog == true) {
            UserName = getSharedPreferences("Login",MODE_PRIVATE).getString("UserName", "");
            Password = getSharedPreferences("Login",MODE_PRIVATE).getString("Password", "");

            edit_userid.setText(UserName);
            edit_password.setText(Password);

            UILApplication.display_Dialog_DuplicateSession(Activity_Login.this, callback_forceLogin);

        }


		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				onBackPressed();

			}
		});

		// Hides the soft keyboard before the spinner opens; returning false lets the spinner still
		// handle the touch and show its dropdown.
		spinner_preferredlanguage.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				final InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				View focused = getCurrentFocus();
				if (focused != null) {
					inputManager.hideSoftInputFromWindow(focused.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				return false;
			}
		});

		// Each branch reads the current language, applies the newly chosen code, and then restarts
		// this activity only if the language read first differs from the PreferredLanguage value
		// stored under "Login". For example, with "en" in effect, picking position 1 applies "es",
		// and the screen restarts if the stored value is then "es".
		spinner_preferredlanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {
                    String prefferedlanguage = UILApplication.getPreferredLanguage();
					UILApplication.updatePreferredLanguage("en");

					if (!prefferedlanguage.equals(getSharedPreferences("Login",MODE_PRIVATE).getString(
							"PreferredLanguage", "en"))) {
						Intent i = new Intent(Activity_Login.this, Activity_Login.class);
						startActivity(i);
					}

				} else if (position == 1) {
                    String prefferedlanguage = UILApplication.getPreferredLanguage();
					UILApplication.updatePreferredLanguage("es");
                    if (!prefferedlanguage.equals(getSharedPreferences("Login",MODE_PRIVATE).getString(
							"PreferredLanguage", "en"))) {
						Intent i = new Intent(Activity_Login.this, Activity_Login.class);
						startActivity(i);
					}

				} else if (position == 2) {
                    String prefferedlanguage = UILApplication.getPreferredLanguage();
					UILApplication.updatePreferredLanguage("fr");
                    if (!prefferedlanguage.equals(getSharedPreferences("Login",MODE_PRIVATE).getString(
							"PreferredLanguage", "en"))) {
						Intent i = new Intent(Activity_Login.this, Activity_Login.class);
						startActivity(i);
					}
                } else if (position == 3) {
                    String prefferedlanguage = UILApplication.getPreferredLanguage();
					UILApplication.updatePreferredLanguage("de");
                    if (!prefferedlanguage.equals(getSharedPreferences("Login",MODE_PRIVATE).getString(
							"PreferredLanguage", "en"))) {
						Intent i = new Intent(Activity_Login.this, Activity_Login.class);
						startActivity(i);
					}
                } else if (position == 4) {
                    String prefferedlanguage = UILApplication.getPreferredLanguage();
					UILApplication.updatePreferredLanguage("pt");

                    if (!prefferedlanguage.equals(getSharedPreferences("Login",MODE_PRIVATE).getString(
							"PreferredLanguage", "en"))) {
						Intent i = new Intent(Activity_Login.this, Activity_Login.class);
						startActivity(i);
					}
                }
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
		}
		});

		// Handles the provider-list response. It first swaps the fetch's progress dialog for a
		// "checking login" one, which the last line of the callback dismisses. The literal
		// response "error" means no network, and any status other than 200 is treated as a server
		// error.
		callback = new ApiResultCallback() {


			@Override
			public void getResult_Callback(String response, int resultcode) {
				pdialog.dismiss();
				pdialog = new ProgressDialog(Activity_Login.this);
				pdialog.setMessage(getResources().getString(R.string.text_checkingloginloading));
				pdialog.show();
				if (response.equals("error")) {
					show_dialog(getResources().getString(R.string.alert_nonetwork), getResources().getString(R.string.text_alert));
				} else if (resultcode != 200) {
					show_dialog(getResources().getString(R.string.alert_error), getResources().getString(R.string.text_alert));
				} else {
					try {

						JSONArray jsonarray = new JSONArray(response);

						for (int j = 0; j < jsonarray.length(); j++) {
							Pojo_ATPsList pojo = new Pojo_ATPsList();
							// A malformed entry is skipped, the remaining entries are still read
							try {
							JSONObject json = jsonarray.getJSONObject(j);

							pojo.setProviderId(json.getInt("ProviderId"));
							pojo.setProviderType((json.getInt("ProviderType")));
							pojo.setProviderName((json.getString("ProviderName")));
							pojo.setProviderLogoUrl((json.getString("ProviderLogoUrl")));
							pojo.setProviderInfo((json.getString("ProviderInfo")));
							pojo.setCourseCount((json.getInt("CourseCount")));
                            // BrandingType and BrandId default to 0 when the key is missing or is
                            // not an int, so a provider without branding is still listed.
                            int brandingType=0, brandId=0;
							try{
								brandingType=json.getInt("BrandingType");
							}
							catch (Exception e)
							{
								System.out.println(e.getMessage());
							}

							pojo.setBrandingType(brandingType);
							try{
                                brandId=json.getInt("BrandId");
							}
							catch (Exception e)
							{
								System.out.println(e.getMessage());
							}
                            pojo.setBrandId(brandId);
                            pojo.setValidFrom((json.getString("ValidFrom")));
                            pojo.setValidTill((json.getString("ValidTill")));


							// A ValidTill of the literal string "null" means the provider does not
							// expire. Any other value is parsed into the shared packDate field,
							// and currentDate is set to now for the expiry check below.
							try {
								String myDate = json.getString("ValidTill");

								System.out.println(myDate);
								if(!myDate.equals("null")){

									SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
									packDate = sdf.parse(myDate);

								}

								Date currentDateTime= new Date();
								currentDate=currentDateTime;
								System.out.println(currentDate.toString());


							} catch (Exception e) {
								e.printStackTrace();
							}

							try {
								// Each provider gets a new child list. If ProviderChildren is
								// missing, the exception is caught and the provider keeps no child
								// list, so it removes no other entries.
								JSONArray jarray = json.getJSONArray("ProviderChildren");
								list_providerChildren = new ArrayList<Pojo_ProviderChildren>();
								for (int i = 0; i < jarray.length(); i++) {
									Pojo_ProviderChildren pojoChild = new Pojo_ProviderChildren();

									JSONObject jsonObj = jarray.getJSONObject(i);
									childId = jsonObj.getInt("ProviderChildId");

									pojoChild.setProviderChildId(childId);
									list_providerChildren.add(pojoChild);
									pojo.setListProviderChildren(list_providerChildren);
									System.out.println(childId);

								}

							} catch (Exception es) {
								System.out.println(es.getMessage());

							}

							// After each append the whole list is scanned again. An entry with a
							// non-"null" ValidTill is removed when packDate, the most recently
							// parsed date, is before now. Otherwise every provider named in its
							// child list is removed from the list.
							list_ATP.add(pojo);
							for (int a = 0; a < list_ATP.size(); a++) {
								Pojo_ATPsList pojoList = list_ATP.get(a);
								try {
									if (!pojoList.getValidTill().equals("null") && packDate.compareTo(currentDate) < 0) {
										list_ATP.remove(a);
									} else if (pojoList.getListProviderChildren() != null) {
										for (int i = 0; i < pojoList.getListProviderChildren().size(); i++) {
											// A provider listed as this one's child is not listed on its own.
											for (int k = list_ATP.size() - 1; k >= 0; k--) {
												if (list_ATP.get(k).getProviderId() == pojoList.getListProviderChildren().get(i).getProviderChildId())
													list_ATP.remove(k);
											}

										}
									}
								} catch (Exception e) {
									System.out.println(e.getMessage());
								}

							}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
                          // A single provider skips the selection screen. Its id, type and name
                          // are saved, and the branding type is 0 when the id is 0 and 3
                          // otherwise. The commit happens before HomePage starts, so the new
                          // screen reads the saved values, and finish() keeps Back from returning
                          // to login.
                          if(list_ATP.size()==1)
						  {

									SharedPreferences pref= getSharedPreferences("Login", MODE_PRIVATE);
									androidPlaystoreVersion=pref.getString("AndroidAppVersion", "");

								  int ATP_Id=list_ATP.get(0).getProviderId();


									Intent i = new Intent(Activity_Login.this, HomePage.class);

									SharedPreferences.Editor et1 = pref.edit();
									et1.putInt("ATP_Id", ATP_Id);
									et1.putInt("ProviderId", list_ATP.get(0).getProviderId());
									et1.putInt("ProviderType", list_ATP.get(0).getProviderType());
									et1.putString("ProviderName", list_ATP.get(0).getProviderName());
									if(ATP_Id==0) {
                                        et1.putInt("Branding_Type", 0);
                                    }
                                    else
									{
                                        et1.putInt("Branding_Type", 3);

									}

									i.putExtra("ATP_Count", 1);

									et1.commit();
									startActivity(i);
									overridePendingTransition(R.anim.left_in, R.anim.left_out);
									finish();



						  }
						  else
						  {

							  SharedPreferences pref= getSharedPreferences("Login", MODE_PRIVATE);
							  androidPlaystoreVersion=pref.getString("AndroidAppVersion", "");


							  // More than one provider opens the selection screen, and an empty
							  // list goes to HomePage; the list travels as an intent extra in both
							  // cases.
							  Intent i = new Intent(Activity_Login.this, list_ATP.size() > 1 ? Activity_ProviderList.class : HomePage.class);

							  i.putExtra("list_ATP", list_ATP);
							  System.out.println("ATPList Size="+list_ATP.size());
							  startActivity(i);
							  finish();

						  }

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				pdialog.dismiss();
			}
		};

		forgot_clickhere.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(Activity_Login.this, Activity_ForgotPassword.class);
				startActivity(i);
				overridePendingTransition(R.anim.left_in, R.anim.left_out);

			}
		});
        imgShowPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is set only on imageBtnShowPwd, so this single case is the only one
                // that runs.
                switch (v.getId())
                {
                    case R.id.imageBtnShowPwd:
                        if (passwordHidden){
                            imgShowPwd.setImageResource(R.drawable.ic_visibility_off_black_24dp);
                            // Without the text class the variation is not treated as a password, so the text shows
                            edit_password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            passwordHidden = false;
                        }else {
                            imgShowPwd.setImageResource(R.drawable.ic_visibility_black_24dp);
                            // Adding the text class back makes the field mask its characters
                            // again.
                            edit_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            passwordHidden =true;
                        }
                        break;
                }
            }
        });

		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				forceloginflag=false;
				custId=-1;

				UserName = edit_userid.getText().toString();
				Password = edit_password.getText().toString();

				if (UserName.trim().equals("")) {
					Utils.showBounceAnimation_withError(Activity_Login.this,edit_userid, getResources().getString(R.string.alert_required));
				} else if (Password.trim().equals("")) {
					Utils.showBounceAnimation_withError(Activity_Login.this,edit_password, getResources().getString(R.string.alert_required));
				} else if (isValidEmail(UserName.trim())) {
					logintask = new LongRunningTask_Login(Activity_Login.this, callback_forceLogin,
							getResources().getString(R.string.App_Server) + getResources().getString(R.string.Login_Url), UserName, Password);
					logintask.execute();
				} else {
					Utils.showBounceAnimation_withError(Activity_Login.this,edit_userid, getResources().getString(R.string.alert_validemailfield));
				}
			}
		});


	}


	public final static boolean isValidEmail(CharSequence target) {
		if (target == null) {
			return false;
		} else {
			return Patterns.EMAIL_ADDRESS.matcher(target).matches();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}


	/**
	 * " !!" is appended to the title. Each call replaces the d field, and the OK button dismisses
	 * whichever dialog d refers to when it is pressed.
	 */
	public void show_dialog(String Message, String Title) {

		ab = new AlertDialog.Builder(this);
		ab.setTitle(Title + " !!");
		ab.setMessage(Message);
		ab.setPositiveButton(getResources().getString(R.string.alert_button_ok), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				d.dismiss();

			}
		});
		d = ab.create();
		d.show();

	}

    /**
     * Must be called before the list callback runs, because that callback first dismisses the
     * pdialog created here and appends to the list_ATP created here. The URL ends in "custId=" and
     * the UserId stored under "Login", or 0 if none is stored.
     */
    public void retry_tofetchATPList(){
        list_ATP = new ArrayList<Pojo_ATPsList>();
        pdialog = new ProgressDialog(this);
        pdialog.show();

        longtask = new LongRunningOperationTask(Activity_Login.this, callback,
                getResources().getString(R.string.App_Server) + getResources().getString(R.string.ATP_List_Url1)+ "custId="+ getSharedPreferences("Login",MODE_PRIVATE).getInt("UserId", 0));

        System.out.println("ATP List URL=" +getResources().getString(R.string.App_Server) + getResources().getString(R.string.ATP_List_Url1)+ "custId="+ getSharedPreferences("Login",MODE_PRIVATE).getInt("UserId", 0));

        longtask.execute();
    }

	/**
	 * Binds the form views. The spinner, the powered-by text and the listeners are set up in
	 * onCreate instead.
	 */
	public void refreshViews_newLanguage() {

		userdetails_view = (LinearLayout) findViewById(R.id.userdetails);
		passworddetail_view = (LinearLayout) findViewById(R.id.passworddetail);
		btnLogin = (Button) findViewById(R.id.btnlogin);
		edit_userid = (EditText) findViewById(R.id.edit_username);
		edit_password = (EditText) findViewById(R.id.edit_password);
		forgot_clickhere = (TextView) findViewById(R.id.forgot_clickhere);
		imgShowPwd = (ImageButton)findViewById(R.id.imageBtnShowPwd);
		imgBack = (ImageView) findViewById(R.id.imageViewBack);
	}




	/**
	 * Copies the login response into the "Login" preferences. The password comes from the Password
	 * field, not from the response. CustId is stored both as a string and as the int UserId that
	 * retry_tofetchATPList reads. If a key is missing, getString or getInt throws before the
	 * commit at the end, so nothing from this call is saved.
	 */
	public void parseJsonData(String responsestr) {
		try {
			final JSONObject result = new JSONObject(responsestr);

			Log.i("Name=", result.getString("FirstName"));
			SharedPreferences pref = getSharedPreferences("Login", MODE_PRIVATE);
			SharedPreferences.Editor et = pref.edit();
			et.putString("FirstName", result.getString("FirstName"));
			et.putString("UserName", result.getString("Email"));
			et.putString("Password", Password);
			et.putString("LastName", result.getString("LastName"));
			et.putString("SessionId", result.getString("SessionId"));
			et.putString("CustId", result.getString("CustId"));
			et.putString("BrandingType",result.getString("BrandingType"));
			et.putString("ServerlUrl",result.getString("ServerlUrl"));
			et.putString("ClientUrl",result.getString("ClientUrl"));
			et.putString("AndroidAppVersion",result.getString("AndroidAppVersion"));
			ChangePassword = result.getBoolean("ChangePassword");
			et.putBoolean("ChangePassword", ChangePassword);
			custId=result.getInt("CustId");
			System.out.println("CustId="+custId);
			et.putInt("UserId", custId);

			et.commit();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
