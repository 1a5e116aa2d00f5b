/*
 * Lets the user pick up to Config.limit images from the device's media store. onCreate loads every
 * image path, newest first, and the grid shows them. Taps toggle paths in mSelected, and the done
 * button shows the count. done turns the selected paths, in tap order, into ImageBean objects and
 * returns them as "images" with RESULT_OK.
 */
package com.gallevo.client.picture.widget;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.gallevo.client.DemoApplication;
import com.gallevo.client.R;
import com.gallevo.client.activity.BaseActivity;
import com.gallevo.client.picture.entity.ImageBean;
import com.gallevo.client.picture.tools.Config;

import java.util.ArrayList;

/**
 * 从相册多选图片，最多 Config.limit 张，以 "images"（ImageBean 列表）返回
 */
public class PicSelectActivity extends BaseActivity {
	/**
	 * All image paths in grid order, filled once in onCreate, so a grid position indexes straight
	 * into this list.
	 */
	private ArrayList<String> mPaths = new ArrayList<String>();
	/**
	 * Selected paths in tap order. Taps toggle membership, so a path appears here at most once.
	 */
	private ArrayList<String> mSelected = new ArrayList<String>();
	private Button mDone;
	private GridAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pic_select);
		mDone = (Button) findViewById(R.id.btn_done);
		GridView grid = (GridView) findViewById(R.id.gridview);
		loadPictures();
		mAdapter = new GridAdapter();
		grid.setAdapter(mAdapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = mPaths.get(position);
				// Deselecting always works, even at the limit. With limit 9 and 9 chosen, tapping
				// a chosen image drops the count to 8, while tapping a new one only shows the
				// toast and the count stays 9.
				if (mSelected.contains(path)) {
					mSelected.remove(path);
				} else if (mSelected.size() >= Config.limit) {
					Toast.makeText(PicSelectActivity.this, "最多只能选择" + Config.limit + "张图片", Toast.LENGTH_SHORT).show();
					return;
				} else {
					mSelected.add(path);
				}
				// The label is set only after a change, so until the first tap it shows whatever
				// text the layout gives.
				mDone.setText("完成(" + mSelected.size() + "/" + Config.limit + ")");
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	/** 查询相册里的图片，新的在前 */
	private void loadPictures() {
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves mPaths empty, and the grid shows nothing.
		if (cursor == null) {
			return;
		}
		try {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				// Rows without a DATA value are skipped, so every stored path is non-null.
				if (path != null) {
					mPaths.add(path);
				}
			}
		} finally {
			cursor.close();
		}
	}

	/**
	 * Has the public (View) shape that a layout onClick attribute needs. With nothing selected it
	 * still returns RESULT_OK with an empty list rather than cancelling.
	 */
	public void done(View v) {
		ArrayList<ImageBean> images = new ArrayList<ImageBean>();
		for (String path : mSelected) {
			images.add(new ImageBean(path));
		}
		setResult(RESULT_OK, new Intent().putExtra("images", images));
		finish();
	}

	class GridAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mPaths.size();
		}

		@Override
		public Object getItem(int position) {
			return mPaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView iv = (ImageView) convertView;
			if (iv == null) {
				iv = new ImageView(PicSelectActivity.this);
				// Each cell is a third of the screen width: a screen 1080 px wide gives 360 px
				// squares.
				int side = getResources().getDisplayMetrics().widthPixels / 3;
				iv.setLayoutParams(new AbsListView.LayoutParams(side, side));
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// The 8 px padding is where the background colour shows, so the selection reads as
				// a border around the picture.
				iv.setPadding(8, 8, 8, 8);
			}
			String path = mPaths.get(position);
			// 选中的图片显示蓝色边框
			iv.setBackgroundColor(mSelected.contains(path) ? getResources().getColor(R.color.top_bar_normal_bg) : Color.TRANSPARENT);
			DemoApplication.imageLoader.displayImage("file://" + path, iv, DemoApplication.options);
			return iv;
		}
	}
}
