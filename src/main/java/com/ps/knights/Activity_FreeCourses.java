/*
 * Fetches the free courses from a URL built from a string resource, shows them in a checkable list
 * and passes the ticked ones to Activity_Registration. retry() gives list_freecourses a fresh list
 * and starts a LongRunningOperationTask, whose result comes back through callback. The callback
 * parses a JSON array into Pojo_EnrolledCourses entries, each starting selected, then switches the
 * screen between its progress, retry, empty and list states. The adapter reads list_freecourses
 * directly, so the adapter and the activity share one list. Row and checkbox clicks write the
 * checked state back onto the entries, and the continue button collects the ones that are still
 * set.
 */
package com.ps.knights;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.util.ApiResultCallback;
import com.util.Pojo_EnrolledCourses;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**TO DYNAMICALLY RETRIEVE THE FREE COURSES AVAILABLE AND ALLOW USER TO SELECT SPECIFIC COURSE 
 * FOR WHICH HE WANT TO CONTINUE**/
public class Activity_FreeCourses extends
		AbsListViewBaseActivity {

	TextView title_previouspage, title_continue;
	Adapter_EnrolledCouses adapter;
	ListView listview_freecourses;

	DisplayImageOptions options;
	/**
	 * Fades an image in only the first time its URI finishes loading; the record of shown URIs is
	 * static and shared by every row.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * Replaced with an empty list by retry() before each request, so the callback appends into a
	 * clean list and getCount only sees the latest response.
	 */
	ArrayList<Pojo_EnrolledCourses> list_freecourses;

	/**
	 * Reassigned on every getView call, so it only ever holds the holder of the row bound most
	 * recently.
	 */
	ViewHolder holder;

	ApiResultCallback callback;
	LongRunningOperationTask longtask;
	View layout_progress;
	LinearLayout layout_retry;
	Button btn_retry;
	TextView text_retry;
	ProgressBar progressbar;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listoffreecourses);

		/** To Intialize all views **/
		layout_progress = (View) findViewById(R.id.layout_progressinfo);
		layout_retry = (LinearLayout) layout_progress
				.findViewById(R.id.layout_retry);
		progressbar = (ProgressBar) layout_progress
				.findViewById(R.id.progressBar1);
		btn_retry = (Button) layout_progress.findViewById(R.id.btn_retry);
		text_retry = (TextView) layout_progress.findViewById(R.id.text_retry);

		listview_freecourses = (ListView) findViewById(R.id.list_freecourses);

		title_previouspage = (TextView) findViewById(R.id.title_previousPage);
		title_continue = (TextView) findViewById(R.id.title_right);

		title_previouspage.setText(getResources().getString(
				R.string.title_freecoursespage));
		title_continue.setText(getResources().getString(R.string.text_continue));
		title_continue.setVisibility(View.VISIBLE);
		// An empty logo URI or a failed load shows the placeholder; RGB_565 stores 2 bytes per
		// pixel instead of the 4 of ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.place_holder)
				.showImageOnFail(R.drawable.place_holder).cacheInMemory(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();

		/**
		 * To navigate to previous page
		 **/
		title_previouspage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				finish();
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);

			}
		});

		/**
		 * Check the number of courses selected , if atleast one course is
		 * selected onclick of continue will take to next activity
		 */
		title_continue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// Walks the entries in order, so with three courses and the second unticked the
				// count is 2 and the new list holds the first and third.
				int count_selectedCourses = 0;

				ArrayList<Pojo_EnrolledCourses> list_selectedCourses = new ArrayList<Pojo_EnrolledCourses>();

				for (int i = 0; i < list_freecourses.size(); i++) {

					if (list_freecourses.get(i).getSelected() == true) {
						count_selectedCourses++;
						list_selectedCourses.add(list_freecourses.get(i));
					}

				}

				// With nothing ticked the user stays here and sees a toast.
				if (count_selectedCourses == 0) {

					Toast.makeText(
							Activity_FreeCourses.this,
							getResources()
									.getString(R.string.alert_selectcourse),
							Toast.LENGTH_SHORT).show();

				} else {

					Intent i = new Intent(Activity_FreeCourses.this,
							Activity_Registration.class);
					i.putExtra("list_selectedCourses", list_selectedCourses);
					// If Activity_Registration is already in the task, the activities above it are
					// cleared and it is reused instead of being stacked again.
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					overridePendingTransition(R.anim.left_in, R.anim.left_out);
				}

			}
		});

		// Left empty because selection is handled by the row and checkbox listeners set in the
		// adapter's getView.
		listview_freecourses
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
					}
				});

		/**
		 * Custom ApiCallback to Asynctask LongopertionTask to retrive Result
		 **/
		callback = new ApiResultCallback() {

			@Override
			public void getResult_Callback(String result, int responsecode) {

				// The result text "error" (the request failed) is treated as a network failure, and
				// this check runs before the response code.
				if (result.equals("error")) {
					// The network-failure message comes with a retry button that calls retry()
					// again.
					showRetry(getResources()
							.getString(R.string.alert_nonetwork));

				} else if (responsecode != 200) {

					// Any response code other than 200 shows the generic error message, even when
					// a body was returned.
					showRetry(getResources().getString(R.string.alert_error));

				} else {

					try {
						// Throws if the body is not a JSON array, if an element lacks one of the
						// keys, or if BrandId is not an int; the catch then shows "Error". Entries
						// parsed before the failure stay in the list until retry() replaces it.
						JSONArray jsonarray = new JSONArray(result);
						for (int i = 0; i < jsonarray.length(); i++) {
							JSONObject json = jsonarray.getJSONObject(i);

							Pojo_EnrolledCourses pojo = new Pojo_EnrolledCourses();
							pojo.setCourseName(json.getString("ItemName"));
							pojo.setBrandName(json.getString("BrandName"));
							pojo.setShortDesc(json.getString("ShortDesc"));
							pojo.setLogoUrl(json.getString("LogoUrl"));
							pojo.setVendorId(json.getInt("BrandId"));
							pojo.setItemNumber(json.getString("ItemNumber"));
							// Every course starts ticked, so pressing continue without changes
							// sends all of them.
							pojo.setSelected(true);

							list_freecourses.add(pojo);

						}

						// An empty array "[]" leads to the no-data state, which has no retry
						// button.
						if (list_freecourses.size() == 0) {

							showNoChapterAvailable();

						} else {

							showListView();
						}

					} catch (Exception e) {

						showRetry("Error");
					}
				}
			}
		};

		btn_retry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				retry();
			}
		});

		retry();
	}
	
	@Override
	public void onBackPressed(){

		// The slide animation set right after finish() replaces the default exit transition, and
		// it matches the back title's animation.
		finish();
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
		super.onBackPressed();
	}

	/**
	 * Shows the spinner and hides both the list and the retry row while a request is running.
	 */
	public void showProgressBar() {

		layout_progress.setVisibility(View.VISIBLE);
		listview_freecourses.setVisibility(View.GONE);
		progressbar.setVisibility(View.VISIBLE);
		layout_retry.setVisibility(View.GONE);

	}

	/** To display Retry Page when error occured while loading data **/
	public void showRetry(String msg) {

		layout_progress.setVisibility(View.VISIBLE);
		listview_freecourses.setVisibility(View.GONE);
		progressbar.setVisibility(View.GONE);
		layout_retry.setVisibility(View.VISIBLE);
		text_retry.setText(msg);
		btn_retry.setVisibility(View.VISIBLE);

	}

	/**
	 * Uses the same panel as showRetry but with fixed text and the retry button hidden, so this
	 * state offers no reload.
	 */
	public void showNoChapterAvailable() {

		layout_progress.setVisibility(View.VISIBLE);
		listview_freecourses.setVisibility(View.GONE);
		progressbar.setVisibility(View.GONE);
		layout_retry.setVisibility(View.VISIBLE);
		text_retry.setText("No Data Available");
		btn_retry.setVisibility(View.GONE);

	}

	/** To display list of Courses available **/
	public void showListView() {

		// The adapter is built with no items of its own; getView inflates
		// list_enrolledcoursepattern2 itself and does not use the resource id given here.
		adapter = new Adapter_EnrolledCouses(this, R.layout.list_enrolledcoursepattern1);
		listview_freecourses.setAdapter(adapter);
		layout_progress.setVisibility(View.GONE);
		listview_freecourses.setVisibility(View.VISIBLE);

	}

	/**
	 * Shows the spinner, resets the shared list and then starts the request, whose URL is the
	 * resource string with fixed query parameters appended.
	 */
	public void retry() {

		showProgressBar();
		list_freecourses = new ArrayList<Pojo_EnrolledCourses>();
		longtask = new LongRunningOperationTask(Activity_FreeCourses.this,
				callback, getResources().getString(R.string.FreeCourses_Url)
						+ "courseCategoryId=0&languageId=1");
		longtask.execute();
		
	}


	/**
	 * Never stores items of its own type; count and row data come from the outer list_freecourses
	 * by position.
	 */
	public class Adapter_EnrolledCouses extends
			ArrayAdapter<ArrayList<Pojo_EnrolledCourses>> {

		Context context;

		public Adapter_EnrolledCouses(Context context, int resource) {
			super(context, resource);
			this.context = context;
		}

		@Override
		public int getPosition(ArrayList<Pojo_EnrolledCourses> item) {

			// Only delegates to the superclass, which searches the adapter's own items rather than
			// list_freecourses.
			return super.getPosition(item);
		}

		@Override
		public int getCount() {

			return list_freecourses.size();
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			holder = null;

			// A new row is inflated and its holder kept in the view tag; a recycled row reuses
			// that holder without calling findViewById.
			if (convertView == null) {

				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.list_enrolledcoursepattern2, null);

				holder.img_course = (ImageView) convertView
						.findViewById(R.id.img_course);
				holder.text_certification = (TextView) convertView
						.findViewById(R.id.text_certification);
				holder.text_certificationprovider = (TextView) convertView
						.findViewById(R.id.text_certificationprovider);

				holder.checkbox_selectcourse = (CheckBox) convertView
						.findViewById(R.id.checkbox);

				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();

			}

			holder.text_certification.setText(list_freecourses
					.get(position).getCourseName());
			holder.text_certificationprovider.setText(list_freecourses.get(
					position).getBrandName());
			// Reset from the model on every bind, so a recycled row never shows the previous row's
			// check state.
			holder.checkbox_selectcourse.setChecked(list_freecourses.get(
					position).getSelected());
			imageLoader.displayImage(
					list_freecourses
							.get(position).getLogoUrl(),
					holder.img_course, options, animateFirstListener);

			// Tagging the checkbox with the entry lets both click listeners find the course the
			// row currently shows.
			holder.checkbox_selectcourse.setTag(list_freecourses
					.get(position));

			// A row click finds the checkbox tagged with this position's entry, flips it and
			// copies the new state onto the entry; a selected entry becomes unticked and false.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					CheckBox cb = (CheckBox) v.findViewWithTag(list_freecourses.get(position));
					Pojo_EnrolledCourses pojolist = (Pojo_EnrolledCourses) cb
							.getTag();

					cb.setChecked(!cb.isChecked());

					pojolist.setSelected(cb.isChecked());
				}
			});

			// A checkbox click has already toggled the widget, so the listener only copies
			// isChecked onto the tagged entry.
			holder.checkbox_selectcourse
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							CheckBox cb = (CheckBox) v;
							Pojo_EnrolledCourses pojolist = (Pojo_EnrolledCourses) cb
									.getTag();
							pojolist.setSelected(cb.isChecked());

						}

					});

			return convertView;
		}
	}

	private class ViewHolder {
		TextView text_certification;
		TextView text_certificationprovider;
		ImageView img_course;
		CheckBox checkbox_selectcourse;

	}

	/**
	 * Static, so the record of shown URIs outlives each activity instance; the synchronized list
	 * serializes add and contains calls.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {

			// A null bitmap gets no animation.
			if (loadedImage != null) {

				ImageView imageView = (ImageView) view;

				// The first completed load of a URI fades in over 500 ms and is recorded; later
				// loads of the same URI, such as a row scrolled back into view, appear without the
				// fade.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
					
				}
			}
		}
	}
}
