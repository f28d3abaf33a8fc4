/*
 * Shows one term and its definition at a time and pages through the list passed in the intent, by
 * the next and previous buttons or by horizontal swipes. count is the index of the shown term and
 * changes only in showNextTerm and showPreviousTerm. These two methods also grey out and disable
 * the button at either end of the list. onCreate sets count one below Term_Index and calls
 * showNextTerm once, so the first display goes through the same path as a forward step.
 */
package com.ps.knights;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.util.BounceScrollView;
import com.util.Pojo_TermsData;

import java.util.ArrayList;

public class Activity_TermsDefinitions extends Activity  implements View.OnTouchListener{
	TextView title_previousPage,text_nextslide,text_prevslide,text_slides,text_decription,text_numterms,text_termtitle;
	ImageView icon_chapters, icon_home;
	LinearLayout linearlayout,slide_next,slide_prev,list_slides;
	BounceScrollView scrolllayout;
	float upX,upY,downX,downY;
	ArrayList<Pojo_TermsData> list_terms;
	/**
	 * Index of the displayed term; it is -1 only briefly in onCreate, before the first
	 * showNextTerm.
	 */
	int count=0;
	/**
	 * Minimum finger travel, in pixels, for an up or cancel event on linearlayout to count as a
	 * swipe.
	 */
	private static final int SWIPE_MIN_DISTANCE = 80;
    private static final int SWIPE_THRESHOLD_VELOCITY = 100;
    private static final int SWIPE_MAX_OFF_PATH =250 ;
    Animation anim_fadein;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_terms);
		
		icon_chapters = (ImageView) findViewById(R.id.icon_chapters);
		icon_home = (ImageView) findViewById(R.id.icon_home);
		icon_chapters.setVisibility(View.GONE);
		title_previousPage=(TextView)findViewById(R.id.title_previousPage);
		title_previousPage.setText("Concept");
		scrolllayout=(BounceScrollView)findViewById(R.id.scrolllayout);
		title_previousPage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
				
			}
		});
		scrolllayout.setOnTouchListener(this);
		slide_next=(LinearLayout)findViewById(R.id.slide_next);
		slide_prev=(LinearLayout)findViewById(R.id.slide_prev);
		list_slides=(LinearLayout)findViewById(R.id.slides);
		text_nextslide=(TextView)findViewById(R.id.text_slidenext);
		text_prevslide=(TextView)findViewById(R.id.text_slideprev);
		text_prevslide.setTextColor(Color.parseColor("#b3b3b3"));
		slide_prev.setEnabled(false);
		text_nextslide.setText(getResources().getString(R.string.text_nextterm));
		text_prevslide.setText(getResources().getString(R.string.text_prevterm));
		list_slides.setVisibility(View.GONE);
		text_numterms=(TextView)findViewById(R.id.text_numterms);
		list_terms=(ArrayList<Pojo_TermsData>)getIntent().getSerializableExtra("List_Terms");
		// Example: Term_Index 0 gives count -1, which showNextTerm raises to 0 while previous
		// stays disabled; Term_Index 2 in a list of 5 gives 1, then 2, shown as "3 of 5" with
		// previous enabled.
		count=getIntent().getIntExtra("Term_Index", 0)-1;
		text_termtitle=(TextView)findViewById(R.id.text_termtitle);
		text_decription=(TextView)findViewById(R.id.text_decription);
		linearlayout=(LinearLayout)findViewById(R.id.linearlayout);
		linearlayout.setOnTouchListener(this);
		showNextTerm();
		
		scrolllayout.requestDisallowInterceptTouchEvent(true);
		text_termtitle.setText(list_terms.get(count).getTerm());
		text_numterms.setText((count+1)+" of "+list_terms.size());
		icon_home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(Activity_TermsDefinitions.this, HomePage.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(i);
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);

			}
		});
		
		slide_next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showNextTerm();
				
			}
		});
		slide_prev.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showPreviousTerm();
				
			}
		});
	}
	protected void showNextTerm() {
		// Moving past the first term enables the previous button. Grey marks a disabled button and
		// blue an enabled one.
		if(count>=0){
			text_prevslide.setTextColor(Color.parseColor("#0055af"));
			slide_prev.setEnabled(true);
		}
		// Steps forward only when a later term exists. Reaching the last term greys out and
		// disables next, so count stays within 0 to size-1; a one-term list disables both buttons
		// at once.
		if(count<list_terms.size()-1){
			anim_fadein = AnimationUtils.loadAnimation(
					this, R.anim.left_in);
			linearlayout.setAnimation(anim_fadein);
			count++;
			text_termtitle.setText(list_terms.get(count).getTerm());
			text_decription.setText(list_terms.get(count).getDefinition());
			text_numterms.setText((count+1)+" of "+list_terms.size());
			if(count==list_terms.size()-1){
				text_nextslide.setTextColor(Color.parseColor("#b3b3b3"));
				slide_next.setEnabled(false);
			}
		}
		
	}
	protected void showPreviousTerm() {
		// Leaving the last term enables next again before stepping back; reaching count 0 greys
		// out and disables previous.
		if(count==list_terms.size()-1){
			text_nextslide.setTextColor(Color.parseColor("#0055af"));
			slide_next.setEnabled(true);
		}
		if(count>=1){
			anim_fadein = AnimationUtils.loadAnimation(
					this, R.anim.right_in);
			linearlayout.setAnimation(anim_fadein);
			count--;
			text_termtitle.setText(list_terms.get(count).getTerm());
			text_decription.setText(list_terms.get(count).getDefinition());
			text_numterms.setText((count+1)+" of "+list_terms.size());
			if(count==0){
				text_prevslide.setTextColor(Color.parseColor("#b3b3b3"));
				slide_prev.setEnabled(false);
			}
		}
		
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only touches on linearlayout are read as gestures; any other view, such as the scroll
		// layout, gets false.
		switch (v.getId()) {
		
		case R.id.linearlayout:
		{	switch(event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
				{
					// Returning true for the down event keeps the gesture's later move and up
					// events coming to this listener.
					downX = event.getX();
	                downY = event.getY();
	                return true;
				}
				case MotionEvent.ACTION_CANCEL:				
				case MotionEvent.ACTION_UP:
				{
		             upX = event.getX();
		             upY = event.getY();

		            // deltaX is start minus end. A finger moving left by more than 80 pixels (x
		            // 300 to 150, deltaX 150) shows the next term, and moving right shows the
		            // previous one. Horizontal travel is tested before vertical.
		            float deltaX = downX - upX;
		            float deltaY = downY - upY;

		            // swipe horizontal?
		            if(Math.abs(deltaX) > SWIPE_MIN_DISTANCE){
		                // left or right
		                if(deltaX < 0) { showPreviousTerm(); return false; }
		                if(deltaX > 0) { showNextTerm(); return false; }
		                 Log.i("Swipe", "Swipe Right to Left");
		            }
		            // swipe vertical?
		            else if(Math.abs(deltaY) > SWIPE_MIN_DISTANCE){
		                // top or down
		                if(deltaY < 0) { Log.i("Swipe", "Swipe Top to Bottom"); return false;}
		                if(deltaY > 0) { Log.i("Swipe", "Swipe Bottom to Top"); return false;}
		            }
		                return false;
				}				
				// Move events are consumed so that the drag is followed until it ends.
				case MotionEvent.ACTION_MOVE:{
					return true;
				}				
			}			
		}
		}
		return false;
	}
	

	
	
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
		
	}

}
