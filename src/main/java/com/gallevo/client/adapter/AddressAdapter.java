/*
 * Lists AddressEntity items as single-line text rows showing each name, for one level of the
 * region picker. update swaps in the list for another level and refreshes the attached list view.
 */
package com.gallevo.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallevo.client.domain.AddressEntity;

import java.util.ArrayList;

/**
 * 省、市、县列表，每行显示地区名
 */
public class AddressAdapter extends BaseAdapter {
	private ArrayList<AddressEntity> mList;
	private LayoutInflater inflater;

	public AddressAdapter(Context context, ArrayList<AddressEntity> list) {
		mList = list;
		inflater = LayoutInflater.from(context);
	}

	// 更新数据
	public void update(ArrayList<AddressEntity> list) {
		// The caller's list is kept as the same object, so later changes to it appear after the
		// next notifyDataSetChanged.
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public AddressEntity getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id stays tied to an item only until the list is
		// replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so a view is inflated only when none is offered for reuse, and the
		// text is set again on every bind.
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(mList.get(position).getName());
		return convertView;
	}
}
