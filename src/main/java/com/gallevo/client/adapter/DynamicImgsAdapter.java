/*
 * Feeds a grid or list with case-photo URLs. Each cell is an ImageView built in code and filled
 * through the app-wide image loader with its shared display options.
 */
package com.gallevo.client.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.gallevo.client.DemoApplication;

/**
 * 服务案例图片
 */
public class DynamicImgsAdapter extends BaseAdapter {
	private Context mContext;
	private String[] mUrls;

	public DynamicImgsAdapter(Context context, String[] urls) {
		mContext = context;
		mUrls = urls;
	}

	@Override
	public int getCount() {
		return mUrls.length;
	}

	@Override
	public String getItem(int position) {
		return mUrls[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(mContext);
			// Converts 90dp to pixels. On a density-2.0 screen this gives (int)(90 * 2.0) = 180 px
			// of height, while the width fills the column.
			int size = (int) (90 * mContext.getResources().getDisplayMetrics().density);
			imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		// Also runs for recycled views, so every bind passes the URL for the current position.
		DemoApplication.imageLoader.displayImage(mUrls[position], imageView, DemoApplication.options);
		return imageView;
	}
}
