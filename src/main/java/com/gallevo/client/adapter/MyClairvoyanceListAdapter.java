/*
 * Binds a list of ClairvoyanceEntity records to list rows, each showing one image and four text
 * fields from a single inflated row layout. The constructor and update both hand in the backing
 * list, and the adapter keeps that list by reference. getView reuses recycled rows through a
 * ViewHolder stored in the row's tag, so findViewById runs only when a row is first inflated.
 */
package com.gallevo.client.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevo.client.DemoApplication;
import com.gallevo.client.R;
import com.gallevo.client.domain.ClairvoyanceEntity;

import java.util.ArrayList;

public class MyClairvoyanceListAdapter extends BaseAdapter{
	
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<ClairvoyanceEntity> mList;
	

	public MyClairvoyanceListAdapter(Context mContext,ArrayList<ClairvoyanceEntity> mList) {
		super();
		this.mContext = mContext;
		this.mInflater = LayoutInflater.from(this.mContext);
		this.mList = mList;
	}
	
	public void setmList(ArrayList<ClairvoyanceEntity> mList) {
		this.mList = mList;
	}

	/**
	 * Swaps the backing list and calls notifyDataSetChanged, so the widget asks getCount again and
	 * rebinds the visible rows. setmList alone changes the data without a redraw.
	 */
	public void update(ArrayList<ClairvoyanceEntity> list){
		setmList(list);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public ClairvoyanceEntity getItem(int position) {
		return this.mList.get(position);
	}

	/**
	 * The id is the entity's hashCode, so it is only as stable as that entity's hashCode.
	 */
	@Override
	public long getItemId(int position) {
		return this.mList.get(position).hashCode();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			// With a null parent, the layout parameters on the row layout's root are not applied.
			// The annotation on the method silences the lint warning about this.
			convertView = mInflater.inflate(R.layout.cairvoyance_list_item, null);
			holder.avatar = (ImageView)convertView.findViewById(R.id.imageView1);
			holder.name = (TextView)convertView.findViewById(R.id.textView1);
			holder.play = (TextView)convertView.findViewById(R.id.bfcs);
			holder.talk = (TextView)convertView.findViewById(R.id.lycs);
			holder.live = (TextView)convertView.findViewById(R.id.sccs);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
			
		}
		ClairvoyanceEntity entity = mList.get(position);
		DemoApplication.imageLoader.displayImage(entity.getThumb(), holder.avatar);
		holder.name.setText(entity.getName());
		// Appending an empty string turns each value into text. An int passed straight to setText
		// would be read as a string resource id.
		holder.play.setText(entity.getPlaycount()+"");
		holder.talk.setText(entity.getComment()+"");
		holder.live.setText(entity.getLives()+"");
		return convertView;
	}
	
	class ViewHolder{
		
		ImageView avatar;
		TextView name,play,talk,live;
		
	}



}
