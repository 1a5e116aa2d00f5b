/*
 * Feeds the picture grid from a list of local file paths. A tap on the trailing cell calls
 * PictureListener. A tap on a picture opens the gallery through ApiClient with the whole list and
 * that position, and its delete icon reports the position to DeletedListener. The two setListener
 * overloads are told apart by argument type.
 */
package com.gallevo.client.shop.manager.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.gallevo.client.DemoApplication;
import com.gallevo.client.R;
import com.gallevo.client.utils.ApiClient;

import java.util.ArrayList;

/**
 * 选择图片时的gridview适配器, 末尾一格为添加按钮
 *
 */
public class PictureAdapter extends BaseAdapter {

	private ArrayList<String> mList;
	private LayoutInflater mInflater;
	private Context mContext;
	private PictureListener listener;
    private DeletedListener delistener;
	public PictureAdapter(Context cxt,ArrayList<String> list) {
		mContext = cxt;
		mInflater = LayoutInflater.from(mContext);
		mList = list;
	}

	@Override
	public int getCount() {
		// One extra cell for the add button: 3 paths give 4 cells, with positions 0 to 2 as
		// pictures and 3 as the add cell.
		return mList.size() + 1;
	}

	@Override
	public Object getItem(int arg0) {
		// No item object or stable id is offered; the callbacks carry positions instead.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(final int position, View arg1, ViewGroup arg2) {
		// A fresh view is inflated on every call and the recycled one is ignored, so no listener
		// or image carries over between cells.
		View v = mInflater.inflate(R.layout.item_image_grid, null);
		ImageView iv_image = (ImageView) v.findViewById(R.id.iv_image);
		ImageView iv_del = (ImageView) v.findViewById(R.id.iv_del);
		if (position == mList.size()) {
			iv_image.setImageBitmap(BitmapFactory.decodeResource(
					mContext.getResources(), R.drawable.add_pic));
			iv_del.setVisibility(View.GONE);
			// With nine paths the add cell is at position 9 and is hidden, so the grid offers no
			// way to add a tenth picture.
			if (position == 9) {
				iv_image.setVisibility(View.GONE);
				iv_del.setVisibility(View.GONE);
			}
			
			iv_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener!= null) {
						listener.click();
					}
				}
			});
		} else {
			final String url =  mList.get(position);
			DemoApplication.imageLoader.displayImage("file://"+url, iv_image, DemoApplication.options);
			iv_image.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				  ApiClient.startPhotoGalleryActivity(mContext, mList, position);	
				}
			});
                iv_del.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (delistener!= null) {
						// Only the position is reported; the grid changes only once the receiver
						// updates the list and the adapter is refreshed.
						delistener.delete(position);
					}
					
				}
			});
		}
		return v;
	}

	public interface PictureListener{
		void click();
	}
	public void setListener(PictureListener listener) {
		this.listener = listener;
	}
	public interface DeletedListener{
		void delete(int position);
	}
	/**
	 * Same name as the overload above; the argument's type decides which field is set.
	 */
	public void setListener(DeletedListener listener) {
		this.delistener = listener;
	}
}
