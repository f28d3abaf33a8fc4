/*
 * Shows one chapter's glossary terms as swipeable flash cards. On a first start it requests the
 * chapter's terms through LongRunningOperationTask, and the callback parses the JSON into
 * list_terms, keeps an unshuffled copy in list_fetched, optionally shuffles, then binds
 * CustomGalleryAdapter. The Next/Prev links and swipes move the gallery selection and keep both
 * links' colour and enabled state matched to the position, and each selection may be read aloud.
 * onResume re-reads the "Flashcard" preferences and reorders or redraws the cards when they
 * change. onSaveInstanceState stores both lists and the selected index, so a recreation can skip
 * the request.
 */
package com.ps.knights;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.util.ApiResultCallback;
import com.util.CustomGallery;
import com.util.HorizontalBounceScrollView;
import com.util.Pojo_TermsData;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_FlashCard extends Activity {
	/**
	 * Previous and current gallery selection, compared in onItemSelected to tell a forward swipe
	 * from a backward one.
	 */
	int Position_old = 0, position_new = 0;
	ImageView icon_chapter, icon_home;
	TextView text_slides, text_nextslide, text_prevslide, title_chaptername,
			title_previousPage;
	LinearLayout layout_nextslide, layout_prevslide, list_slides,
			layout_flashcards;
	/**
	 * Cards in display order and the adapter's only data source, which is a shuffled copy of
	 * list_fetched while shuffle is on.
	 */
	ArrayList<Pojo_TermsData> list_terms;
	CustomGallery gallery;
	/**
	 * List_Index is the zero-based chapter index, and the request sends List_Index + 1, so index 0
	 * asks for chapter 1.
	 */
	int pos, List_Index, VendorId, CertificationId;
	/**
	 * Single holder field that getView overwrites on every bind, so it only refers to the view
	 * bound most recently.
	 */
	ViewHolder holder;
	Animation anim;
	Intent in;
	AlertDialog.Builder ab;
	Dialog d;
	Button btn_seeconcept;
	LongRunningOperationTask longtask;
	HorizontalBounceScrollView scrollview;
	UILApplication application;
	ApiResultCallback callback;
	SharedPreferences pref; // the Setting link's choices, "Flashcard" preferences
	/**
	 * bool_select true means the term is on the front and the definition on the back, and false
	 * swaps them.
	 */
	boolean bool_select, bool_readsound, bool_shuffle;
	ArrayList<Pojo_TermsData> list_fetched; // the terms in the server's order
	TextToSpeech tts;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flashcard);
		final DisplayMetrics metrics = new DisplayMetrics();
		application = UILApplication.getInstance();
		pref = getSharedPreferences("Flashcard", MODE_PRIVATE);
		bool_select = pref.getBoolean("check_select", true);
		bool_shuffle = pref.getBoolean("check_shuffle", false);

		callback = new ApiResultCallback() {

			@Override
			public void getResult_Callback(String result, int resultcode) {
				// A failed request shows a dialog whose Ok leaves the screen through
				// onBackPressed.
				if (result.equals("error")) {
					show_dialog("Network Error", "Alert");
					return;
				}
				// Started fresh because fetchTermsFromjson only appends.
				list_terms = new ArrayList<Pojo_TermsData>();

				fetchTermsFromjson(result);
				// Copied before any shuffle so the server order survives, and onResume rebuilds
				// from it when shuffle is toggled.
				list_fetched = new ArrayList<Pojo_TermsData>(list_terms);
				if (bool_shuffle) {
					Collections.shuffle(list_terms);
				}
				// Even an empty result gets an adapter, giving a gallery with no cards behind the
				// error dialog.
				CustomGalleryAdapter adapter = new CustomGalleryAdapter();
				gallery.setAdapter(adapter);

			}
		};
		// On recreation the saved terms are reused and no request is sent, so longtask stays null
		// here. Until an answer has come (no list_fetched saved), the request is sent again.
		if (savedInstanceState != null && savedInstanceState.getSerializable("list_fetched") != null) {
			in = getIntent();
			gallery = (CustomGallery) findViewById(R.id.gallery);

			VendorId = savedInstanceState.getInt("VendorId");
			CertificationId = savedInstanceState.getInt("CertificationId");
			List_Index = savedInstanceState.getInt("List_Index");
			list_terms = (ArrayList<Pojo_TermsData>) savedInstanceState
					.getSerializable("list_terms");
			list_fetched = (ArrayList<Pojo_TermsData>) savedInstanceState
					.getSerializable("list_fetched");
			CustomGalleryAdapter adapter = new CustomGalleryAdapter();
			gallery.setAdapter(adapter);
			// Reselects the card that was in view when the state was saved.
			gallery.setSelection(savedInstanceState.getInt("Term_Index"));
		} else {
			in = getIntent();
			List_Index = in.getIntExtra("List_Index", 0);
			// Both ids come from the "Login" preferences and are 0 when they were never stored.
			VendorId = getSharedPreferences("Login", MODE_PRIVATE).getInt("VendorId", 0);
			CertificationId = getSharedPreferences("Login", MODE_PRIVATE).getInt("CertificationId", 0);

			// Query built from the FlashCard_Server resource plus the chapter's ids, with
			// chapterNo one higher than List_Index.
			longtask = new LongRunningOperationTask(Activity_FlashCard.this,
					callback,
					getResources().getString(R.string.FlashCard_Server) + "glossary/api/Terms/GetChapterTerms?brandId=+"
							+ VendorId + "&certId=" + CertificationId
							+ "&chapterNo=" + (List_Index + 1));
			longtask.execute();
		}

		layout_nextslide = (LinearLayout) findViewById(R.id.slide_next);
		layout_prevslide = (LinearLayout) findViewById(R.id.slide_prev);
		list_slides = (LinearLayout) findViewById(R.id.slides);
		text_slides = (TextView) findViewById(R.id.text_slides);
		text_nextslide = (TextView) findViewById(R.id.text_slidenext);
		text_prevslide = (TextView) findViewById(R.id.text_slideprev);
		// Prev starts grey and disabled because the first selection is card 0, and later
		// selections recolour both links.
		text_prevslide.setTextColor(Color.parseColor("#b3b3b3"));
		text_slides.setTextColor(Color.parseColor("#b3b3b3"));
		layout_prevslide.setEnabled(false);
		text_nextslide.setText("Next Term");
		text_prevslide.setText("Prev Term");
		text_slides.setText("Setting");

		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		icon_chapter = (ImageView) findViewById(R.id.icon_chapters);
		icon_home = (ImageView) findViewById(R.id.icon_home);
		icon_chapter.setVisibility(View.GONE);
		title_chaptername = (TextView) findViewById(R.id.text_courseName);
		title_previousPage = (TextView) findViewById(R.id.title_previousPage);
		title_previousPage.setText("Flashcard");
		// Title comes from the static chapter list of Activity_ChapterUnderCourse, which must
		// already hold an entry at List_Index.
		title_chaptername.setText(Activity_ChapterUnderCourse.list_chapterlist
				.get(List_Index).getAreaTitle());

		// Gives the Next/Prev handlers and readAloud a list to size while the response is still
		// pending.
		if (list_terms == null) {
			list_terms = new ArrayList<Pojo_TermsData>();
		}
		gallery = (CustomGallery) findViewById(R.id.gallery);
		btn_seeconcept = (Button) findViewById(R.id.btn_seeconcept);
		icon_home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(Activity_FlashCard.this, HomePage.class);
				// CLEAR_TOP with SINGLE_TOP returns to an existing HomePage and closes the screens
				// above it, instead of stacking a new one.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(i);
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);

			}
		});
		layout_nextslide.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				showNextTerm();

			}
		});
		layout_prevslide.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPreviousTerm();

			}
		});
		list_slides.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The changes made there are picked up in onResume when this screen returns.
				startActivity(new Intent(Activity_FlashCard.this, Activity_Setting_Flashcard.class));

			}
		});
		title_previousPage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hands the chapter index back with result code 1, as onBackPressed does.
				in.putExtra("List_Index", List_Index);
				setResult(1, in);
				Activity_FlashCard.this.finish();
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);

			}
		});
		btn_seeconcept.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				anim = AnimationUtils.loadAnimation(
						Activity_FlashCard.this, R.anim.slide_up);
			}
		});

		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Direction is worked out by comparing with the last selected position. An equal
				// position, such as the first card when the cards arrive, takes the "next" branch,
				// so a single card is also the last one.
				Position_old = position_new;
				position_new = position;

				if (position_new >= Position_old) {
					showNextTermwhileSwiping();
				} else {

					showPreviousTermWhileSwiping();
				}
				// Runs after the link states are updated, for swipes and button moves alike.
				readAloud();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

	@Override
	public void onBackPressed() {
		in.putExtra("List_Index", List_Index);
		setResult(1, in);
		Activity_FlashCard.this.finish();
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);

	}

	/**
	 * Ok dismisses and then leaves through onBackPressed, so every load error ends the screen with
	 * result 1.
	 */
	public void show_dialog(String Message, String Title) {

		ab = new AlertDialog.Builder(Activity_FlashCard.this);
		ab.setTitle(Title + " !!");

		ab.setMessage(Message);
		ab.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				d.dismiss();
				onBackPressed();
			}
		});
		d = ab.create();
		d.show();
	}

	/**
	 * Expects a JSON array of objects with "term" and "definition" strings. A missing key or bad
	 * JSON throws, and terms parsed before that point are kept. The error dialog appears only when
	 * nothing at all was parsed, for example "[]".
	 */
	protected void fetchTermsFromjson(String json) {
		try {

			JSONArray jsonarray = new JSONArray(json);
			for (int i = 0; i < jsonarray.length(); i++) {
				JSONObject jobj = jsonarray.getJSONObject(i);
				Pojo_TermsData pojo = new Pojo_TermsData();
				pojo.setTerm(jobj.getString("term"));
				pojo.setDefinition(jobj.getString("definition"));
				list_terms.add(pojo);

			}
			if (list_terms.size() == 0) {
				show_dialog("Network Error", "Alert");
			}
		} catch (Exception e) {
			if (list_terms.size() == 0) {
				show_dialog("Network Error", "Alert");
			}

		}

	}

	public void showPreviousTerm() {
		// Stepping back from the last card makes Next usable again.
		if (gallery.getSelectedItemPosition() == list_terms.size() - 1) {
			text_nextslide.setTextColor(Color.parseColor("#0055af"));
			layout_nextslide.setEnabled(true);
		}
		// Moving from card 1 to card 0 leaves nothing before it, so Prev is disabled.
		if (gallery.getSelectedItemPosition() == 1) {
			text_prevslide.setTextColor(Color.parseColor("#b3b3b3"));
			layout_prevslide.setEnabled(false);

			gallery.setSelection(gallery.getSelectedItemPosition() - 1);
			// The third argument is 700 times the new position, for example 1400 after stepping
			// back to card 2.
			gallery.onFling(
					null,
					null,
					700 * gallery.getSelectedItemPosition(),
					0,
					false);
		} else {

			gallery.setSelection(gallery.getSelectedItemPosition() - 1);
			gallery.onFling(
					null,
					null,
					700 * gallery.getSelectedItemPosition(),
					0,
					false);

		}

	}

	public void showNextTerm() {

		// Leaving card 0 makes Prev usable.
		if (gallery.getSelectedItemPosition() == 0) {

			text_prevslide.setTextColor(Color.parseColor("#0055af"));
			layout_prevslide.setEnabled(true);

		}
		// With 5 cards, pressing Next on card 3 (5 - 2) lands on card 4, the last one, so Next is
		// disabled.
		if (gallery.getSelectedItemPosition() == list_terms.size() - 2) {
			text_nextslide.setTextColor(Color.parseColor("#b3b3b3"));
			layout_nextslide.setEnabled(false);
			gallery.setSelection(gallery.getSelectedItemPosition() + 1);
			gallery.onFling(
					null,
					null,
					700 * gallery.getSelectedItemPosition(),
					0,
					true);

		} else {
			gallery.setSelection(gallery.getSelectedItemPosition() + 1);
			gallery.onFling(
					null,
					null,
					700 * gallery.getSelectedItemPosition(),
					0,
					true);

		}

	}

	/**
	 * Runs after the swipe has already changed the selection, so its checks are one step later
	 * than in showNextTerm: 1 or more instead of 0 (a restored card may be any of them).
	 */
	public void showNextTermwhileSwiping() {

		if (gallery.getSelectedItemPosition() >= 1) {

			text_prevslide.setTextColor(Color.parseColor("#0055af"));
			layout_prevslide.setEnabled(true);

		}
		// Reaching the last card by a swipe disables Next. With one card, 0 equals size - 1, so
		// Next is disabled at once.
		if (gallery.getSelectedItemPosition() == list_terms.size() - 1) {
			text_nextslide.setTextColor(Color.parseColor("#b3b3b3"));
			layout_nextslide.setEnabled(false);
		}

	}

	/**
	 * Runs after a backward swipe has changed the selection. With 5 cards, a swipe from 4 to 3
	 * lands on size - 2 and re-enables Next, and landing on 0 disables Prev.
	 */
	public void showPreviousTermWhileSwiping() {

		if (gallery.getSelectedItemPosition() == list_terms.size() - 2) {
			text_nextslide.setTextColor(Color.parseColor("#0055af"));
			layout_nextslide.setEnabled(true);

		}
		if (gallery.getSelectedItemPosition() == 0) {

			text_prevslide.setTextColor(Color.parseColor("#b3b3b3"));
			layout_prevslide.setEnabled(false);

		}

	}

	/**
	 * Reads list_terms at each call, so replacing that list in onResume and calling
	 * notifyDataSetChanged redraws the cards in the new order.
	 */
	class CustomGalleryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list_terms.size();
		}

		@Override
		public Object getItem(int position) {
			return list_terms.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			pos = position;
			// Inflates a card layout only when there is no recycled view, and keeps its child
			// views in the tag so later binds skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(Activity_FlashCard.this)
						.inflate(R.layout.customgalleryview, parent, false);
				holder.text_term = (TextView) convertView
						.findViewById(R.id.textView_term);
				holder.text_def = (TextView) convertView
						.findViewById(R.id.textView_def);
				holder.btn_seeconcept = (Button) convertView
						.findViewById(R.id.btn_seeconcept);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}

			// Lets a long back-side text scroll inside its own view.
			holder.text_def.setMovementMethod(new ScrollingMovementMethod());
			// The front shows the term, or the definition when the settings ask for it first.
			holder.text_term.setText(bool_select ? list_terms.get(position).getTerm()
					: list_terms.get(position).getDefinition());
			holder.text_def.setText(bool_select ? list_terms.get(position).getDefinition()
					: list_terms.get(position).getTerm());
			holder.btn_seeconcept.setText(bool_select ? R.string.text_seeconcept
					: R.string.text_seeterm);
			holder.btn_seeconcept.setTag(list_terms.get(position));
			// Bind the click to this card's views, not whichever card was bound last
			final ViewHolder itemHolder = holder;
			// Set on every bind because a recycled view may have belonged to another card.
			holder.btn_seeconcept.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Reveals the back by fading in text_def and hiding the button that was
					// pressed.
					anim = AnimationUtils.loadAnimation(
							Activity_FlashCard.this, R.anim.anim_ease_in);
					itemHolder.text_def.setAnimation(anim);
					itemHolder.text_def.setVisibility(View.VISIBLE);
					itemHolder.btn_seeconcept.setVisibility(View.GONE);
				}
			});

			return convertView;
		}

	}

	private class ViewHolder {
		TextView text_term, text_def;
		Button btn_seeconcept;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		// The restore path in onCreate depends on list_fetched, which is only non-null after a
		// response has been handled.
		outState.putInt("List_Index", List_Index);
		outState.putSerializable("list_terms", list_terms);
		outState.putSerializable("list_fetched", list_fetched);
		// Restored with setSelection, and is -1 when the gallery has no selection.
		outState.putInt("Term_Index", gallery.getSelectedItemPosition());
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read on every return, so the choices saved by Done on the settings screen show at once.
		boolean select = pref.getBoolean("check_select", true);
		boolean shuffle = pref.getBoolean("check_shuffle", false);
		// The speech engine is created once, on the first resume with reading enabled, and is kept
		// until onDestroy.
		bool_readsound = pref.getBoolean("check_readsound", false);
		if (bool_readsound && tts == null) {
			tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {

				@Override
				public void onInit(int status) {
					// The card already in view is read once the engine is ready.
					if (status == TextToSpeech.SUCCESS) {
						readAloud();
					}
				}
			});
		}
		// A change to either setting needs a redraw, but only a shuffle change reorders the cards.
		boolean changed = select != bool_select || shuffle != bool_shuffle;
		// Turning shuffle on reshuffles a fresh copy of the server order, and turning it off
		// restores that order exactly.
		if (list_fetched != null && shuffle != bool_shuffle) {
			list_terms = new ArrayList<Pojo_TermsData>(list_fetched);
			if (shuffle) {
				Collections.shuffle(list_terms);
			}
		}
		bool_select = select;
		bool_shuffle = shuffle;
		// Before any terms arrive the gallery may have no adapter, so the redraw waits for
		// list_fetched.
		if (list_fetched != null && changed) {
			((BaseAdapter) gallery.getAdapter()).notifyDataSetChanged();
		}
	}

	/** Reads the front of the card in view aloud, when the settings ask for it. */
	void readAloud() {
		int position = gallery.getSelectedItemPosition();
		// Skips reading when speech is off, no engine exists, nothing is selected (-1) or the list
		// is empty. QUEUE_FLUSH cuts off the previous card, so fast swiping reads only the newest
		// one.
		if (bool_readsound && tts != null && position >= 0 && position < list_terms.size()) {
			tts.speak(bool_select ? list_terms.get(position).getTerm()
					: list_terms.get(position).getDefinition(), TextToSpeech.QUEUE_FLUSH, null);
		}
	}

	@Override
	protected void onDestroy() {
		// longtask is null on the restore path, where no request was started.
		if (longtask != null) {
			longtask.cancel(true);
		}
		if (tts != null) {
			// Releases the speech engine that onResume may have created.
			tts.shutdown();
		}

		super.onDestroy();
	}
}
