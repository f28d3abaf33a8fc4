/*
 * Feeds an Android ExpandableListView from two structures: an ordered list of group titles and a
 * map from each title to its list of child strings. Every count and item lookup first takes the
 * title at the group position and then looks that title up in the map. So each title in the list
 * needs a map entry, or the child calls throw a NullPointerException. Both row builders reuse a
 * recycled view when one is passed in and inflate a fresh row otherwise. They then write the same
 * string into both text fields of the row.
 */
package com.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ps.knights.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ExpandableListAdapter extends BaseExpandableListAdapter
{
	Context context;
	ArrayList<String> list_header_toplevel;
	HashMap<String, ArrayList<String>> list_header_belowlevel;

	public ExpandableListAdapter(Context context, ArrayList<String> list_header_toplevel, HashMap<String, ArrayList<String>> list_header_belowlevel)
	{
		this.context = context;
		this.list_header_belowlevel = list_header_belowlevel;
		this.list_header_toplevel = list_header_toplevel;
	}

	@Override
	public int getGroupCount()
	{
		return this.list_header_toplevel.size();
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		return this.list_header_belowlevel.get(this.list_header_toplevel.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition)
	{
		return this.list_header_toplevel.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		return this.list_header_belowlevel.get(this.list_header_toplevel.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		return (long) groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		// Child ids repeat across groups: child 1 of group 0 and child 1 of group 3 both get id 1.
		return childPosition;
	}

	@Override
	public boolean hasStableIds()
	{
		// False matches ids that are only positions, which shift whenever the lists change.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		final String headerTitle = (String) getGroup(groupPosition);
		if (convertView == null)
		{
			LayoutInflater infalInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflating with a null parent means the row root's own layout_ attributes are not
			// applied.
			convertView = infalInflater.inflate(R.layout.layout_parentview_expandablelist, null);
		}

		TextView text_header = (TextView) convertView.findViewById(R.id.text_header);
		TextView text_subheader = (TextView) convertView.findViewById(R.id.text_subheader);
		text_header.setText(headerTitle);
		text_subheader.setText(headerTitle);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
	{
		final String childText = (String) getChild(groupPosition, childPosition);
		if (convertView == null)
		{
			LayoutInflater infalInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.layout_childview_expandablelist, null);
		}

		TextView text_childheader = (TextView) convertView.findViewById(R.id.text_childheader);
		TextView text_childsubheader = (TextView) convertView.findViewById(R.id.text_childsubheader);
		text_childheader.setText(childText);
		text_childsubheader.setText(childText);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}

}
