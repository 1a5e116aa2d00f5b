/*
 * Backs a list of entity rows showing car id, type, length, cubage, load and an image. Taps on
 * edit and delete are passed to optional callbacks with the row's entity. update swaps in a new
 * list and redraws, and rows reuse their child views through a ViewHolder kept in each row's tag.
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
import com.gallevo.client.shop.manager.entity.SFpeisongEntity;

import java.util.ArrayList;

public class SFPSAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Held by reference: update replaces it, and edits a caller makes to the same list appear
	 * after notifyDataSetChanged.
	 */
	private ArrayList<SFpeisongEntity> mList;
	private DeleteInterface deleteInterface;
	private EditInterface editInterface;

	private LayoutInflater mInflater;

	public SFPSAdapter(Context context, ArrayList<SFpeisongEntity> list) {
		super();
		mContext = context;
		mList = list;
		mInflater = LayoutInflater.from(mContext);
	}

	public void setmList(ArrayList<SFpeisongEntity> mList) {
		this.mList = mList;
	}

	public void update(ArrayList<SFpeisongEntity> mList) {
		setmList(mList);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public SFpeisongEntity getItem(int arg0) {
		return mList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The id is the entity's hashCode, not its position.
		return mList.get(arg0).hashCode();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are inflated and looked up only for new rows; recycled rows get theirs from the
		// tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.sf_shop_manager_peisong_item,
					null);
			holder.number = (TextView) convertView.findViewById(R.id.che_number);
			holder.type = (TextView) convertView.findViewById(R.id.che_type);
			holder.lenght = (TextView) convertView
					.findViewById(R.id.che_lenght);
			holder.lifang = (TextView) convertView.findViewById(R.id.che_lifang);
			holder.zaizhong = (TextView) convertView
					.findViewById(R.id.che_weight);
			holder.edit = (TextView) convertView.findViewById(R.id.textView6);
			holder.delete = (TextView) convertView.findViewById(R.id.textView5);
			holder.icon = (ImageView) convertView.findViewById(R.id.imageView1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final SFpeisongEntity entity = mList.get(position);
		// Appending "" makes a String whatever the id's type, so setText always gets it as text.
		holder.number.setText(entity.getCarid()+"");
		holder.type.setText(entity.getCartype());
		holder.lenght.setText(entity.getCarlength());
		holder.lifang.setText(entity.getCubage());
		holder.zaizhong.setText(entity.getWagonload());
		// No display options are passed, so the loader's defaults apply to this image.
		DemoApplication.imageLoader.displayImage(entity.getCarimg(), holder.icon);
		// The listeners are set again on each bind so they act on this position's entity, not an
		// earlier one from the recycled row.
		holder.edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (editInterface != null) {
					editInterface.edit(entity);
				}
			}
		});
		holder.delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The callbacks are optional; with none set, the taps do nothing.
				if (deleteInterface != null) {
					deleteInterface.delede(entity);
				}

			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView number;
		TextView type;
		TextView lenght;
		TextView lifang;
		TextView zaizhong;
		TextView edit;
		TextView delete;
		ImageView icon;
	}

	public interface DeleteInterface {
		void delede(SFpeisongEntity entity);
	}

	public void setDeleteInterface(DeleteInterface deleteInterface) {
		this.deleteInterface = deleteInterface;
	}

	public interface EditInterface {
		void edit(SFpeisongEntity entity);
	}

	public void setEditInterface(EditInterface editInterface) {
		this.editInterface = editInterface;
	}
}
