/*
 * Renders a mixed list in which each item is either a phase header or a chapter entry, both drawn
 * from the single layout layout_casestudy_sectionview. getView checks isSection() to pick the
 * kind: header rows fill the header text and hide the content block, and chapter rows hide the
 * header block and fill the chapter name, question text and count. A non-null item always gets a
 * freshly inflated view rather than a reused one, so no styling carries over between the two kinds
 * of row. A null item returns convertView unchanged.
 */
package com.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ps.knights.R;
import com.ps.knights.item;

import java.util.ArrayList;

public class Adapter_CaseStudyChaptersNew extends ArrayAdapter<item> {

	private LayoutInflater vi;
	private ArrayList<item> items;

	public Adapter_CaseStudyChaptersNew(Context context, ArrayList<item> items) {
		// The same list goes to ArrayAdapter, so the inherited getCount and getItem follow it.
		super(context, 0, items);
		this.items = items;
		vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		final item i = items.get(position);
		if (i != null) {
			//Showing the section layout(Phases) in Listview
			if (i.isSection()) {
				// An item that reports isSection() as true is treated as a SectionItem, and any
				// other class would fail this cast.
				SectionItem si = (SectionItem) i;
				v = vi.inflate(R.layout.layout_casestudy_sectionview, null);
				// Header rows have their click and long-click handlers cleared and long-clicking
				// turned off.
				v.setOnClickListener(null);
				v.setOnLongClickListener(null);
				v.setLongClickable(false);									
				final TextView sectionView = (TextView) v
						.findViewById(R.id.header_section);
				sectionView.setText(si.getTitle());
				sectionView.setClickable(false);
				View mainlayout=v.findViewById(R.id.content);
				// Hides the chapter content part of the shared layout, so only the header text is
				// visible.
				mainlayout.setVisibility(View.GONE);

			} 
			else {
				//Showing the listview rows with Chapters under each Phase
				// Any item whose isSection() is false must be a ChapterEntryItem, or this cast
				// throws.
				ChapterEntryItem ei = (ChapterEntryItem) items.get(position);
				v = vi.inflate(R.layout.layout_casestudy_sectionview, null);
				LinearLayout section_layout = (LinearLayout) v
						.findViewById(R.id.sectionView);
				// Chapter rows hide the header part of the shared layout and also the percentage
				// label.
				section_layout.setVisibility(View.GONE);
				
				TextView t_percentcomplete = (TextView) v
						.findViewById(R.id.text_percentagecomplete);
				t_percentcomplete.setVisibility(View.GONE);
				TextView text_logocounter = (TextView) v
						.findViewById(R.id.text_contentlogo);
				text_logocounter.setBackgroundResource(R.drawable.round_circle);

				TextView title = (TextView) v
						.findViewById(R.id.text_contentName);
				TextView subtitle = (TextView) v
						.findViewById(R.id.text_numbercontent);
				// These null checks skip any label that findViewById did not find in the inflated
				// layout.
				if (title != null) {
					title.setText(ei.chapterName);
				}
				if (subtitle != null) {
					subtitle.setText(ei.question);
				}

				if (text_logocounter != null) {
					// Appending "" turns the count into text, because setText with a bare int
					// would be read as a string resource id.
					text_logocounter.setText(ei.countChapters + "");
				}

			}
		}

		return v;
	}

}
