/*
 * Binds SearchEntity results to list rows showing a photo, name, address line, distance, optional
 * price, up to four service labels and two badge icons. Rows are recycled through a ViewHolder
 * stored in the row's tag. Because of that, each bind must set every text and every visibility
 * again, which is why each optional view has both a VISIBLE and a GONE branch. update swaps the
 * list reference and redraws. getItem and getItemId read the same list by position.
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
import com.gallevo.client.domain.SearchEntity;

import java.util.ArrayList;

public class SearchAdapter extends BaseAdapter{

	private Context mContext;
	private ArrayList<SearchEntity> mList;
	private LayoutInflater mInflater;
	
	public SearchAdapter(Context mContext,ArrayList<SearchEntity> mList) {
		super();
		this.mContext = mContext;
		this.mList = mList;
		this.mInflater = LayoutInflater.from(this.mContext);
	}

	public void setmList(ArrayList<SearchEntity> mList) {
		this.mList = mList;
	}
	
	public void update(ArrayList<SearchEntity> list){
		setmList(list);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public SearchEntity getItem(int position) {
		return this.mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return this.mList.get(position).hashCode();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.search_item, null);
			holder.photo = (ImageView)convertView.findViewById(R.id.imageView1);
			holder.xy = (ImageView)convertView.findViewById(R.id.imageView2);
			holder.fmy = (ImageView)convertView.findViewById(R.id.imageView3);
			holder.name = (TextView)convertView.findViewById(R.id.textView1);
			holder.address = (TextView)convertView.findViewById(R.id.textView2);
			holder.price = (TextView)convertView.findViewById(R.id.money);
			holder.server1 = (TextView)convertView.findViewById(R.id.textView3);
			holder.server2 = (TextView)convertView.findViewById(R.id.textView4);
			holder.server3 = (TextView)convertView.findViewById(R.id.textView5);
			holder.server4 = (TextView)convertView.findViewById(R.id.textView6);
			holder.sign1 = (ImageView)convertView.findViewById(R.id.imageView7);
			holder.sign2 = (ImageView)convertView.findViewById(R.id.imageView8);
			holder.juli = (TextView)convertView.findViewById(R.id.jimi);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		SearchEntity entity = mList.get(position);
		// The photo is loaded with the shared display options held by DemoApplication.
		DemoApplication.imageLoader.displayImage(entity.getPhoto(), holder.photo,DemoApplication.options);
		holder.name.setText(entity.getName());
		// A service label is shown only when its text is non-null and non-empty. Otherwise it is
		// set to GONE, so it takes no space and a recycled row does not keep a label from the item
		// it showed before. The same rule applies to all four labels.
		if(entity.getServer1() != null && !"".equals(entity.getServer1())){
			holder.server1.setText(entity.getServer1());
			holder.server1.setVisibility(View.VISIBLE);
		}else{
			holder.server1.setVisibility(View.GONE);
		}
		if(entity.getServer2() != null && !"".equals(entity.getServer2())){
			holder.server2.setText(entity.getServer2());
			holder.server2.setVisibility(View.VISIBLE);
		}else{
			holder.server2.setVisibility(View.GONE);
		}
		if(entity.getServer3() != null && !"".equals(entity.getServer3())){
			holder.server3.setText(entity.getServer3());
			holder.server3.setVisibility(View.VISIBLE);
		}else{
			holder.server3.setVisibility(View.GONE);
		}
		if(entity.getServer4() != null && !"".equals(entity.getServer4())){
			holder.server4.setText(entity.getServer4());
			holder.server4.setVisibility(View.VISIBLE);
		}else{
			holder.server4.setVisibility(View.GONE);
		}
		// Only an exact empty string gives the fixed placeholder text. Any other value is appended
		// after a fixed prefix; for example "2km" is shown after that prefix.
		holder.juli.setText("".equals(entity.getJuli()) ? "暂无距离信息" :"距离我"+entity.getJuli());
		// getType must not be null, since equals is called on it. Type "1" puts the time value and
		// a fixed suffix before the address, for example time 3 and address X give "3天到  X", and
		// shows the price after a currency sign. Every other type shows the address alone and
		// hides the price.
		if(entity.getType().equals("1")){
			holder.address.setText(entity.getTime()+"天到  "+entity.getAddress());
			holder.price.setText("￥"+entity.getPoince());
			holder.price.setVisibility(View.VISIBLE);
		}else{
			holder.address.setText(entity.getAddress());
			holder.price.setVisibility(View.GONE);
		}
		// sign1 follows isXh and sign2 follows isFmy. Both are set on every bind for the same
		// recycling reason as the labels.
		if(entity.isXh()){
			holder.sign1.setVisibility(View.VISIBLE);
		}else{
			holder.sign1.setVisibility(View.GONE);
		}
		if(entity.isFmy()){
			holder.sign2.setVisibility(View.VISIBLE);
		}else{
			holder.sign2.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	
	class ViewHolder{
		ImageView photo,xy,fmy,sign1,sign2;
		TextView name,address,price,server1,server2,server3,server4,juli;
	}

}
