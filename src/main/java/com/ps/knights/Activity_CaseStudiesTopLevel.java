/*
 * Lists five fixed chapter headers, each expanding to four phase names, in an ExpandableListView.
 * prepareData builds the header list and a map from header text to its children, and both are
 * passed to ExpandableListAdapter. Group taps are handled here: an open group collapses, a closed
 * one expands with animation, and returning true keeps the list from toggling it a second time.
 * expandGroupWithAnimation and collapseGroupWithAnimation choose how to expand or collapse a group
 * from where its header row sits on screen.
 */
package com.ps.knights;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.util.ExpandableListAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class Activity_CaseStudiesTopLevel extends Activity {
	
	ExpandableListView listview_casestudies;
	
	ArrayList<String> list_header_toplevel,list_tempchilds;
	/**
	 * Keyed by header text, so headers must be unique; two equal names would leave one group
	 * sharing the other's child list.
	 */
	HashMap<String, ArrayList<String>> list_header_belowlevel;
	ExpandableListAdapter adapter;
	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_casestudies);
		
		
		
		listview_casestudies=(ExpandableListView)findViewById(R.id.list_casestudies);
		prepareData();
		
		adapter=new ExpandableListAdapter(Activity_CaseStudiesTopLevel.this, list_header_toplevel, list_header_belowlevel);
		
		listview_casestudies.setAdapter(adapter);
		
		
		listview_casestudies.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			// expandGroup with an animate flag needs API 14 (Ice Cream Sandwich), hence the NewApi
			// suppression.
			@SuppressLint("NewApi")
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				
				int previousGroup = -1;
				if(listview_casestudies.isGroupExpanded(groupPosition)){
					
					listview_casestudies.collapseGroup(groupPosition);
				}else{
					listview_casestudies.expandGroup(groupPosition, true);
					if(previousGroup != -1){ 
			        	listview_casestudies.collapseGroup(previousGroup); 
			        }
				}
				
				// Returning true marks the click as handled, so the list's default expand/collapse
				// does not undo the toggle above.
				return true;
			}
		});
		
	}
	
	@SuppressLint("NewApi")
	public boolean expandGroupWithAnimation(int groupPos)  
	{  

				// The last group is the one at index getGroupCount()-1, e.g. index 4 of the five
				// headers.
				boolean isLastGroup=false;
				 if(groupPos==adapter.getGroupCount()-1){
					 isLastGroup=true;
				 }
				 
				 
				 // Only the last group on API 14 or newer gets the animated expand; every other
				 // path below ends in a plain expand.
				 if(isLastGroup&&Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH){
		          return listview_casestudies.expandGroup(groupPos, true); 
		        }  
		      
		        // The flat position counts every visible row, including the children of expanded
		        // groups; it is -1 when the group has no row in the flat list.
		        int groupFlatPos = listview_casestudies.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(groupPos));  
		          
		        if (groupFlatPos != -1)  
		        {  
		                // Converts to an index among the on-screen child views; e.g. flat position
		                // 7 with first visible position 5 gives child 2.
		                int childIndex = groupFlatPos - listview_casestudies.getFirstVisiblePosition();  
		                // Negative when the header is scrolled above the first visible row.
		                if (childIndex >= 0 && childIndex < listview_casestudies.getChildCount())  
		                {  
		                        View v = listview_casestudies.getChildAt(childIndex);  
		                        // A header whose bottom is at or below the list's bottom edge is
		                        // expanded directly.
		                        if(v.getBottom() >= listview_casestudies.getBottom()){ 
		                           return listview_casestudies.expandGroup(groupPos); 
		                        }   
		                }  
		        }  
		          
		return listview_casestudies.expandGroup(groupPos); 
		        
}  
/**
 * A header that is off-screen, or whose bottom is at or below the list's bottom edge, collapses
 * directly. Otherwise the adapter is refreshed without collapsing, and the method returns whether
 * the group is still expanded.
 */
public boolean collapseGroupWithAnimation(int groupPos){  
	 
	int groupFlatPos = listview_casestudies.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(groupPos));  
    if (groupFlatPos != -1)  
    {  
            int childIndex = groupFlatPos - listview_casestudies.getFirstVisiblePosition();  
            if (childIndex < 0 || childIndex >= listview_casestudies.getChildCount())  
            {  
                    return listview_casestudies.collapseGroup(groupPos);  
            }  
            View v = listview_casestudies.getChildAt(childIndex);  
            if(v.getBottom() >= listview_casestudies.getBottom())   
                    return listview_casestudies.collapseGroup(groupPos);  
    }  
     
    long packedPos = listview_casestudies.getExpandableListPosition(listview_casestudies.getFirstVisiblePosition());  
    ExpandableListView.getPackedPositionChild(packedPos);  
    ExpandableListView.getPackedPositionGroup(packedPos);  
     
            // Refreshes the list rows; the return value below reports the group's current expanded
            // state, not the result of a collapse.
            adapter.notifyDataSetChanged();  
            return listview_casestudies.isGroupExpanded(groupPos); 

}  
	  

	/**
	 * Must run before the adapter is built in onCreate, since the adapter receives both
	 * collections.
	 */
	private void prepareData() {
		
		list_header_belowlevel=new HashMap<String, ArrayList<String>>();
		list_header_toplevel=new ArrayList<String>();

		list_header_toplevel.add("FirstChapter");
		list_header_toplevel.add("SecondChapter");
		list_header_toplevel.add("ThirdChapter");
		list_header_toplevel.add("FourthChapter");
		list_header_toplevel.add("FifthChapter");
		
		// A new child list is created before each group is filled, so each header maps to its own
		// four entries instead of all sharing one list.
		list_tempchilds=new ArrayList<String>();
		list_tempchilds.add("first Phase");
		list_tempchilds.add("second Phase");
		list_tempchilds.add("Third Phase");
		list_tempchilds.add("fourth Phase");
		
		
		// Headers are looked up by index so that each map key matches the header text shown in the
		// list exactly.
		list_header_belowlevel.put(list_header_toplevel.get(0), list_tempchilds);
		
		list_tempchilds=new ArrayList<String>();
		list_tempchilds.add("Sixth Phase");
		list_tempchilds.add("seventh Phase");
		list_tempchilds.add("Third Phase");
		list_tempchilds.add("fourth Phase");
		
		
		list_header_belowlevel.put(list_header_toplevel.get(1), list_tempchilds);
		
		list_tempchilds=new ArrayList<String>();
		list_tempchilds.add("Eighth Phase");
		list_tempchilds.add("second Phase");
		list_tempchilds.add("Third Phase");
		list_tempchilds.add("fourth Phase");
		
		
		list_header_belowlevel.put(list_header_toplevel.get(2), list_tempchilds);
		
		list_tempchilds=new ArrayList<String>();
		list_tempchilds.add("Ninth Phase");
		list_tempchilds.add("second Phase");
		list_tempchilds.add("Third Phase");
		list_tempchilds.add("fourth Phase");
		
		
		list_header_belowlevel.put(list_header_toplevel.get(3), list_tempchilds);
		
		list_tempchilds=new ArrayList<String>();
		list_tempchilds.add("Tenth Phase");
		list_tempchilds.add("second Phase");
		list_tempchilds.add("Third Phase");
		list_tempchilds.add("fourth Phase");
		
		
		list_header_belowlevel.put(list_header_toplevel.get(4), list_tempchilds);
		
	}

	
}
