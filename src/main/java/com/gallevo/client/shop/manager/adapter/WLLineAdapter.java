/*
 * Binds WLLineEntity rows into a cached ViewHolder and builds the route, transport and price text
 * from the entity's getters. Edit and delete taps pass the row's entity to the EditInterface and
 * DeleteInterface set by the owner. The adapter changes no data itself, so the owner changes or
 * removes the entry and calls update to redraw.
 */
package com.gallevo.client.shop.manager.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallevo.client.R;
import com.gallevo.client.shop.manager.entity.WLLineEntity;

import java.util.ArrayList;

/**
 * 专线列表：发货站到到站、运输方式与天数、四种货物的价格，每行有编辑和删除。编辑和删除交给下面设置的回调。
 */
public class WLLineAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<WLLineEntity> mList;
	/**
	 * Both callbacks are read only when a button is tapped, so they must be set before the first
	 * edit or delete tap; they may be set after the adapter is attached.
	 */
	private DeleteInterface deleteInterface;
	private EditInterface editInterface;
	private LayoutInflater mInflater;

	public WLLineAdapter(Context context, ArrayList<WLLineEntity> list) {
		super();
		mContext = context;
		mList = list;
		mInflater = LayoutInflater.from(mContext);
	}

	public void update(ArrayList<WLLineEntity> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public WLLineEntity getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with a null parent, so the root layout params of the item layout are
			// ignored and the list's defaults apply.
			convertView = mInflater.inflate(R.layout.wl_shop_manager_line_item, null);
			holder.line = (TextView) convertView.findViewById(R.id.textView1);
			holder.type = (TextView) convertView.findViewById(R.id.textView2);
			holder.price = (TextView) convertView.findViewById(R.id.textView3);
			// edit is textView6 and delete is textView5; swapping these ids would swap the two
			// actions.
			holder.edit = (TextView) convertView.findViewById(R.id.textView6);
			holder.delete = (TextView) convertView.findViewById(R.id.textView5);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final WLLineEntity entity = mList.get(position);
		// Example: fahuozhan "广州" and daozhan "上海" give "广州 → 上海"; ysfs "汽运" and tianshu "3" give
		// "汽运  3天到".
		holder.line.setText(entity.getFahuozhan() + " → " + entity.getDaozhan());
		holder.type.setText(entity.getYsfs() + "  " + entity.getTianshu() + "天到");
		// Prices are shown exactly as given, with no units or formatting, and a null price prints
		// as "null".
		holder.price.setText("轻货:" + entity.getQinghuo() + "  重货:" + entity.getZhognhuo()
				+ "  玻璃:" + entity.getBoli() + "  大理石:" + entity.getDalishi());
		// 每次绑定都重设监听，复用的行作用于当前条目
		holder.edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				editInterface.edit(entity);
			}
		});
		holder.delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteInterface.delede(entity);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView line;
		TextView type;
		TextView price;
		TextView edit;
		TextView delete;
	}

	/**
	 * Called with the tapped row's entity. Removing it from the list and redrawing are left to the
	 * implementer.
	 */
	public interface DeleteInterface {
		void delede(WLLineEntity entity);
	}

	public void setDeleteInterface(DeleteInterface deleteInterface) {
		this.deleteInterface = deleteInterface;
	}

	/**
	 * Called with the same object the adapter holds, so changes made to it show on the next bind.
	 */
	public interface EditInterface {
		void edit(WLLineEntity entity);
	}

	public void setEditInterface(EditInterface editInterface) {
		this.editInterface = editInterface;
	}
}
