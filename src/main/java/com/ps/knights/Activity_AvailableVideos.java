/*
 * Shows the list of videos for one chapter and reports the picked one back to the screen that
 * opened it. onCreate reads the chapter position, chapter name, current video index and video
 * list, from the saved bundle after a restart or from the launching intent otherwise. It fills the
 * header and binds an adapter that reads the activity's own list and index directly. Tapping a
 * row, tapping the title or pressing back all put "List_Index_Video" on the launching intent,
 * return it with result code 1 and finish with the same slide animation. onSaveInstanceState
 * writes the four values under the same keys onCreate reads.
 */
package com.ps.knights;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.util.Pojo_AvailableVideos;

import java.util.ArrayList;

public class Activity_AvailableVideos extends Activity {

	/**
	 * Video_Index is the zero-based row marked as now playing and the value returned to the
	 * caller; List_Index is the chapter's zero-based position, shown one-based in the header.
	 */
	int Video_Index, List_Index;
	/**
	 * Holds the launching intent, which every exit path reuses as the result data, so the extras
	 * it arrived with go back along with "List_Index_Video".
	 */
	Intent in;
	UILApplication application;

	// Chapter List Related
	ListView list_videos;
	TextView text_projectName, title_previousPage, text_numvideos;
	View layout_progress;
	ImageView icon_chapters, icon_home;
	String ChapterName;

	Pojo_AvailableVideos pojo;
	ArrayList<Pojo_AvailableVideos> list_availableVideos;
	View seperatorbelowlist;


