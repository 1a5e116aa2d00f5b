/*
 * Binds AZTypeEntity items to grid cells that show the name, styled by isSelect. The adapter never
 * changes the selection itself. A tap on a cell's text calls the ItemClickListener with the
 * position and the entity. The owner then has to flip isSelect and call update or
 * notifyDataSetChanged for the new style to appear.
 */
package com.gallevo.client.shop.manager.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallevo.client.R;
import com.gallevo.client.shop.manager.entity.AZTypeEntity;

import java.util.ArrayList;

/**
 * 安装/维修类型的网格：每格显示类型名称，选中的格子为蓝底白字，未选中的为灰底深色字。
 * 点击只交给 ItemClickListener，没有设置时点击不做任何事。
 */
public class SFAZAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<AZTypeEntity> mList;
	private ItemClickListener listener;
	private LayoutInflater mInflater;

	public SFAZAdapter(Context context, ArrayList<AZTypeEntity> list) {
		super();
		mContext = context;
		mList = list;
		mInflater = LayoutInflater.from(mContext);
	}

	public void update(ArrayList<AZTypeEntity> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public AZTypeEntity getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TextView name;
		if (convertView == null) {
			// Inflated with a null parent, so the root layout params of the item layout are
			// ignored and the grid's defaults apply.
			convertView = mInflater.inflate(R.layout.sf_shop_manager_type_item, null);
		}
		name = (TextView) convertView.findViewById(R.id.type_name);
		final AZTypeEntity entity = mList.get(position);
		name.setText(entity.getName());
		// Both styles are set on every bind because cells are recycled. Otherwise a reused cell
		// would keep the previous item's colours.
		if (entity.isSelect()) {
			name.setBackgroundResource(R.drawable.app_color_blue_radius_p5);
			name.setTextColor(Color.parseColor("#FFFFFF"));
		} else {
			name.setBackgroundResource(R.drawable.app_color_gay_radius_p5);
			name.setTextColor(Color.parseColor("#333333"));
		}
		// A new listener on each bind captures this bind's position and entity, so a recycled cell
		// reports the item it currently shows.
		name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.click(position, entity);
				}
			}
		});
		return convertView;
	}

	public interface ItemClickListener {
		void click(int position, AZTypeEntity entity);
	}

	/**
	 * Can be set or replaced at any time. The click handlers read the field only when a tap
	 * happens, so rows already on screen use the newest listener.
	 */
	public void setListener(ItemClickListener listener) {
		this.listener = listener;
	}
}
