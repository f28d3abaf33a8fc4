/*
 * Shows a splash screen for a fixed delay, then either opens the login screen when no user name is
 * saved, or requests the provider list for the saved user id through LongRunningOperationTask and
 * handles the reply in a callback. The callback turns the JSON array into Pojo_ATPsList entries
 * and drops expired providers and providers listed as another's child. With at most one provider
 * left, it saves that provider (or defaults) to the "Login" preferences and opens HomePage; with
 * more, it hands the list to Activity_ProviderList. Any failed request, non-200 code or unreadable
 * array returns to login.
 */
package com.ps.knights;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.util.ApiResultCallback;
import com.util.Pojo_ATPsList;
import com.util.Pojo_ProviderChildren;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_SplashScreen_Home extends Activity
{
	Handler handler;
	/**
	 * Delay in milliseconds before the runnable decides where to go.
	 */
	int time=2000;
	SharedPreferences prefs;
	String username;


	ArrayList<Pojo_ATPsList>list_ATP;
	ApiResultCallback callback;
	LongRunningOperationTask longtask;

	/**
	 * Set for each entry while parsing, then read by the filter loop in the same pass.
	 */
	Date currentDate;
	Date packDate;

	ArrayList<Pojo_ProviderChildren> list_providerChildren;
	/**
	 * Holds the id of the last child read.
	 */
	int childId;




	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen);

		handler=new Handler();
		// The runnable is posted before username is read, but it runs on the main thread only
		// after onCreate has returned, so username is set by then.
		handler.postDelayed(runnable, time);

		prefs=getSharedPreferences("Login", Context.MODE_PRIVATE);
		// The empty default marks "no saved login", which the runnable tests for.
		username=prefs.getString("UserName", "");
	}


	@Override
	protected void onDestroy()
	{
		// A splash left before the delay ends starts no screen.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}


	Runnable runnable=new Runnable() {

		@Override
		public void run()
		{

			if(username.equals(""))
			{

				Intent i = new Intent(Activity_SplashScreen_Home.this, Activity_Login.class);
				startActivity(i);
				finish();


			}
			else
			{
				// The callback must exist before the task is built, since the task receives it.
				createCallback();


				list_ATP = new ArrayList<Pojo_ATPsList>();

				// A missing id reads as 0 and is still sent in the request.
				int UserId = getSharedPreferences("Login", Context.MODE_PRIVATE).getInt("UserId", 0);


				longtask = new LongRunningOperationTask(Activity_SplashScreen_Home.this, callback, getResources().getString(R.string.App_Server) + getResources().getString(R.string.ATP_List_Url1) + "custId=" + UserId);

				longtask.execute();
			}

		}
	};



	private void createCallback()
	{
		callback = new ApiResultCallback()
		{

			@Override
			public void getResult_Callback(String result, int responsecode)
			{

				// The result "error" (the request failed) leads to the login screen, whatever the
				// response code.
				if(result.equals("error"))
				{
					navigatetoLoginPage();
				}
				else
				{

					if(responsecode==200)
					{

						try
						{
							JSONArray array=new JSONArray(result);


							for(int ii=0;ii<array.length();ii++)
							{

								Pojo_ATPsList atp_pojo=new Pojo_ATPsList();

								try
								{

									JSONObject object=array.getJSONObject(ii);


									atp_pojo.setProviderId(object.getInt("ProviderId"));
									atp_pojo.setProviderType(object.getInt("ProviderType"));
									atp_pojo.setProviderName(object.getString("ProviderName"));
									atp_pojo.setProviderLogoUrl(object.getString("ProviderLogoUrl"));
									atp_pojo.setProviderInfo(object.getString("ProviderInfo"));
									atp_pojo.setCourseCount(object.getInt("CourseCount"));


									// BrandingType and BrandId are optional: if either is missing
									// or not an int, it stays 0.
									int branding_type = 0;
									try {
										branding_type = object.getInt("BrandingType");
									} catch (Exception e) {
									}
									atp_pojo.setBrandingType(branding_type);


									int brand_id = 0;
									try {
										brand_id = object.getInt("BrandId");
									} catch (Exception e) {
									}
									atp_pojo.setBrandId(brand_id);

									atp_pojo.setValidFrom(object.getString("ValidFrom"));
									atp_pojo.setValidTill(object.getString("ValidTill"));


									try
									{
										String ValidTill=object.getString("ValidTill");

										// A JSON null comes back from getString as the text
										// "null", so such entries have no end date to parse.
										if(!ValidTill.equals("null"))
										{
											// The pattern has no zone, so the date is read in the
											// device's default time zone.
											SimpleDateFormat packformat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
											packDate = packformat.parse(ValidTill);
										}

										currentDate = new Date();



									}
									catch(Exception e)
									{
										e.printStackTrace();

									}



									try
									{
										JSONArray jarray=object.getJSONArray("ProviderChildren");
										// Each entry with children gets its own list, and the same
										// list is set on it again after every child is added.
										list_providerChildren=new ArrayList<Pojo_ProviderChildren>();
										for(int i=0;i<jarray.length();i++)
										{
											Pojo_ProviderChildren pojo=new Pojo_ProviderChildren();

											JSONObject obj_ATPChilds=jarray.getJSONObject(i);
											childId= obj_ATPChilds.getInt("ProviderChildId");

											pojo.setProviderChildId(childId);
											list_providerChildren.add(pojo);
											atp_pojo.setListProviderChildren(list_providerChildren);


										}

									}

									catch(Exception E)
									{

									}



									list_ATP.add(atp_pojo);


									// After each add, the whole list is checked again. An entry is
									// removed if its end date is before now; otherwise its
									// children are removed. For example, with providers 5 and 7
									// where 5 lists child 7, 7 is removed and only 5 remains. An
									// error while checking one entry is ignored.
									for (int counter = 0; counter < list_ATP.size(); counter++)
									{

										atp_pojo = list_ATP.get(counter);

										try
										{
											if (!atp_pojo.getValidTill().equals("null") && packDate.compareTo(currentDate) < 0)
											{
												list_ATP.remove(counter);
											}
											else if (atp_pojo.getListProviderChildren() != null)
											{

												for (int i = 0; i < atp_pojo.getListProviderChildren().size(); i++)
												{

													// A provider listed as this one's child is not listed on its own.
													for (int k = list_ATP.size() - 1; k >= 0; k--)
													{
														if (list_ATP.get(k).getProviderId() == atp_pojo.getListProviderChildren().get(i).getProviderChildId())
														{
															list_ATP.remove(k);
														}
													}

												}


											}
										}
										catch (Exception e)
										{

										}

									}

								}
								catch(Exception e)
								{
									// Entry could not be read: fall back to the default provider
									atp_pojo.setProviderId(0);
									atp_pojo.setProviderName("VMEdu");
									atp_pojo.setProviderLogoUrl("drawable://2130837798");
									list_ATP.add(atp_pojo);

								}

							}


							// With zero or one provider, the choice is made here and the home page
							// opens directly.
							if (list_ATP.size() <= 1) {
								SharedPreferences sprf = getSharedPreferences("Login", Context.MODE_PRIVATE);
								SharedPreferences.Editor edit = sprf.edit();

								if (list_ATP.size() == 0)
								{
									// No providers left: store id 0, type 2, the default name and
									// branding 0.
									edit.putInt("ATP_Id", 0);
									edit.putInt("ProviderId", 0);
									edit.putInt("ProviderType",2);
									edit.putString("ProviderName","VMEdu");
									edit.putInt("Branding_Type", 0);

								}
								else
								{

									int atp_id = list_ATP.get(0).getProviderId();
									edit.putInt("ATP_Id", atp_id);
									edit.putInt("ProviderId",list_ATP.get(0).getProviderId());
									edit.putInt("ProviderType",list_ATP.get(0).getProviderType());
									edit.putString("ProviderName",list_ATP.get(0).getProviderName());

									// Id 0, which the fallback entry uses, gets branding 0; every
									// other id gets 3.
									if (atp_id == 0)
									{
										edit.putInt("Branding_Type", 0);

									} else
									{
										edit.putInt("Branding_Type", 3);

									}
								}
								// commit writes the values before HomePage starts, so that screen
								// reads the new values.
								edit.commit();

								Intent intent = new Intent(Activity_SplashScreen_Home.this, HomePage.class);
								intent.putExtra("ATP_Count", 1);//For at most one ATP used this
								startActivity(intent);
								finish();
							} else {
								Intent intent = new Intent(Activity_SplashScreen_Home.this, Activity_ProviderList.class);
								intent.putExtra("list_ATP", list_ATP);
								startActivity(intent);
								finish();
							}



						}
						catch(Exception e)
						{
							// A reply that is not a JSON array, or any other error outside the
							// per-entry handling, sends the user back to login.
							navigatetoLoginPage();

						}


					}
					else
					{
						navigatetoLoginPage();
					}


				}
			}

		};




	}





	private void navigatetoLoginPage()
	{
		Intent intent=new Intent(Activity_SplashScreen_Home.this,Activity_Login.class);
		// If a login screen is already in the task, the screens above it are closed, and this
		// splash screen finishes either way.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}




	private void checkVersion()
	{}

}
