/*
 * Binds a list of available videos to rows that show the title, the play duration and a thumbnail,
 * which ImageLoader1 loads from the item's thumbnail value. Rows are recycled through a ViewHolder
 * kept in each view's tag. A row tap is passed by position to the owning activity, which must be
 * an Activity_VideosList.
 */
package com.ps.knights;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.util.Pojo_AvailableVideos;

import java.util.ArrayList;

public class LazyImageLoadAdapter extends BaseAdapter implements View.OnClickListener {

	private Activity activity;
	public ImageLoader1 imageLoader;
	/**
	 * Static, so every instance shares the inflater set by the most recent constructor.
	 */
	private static LayoutInflater inflater = null;
    private ArrayList<Pojo_AvailableVideos> list_availableVideos;

	public LazyImageLoadAdapter(Activity a, ArrayList<Pojo_AvailableVideos> list_availableVideos)
	{
		activity = a;
		this.list_availableVideos = list_availableVideos ;
		
		
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader1(activity.getApplicationContext());
	}

	public int getCount() {
		return list_availableVideos.size();
	}

	/**
	 * Returns the position itself, not the video item; callers that need the data must index
	 * list_availableVideos.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent)
	{
		View  vi = convertView;
		
		ViewHolder holder;
		// Only a new row is inflated and searched for its child views; a recycled row reuses the
		// holder stored in its tag.
		if (convertView == null)
		{
			vi = inflater.inflate(R.layout.list_videoslist, null);
			holder = new ViewHolder();
			
			holder.img_thumbnail=(ImageView) vi.findViewById(R.id.img_video);
			holder.text_videotitle = (TextView)vi.findViewById(R.id.text_videoTitle);
			holder.text_playduration = (TextView)vi.findViewById(R.id.text_playduration);
			vi.setTag(holder);
	    }
		else
		{
			holder = (ViewHolder) vi.getTag();
		    
		}
		
		holder.text_playduration.setText(list_availableVideos.get(position).getPlay_duration());
		holder.text_videotitle.setText(list_availableVideos.get(position).getVideo_title());
		imageLoader.DisplayImage(list_availableVideos.get(position).getImg_thumbnail(), holder.img_thumbnail);
		// A new listener is attached on every bind, so a recycled row reports its current position
		// rather than the one it first showed.
		vi.setOnClickListener(new OnItemClickListener(position));

		return vi;
	}

	

	public static class ViewHolder{
				
		TextView text_certificationprovider;
		ImageView img_thumbnail;
		TextView text_playduration,text_videotitle;
	}
	
	private class OnItemClickListener implements View.OnClickListener {   
		private int mPosition;

		OnItemClickListener(int position){
			mPosition = position;
		}

		public void onClick(View arg0) {

			// The cast throws ClassCastException if the adapter was built with any other activity.
			Activity_VideosList sct = (Activity_VideosList)activity;
			sct.onItemClick(mPosition);    	

		}   
	}

	@Override
	public void onClick(View v) {
	}
}
