/*
 * Backs a list of product rows, each showing a name, a labelled factory price and one image. Taps
 * on a row's edit and delete views are passed to optional callbacks together with that row's
 * entity. update swaps in a new list and redraws, and rows reuse their child views through a
 * ViewHolder stored in the row's tag.
 */
package com.gallevo.client.shop.manager.adapter;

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
import com.gallevo.client.shop.manager.entity.GCCPEntity;

import java.util.ArrayList;

public class GCCPAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Held by reference: update replaces it, and changes a caller makes to the same list appear
	 * after notifyDataSetChanged.
	 */
	private ArrayList<GCCPEntity> mList;
	private DeleteInterface deleteInterface;
	private EditInterface editInterface;

	private LayoutInflater mInflater;

	public GCCPAdapter(Context context, ArrayList<GCCPEntity> list) {
		super();
		mContext = context;
		mList = list;
		mInflater = LayoutInflater.from(mContext);
	}

	public void setmList(ArrayList<GCCPEntity> mList) {
		this.mList = mList;
	}

	public void update(ArrayList<GCCPEntity> mList) {
		setmList(mList);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public GCCPEntity getItem(int arg0) {
		return mList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The id comes from the entity's hashCode, not its position.
		return mList.get(arg0).hashCode();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and findViewById happen only for new rows; recycled rows get their views back
		// from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.gc_shop_manager_cp_item,
					null);
			holder.name = (TextView) convertView.findViewById(R.id.che_number); //名称
			holder.price = (TextView) convertView.findViewById(R.id.textView1); //出厂价
			holder.edit = (TextView) convertView.findViewById(R.id.textView6);
			holder.delete = (TextView) convertView.findViewById(R.id.textView5);
			holder.icon = (ImageView) convertView.findViewById(R.id.imageView1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The listeners below are set again on every bind so they capture this position's entity,
		// not the one the recycled row showed before.
		final GCCPEntity entity = mList.get(position);
		holder.name.setText(entity.getName());
		holder.price.setText("出厂价:"+entity.getPrice());
		// Only the last URL in the array is shown. A null or empty array shows the default image,
		// not the picture of the product this recycled row showed before.
		String url = "";
		if (entity.getImgurl() != null) {
			if (entity.getImgurl().length > 0) {
				url = entity.getImgurl()[entity.getImgurl().length-1];
			}
		}
		DemoApplication.imageLoader.displayImage(url, holder.icon, DemoApplication.options);
		holder.edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The callbacks are optional; with none set, the taps are ignored.
				if (editInterface != null) {
					editInterface.edit(entity);
				}
			}
		});
		holder.delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (deleteInterface != null) {
					deleteInterface.delede(entity);
				}

			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView price;
		TextView lenght;
		TextView lifang;
		TextView zaizhong;
		TextView edit;
		TextView delete;
		ImageView icon;
	}

	public interface DeleteInterface {
		void delede(GCCPEntity entity);
	}

	public void setDeleteInterface(DeleteInterface deleteInterface) {
		this.deleteInterface = deleteInterface;
	}

	public interface EditInterface {
		void edit(GCCPEntity entity);
	}

	public void setEditInterface(EditInterface editInterface) {
		this.editInterface = editInterface;
	}
}
