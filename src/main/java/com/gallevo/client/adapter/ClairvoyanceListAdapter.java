/*
 * Adapts a list of ClairvoyanceEntity items, with an optional first row that shows a count string.
 * When mCount is non-null, position 0 is that header and every entity shifts down by one.
 * getCount, getItem, getItemId and getView all apply this same offset. getView treats a recycled
 * LinearLayout as a header view and a RelativeLayout as an entity row, and inflates a fresh view
 * whenever the type does not fit the position.
 */
package com.gallevo.client.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallevo.client.DemoApplication;
import com.gallevo.client.R;
import com.gallevo.client.domain.ClairvoyanceEntity;

import java.util.ArrayList;

public class ClairvoyanceListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	private ArrayList<ClairvoyanceEntity> mList;
	
	/**
	 * Null means there is no header row; the string is only displayed, never parsed.
	 */
	private String mCount;
	public ClairvoyanceListAdapter(Context context,ArrayList<ClairvoyanceEntity> list,String count){
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		this.mList = list;
		this.mCount = count;
	}
	public void setmList(ArrayList<ClairvoyanceEntity> mList) {
		this.mList = mList;
	}
	/**
	 * Only the entity list is replaced; the header count stays as it was given to the constructor.
	 */
	public void update(ArrayList<ClairvoyanceEntity> list){
		setmList(list);
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		if(mCount != null){
			// For example, 3 entities and a count give 4 rows.
			return mList.size()+1;
		}else{
			return mList.size();
		}
	}

	@Override
	public Object getItem(int position) {
		if(mCount != null && position==0){
			return mCount;
		}else{
			return mList.get(mCount != null ? position - 1 : position);
		}
	}

	@Override
	public long getItemId(int position) {
		if(mCount != null && position==0){
			// The header always gets the fixed id 1, and each entity's id is its hashCode.
			return 1L;
		}else{
			return mList.get(mCount != null ? position - 1 : position).hashCode();
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(mCount != null && position==0){
			if(convertView==null){
				convertView = mInflater.inflate(R.layout.my_cairvoyance_list_item_head, null);
				TextView countTextView = (TextView) convertView.findViewById(R.id.textView3);
				// The count is written on every header path, so a reused header also shows the
				// current mCount.
				countTextView.setText(mCount);
			}else if(convertView instanceof LinearLayout){
				TextView countTextView = (TextView) convertView.findViewById(R.id.textView3);
				countTextView.setText(mCount);
			}else{
				convertView = mInflater.inflate(R.layout.my_cairvoyance_list_item_head, null);
				TextView countTextView = (TextView) convertView.findViewById(R.id.textView3);
				countTextView.setText(mCount);
			}
		}else{
			ViewHolder viewHolder;
			if(convertView==null){
				convertView = mInflater.inflate(R.layout.cairvoyance_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.avatar = (ImageView) convertView.findViewById(R.id.imageView1);
				viewHolder.name = (TextView) convertView.findViewById(R.id.textView1);
				viewHolder.play = (TextView) convertView.findViewById(R.id.bfcs);
				viewHolder.talk = (TextView) convertView.findViewById(R.id.lycs);
				viewHolder.live = (TextView) convertView.findViewById(R.id.sccs);
				convertView.setTag(viewHolder);
			}else if(convertView instanceof RelativeLayout){
				viewHolder = (ViewHolder) convertView.getTag();
			}else{
				convertView = mInflater.inflate(R.layout.cairvoyance_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.avatar = (ImageView) convertView.findViewById(R.id.imageView1);
				viewHolder.name = (TextView) convertView.findViewById(R.id.textView1);
				viewHolder.play = (TextView) convertView.findViewById(R.id.bfcs);
				viewHolder.talk = (TextView) convertView.findViewById(R.id.lycs);
				viewHolder.live = (TextView) convertView.findViewById(R.id.sccs);
				convertView.setTag(viewHolder);
			}
			ClairvoyanceEntity entity ;
			// With a header, position 4 reads mList index 3.
			if(mCount != null){
				entity = mList.get(position-1);
			}else{
				entity = mList.get(position);
			}
			
			// When there is no thumbnail, the image view keeps whatever the recycled row last
			// showed.
			if(entity.getThumb()!=null && viewHolder.avatar != null){
				DemoApplication.imageLoader.displayImage(entity.getThumb(), viewHolder.avatar,DemoApplication.options);
			}
			viewHolder.name.setText(entity.getName());
			// Appending "" turns each count into a String, so setText shows it as text.
			viewHolder.play.setText(entity.getPlaycount()+"");
			viewHolder.talk.setText(entity.getComment()+"");
			viewHolder.live.setText(entity.getLives()+"");
		}
		return convertView;
	}
	class ViewHolder{
		ImageView avatar;
		TextView name;
		TextView play;
		TextView talk;
		TextView live;
	}
}