	@Override
	public void onCreate(Bundle savedInstanceState) {



		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		application = UILApplication.getInstance();
		// Setting Local Language
		UILApplication.changeLocalLanguage();
		
		setContentView(R.layout.layout_availablevideos);

		layout_progress = findViewById(R.id.layout_progressinfo);
		layout_progress.setVisibility(View.GONE);

		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		seperatorbelowlist = findViewById(R.id.seperatorbelowlist);

		text_numvideos = (TextView) findViewById(R.id.text_numvideos);
		text_projectName = (TextView) findViewById(R.id.text_projectName);
		title_previousPage = (TextView) findViewById(R.id.title_previousPage);

		list_videos = (ListView) findViewById(R.id.list_videos);
		list_videos.setVisibility(View.VISIBLE);
		list_videos.setDivider(null);

		icon_chapters = (ImageView) findViewById(R.id.icon_chapters);
		icon_home = (ImageView) findViewById(R.id.icon_home);


		title_previousPage.setText(getResources().getString(
				R.string.title_playlistpage));
		
		if (savedInstanceState != null) {
			
			in = getIntent();

			Video_Index = savedInstanceState.getInt("Video_Index");
			List_Index = savedInstanceState.getInt("List_Index");
			// The list must be present under "List_AvailableVideos"; if it is null, the size()
			// call below throws.
			list_availableVideos = (ArrayList<Pojo_AvailableVideos>) savedInstanceState
					.getSerializable("List_AvailableVideos");
			ChapterName = savedInstanceState.getString("ChapterName");
			// The header is numbered one-based, e.g. List_Index 2 and chapter "Basics" give "3.
			// Basics".
			text_projectName.setText((List_Index + 1) + ". " + ChapterName);
			
			// The singular label is used only for exactly one video, so an empty list reads "0"
			// with the plural label.
			if (list_availableVideos.size() == 1) {
				text_numvideos.setText(list_availableVideos.size() + " "
						+ getResources().getString(R.string.title_video));
			} else {
				text_numvideos.setText(list_availableVideos.size() + " "
						+ getResources().getString(R.string.title_videos));
			}
			
			// The adapter is built with no items of its own; the getCount override sizes the list
			// from list_availableVideos instead.
			Adapter_EnrolledCouses adapter = new Adapter_EnrolledCouses(this,
					R.layout.list_contentunderchapter);

			list_videos.setAdapter(adapter);

		} else {
			
			in = getIntent();

			Video_Index = in.getIntExtra("Video_Index", 0);
			List_Index = in.getIntExtra("List_Index", 0);
			list_availableVideos = (ArrayList<Pojo_AvailableVideos>) in
					.getSerializableExtra("List_AvailableVideos");

			ChapterName = in.getStringExtra("ChapterName");
			
			text_projectName.setText((List_Index + 1) + ". " + ChapterName);
			if (list_availableVideos.size() == 1) {
				text_numvideos.setText(list_availableVideos.size() + " "
						+ getResources().getString(R.string.title_video));
			} else {
				text_numvideos.setText(list_availableVideos.size() + " "
						+ getResources().getString(R.string.title_videos));
			}
			Adapter_EnrolledCouses adapter = new Adapter_EnrolledCouses(this,
					R.layout.list_contentunderchapter);

			list_videos.setAdapter(adapter);

		}


		list_videos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				


				// Only a row tap changes Video_Index; the title and back paths return the index
				// the screen was opened with.
				Video_Index = position;

				in.putExtra("List_Index_Video", Video_Index);
				// Result code 1 equals Activity.RESULT_FIRST_USER, so the caller has to test for 1
				// rather than RESULT_OK.
				setResult(1, in);

				finish();
				overridePendingTransition(R.anim.slider1, R.anim.slider2);

			}
		});

		icon_chapters.setVisibility(View.GONE);
		icon_home.setVisibility(View.GONE);

		title_previousPage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				

				in.putExtra("List_Index_Video", Video_Index);
				setResult(1, in);

				finish();
				overridePendingTransition(R.anim.slider1, R.anim.slider2);

			}
		});

	}

	/**
	 * super is not called; the method finishes itself so the result set just before is delivered
	 * with the custom animation.
	 */
	@Override
	public void onBackPressed() {
		

		in.putExtra("List_Index_Video", Video_Index);
		setResult(1, in);

		finish();
		overridePendingTransition(R.anim.slider1, R.anim.slider2);
	}

	/**
	 * getView never calls super, so rows come from list_chaptersundercourse and the layout passed
	 * to the constructor is not used for them.
	 */
	public class Adapter_EnrolledCouses extends
			ArrayAdapter<ArrayList<Pojo_AvailableVideos>> {

		Context context;

		public Adapter_EnrolledCouses(Context context, int resource) {
			super(context, resource);
			this.context = context;

		}

		@Override
		public int getPosition(ArrayList<Pojo_AvailableVideos> item) {
			

			return super.getPosition(item);

		}

		@Override
		public int getCount() {
			// The count follows the outer list, so changing list_availableVideos changes the row
			// count on the next layout pass.
			return list_availableVideos.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Rows are always inflated fresh, so the "now playing" marker never carries over
			ViewHolder holder = null;
			if (holder == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.list_chaptersundercourse, null);
				holder.text_videotitle = (TextView) convertView
						.findViewById(R.id.text_chapterName);

				holder.text_nowplaying = (TextView) convertView
						.findViewById(R.id.text_second);
				holder.text_chapterIndex = (TextView) convertView
						.findViewById(R.id.text_chapterindex);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Only the matching row is switched to visible; no branch hides the label, so other
			// rows keep the visibility the row layout declares.
			if (position == Video_Index) {
				holder.text_nowplaying.setVisibility(View.VISIBLE);
			}

			holder.text_videotitle.setText(list_availableVideos.get(position)
					.getVideo_title());

			// Numbers are two-digit and one-based: position 0 shows "01", position 8 shows "09",
			// position 9 shows "10".
			if (position < 9) {
				holder.text_chapterIndex.setText("0" + (position + 1));
			} else {
				holder.text_chapterIndex.setText("" + (position + 1));
			}

			return convertView;
		}

		private class ViewHolder {

			TextView text_videotitle, text_chapterIndex;
			TextView text_nowplaying;

		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {


		// These keys must match the ones read in onCreate's restore branch; the list is stored as
		// a Serializable, so its elements must be serializable too.
		outState.putInt("Video_Index", Video_Index);
		outState.putInt("List_Index", List_Index);
		outState.putSerializable("List_AvailableVideos", list_availableVideos);
		outState.putString("ChapterName", ChapterName);

		super.onSaveInstanceState(outState);
	}

}
