/*
 * Full-screen image viewer: the intent supplies a list of image URLs and a start index, and a
 * ViewPager shows one zoomable PhotoView per URL. Each page loads its full-size image through the
 * app's shared image loader, showing a progress view until the load completes or fails. A label
 * tracks the current page as "n/total", and a tap anywhere on a page closes the activity.
 */
package com.gallevo.client.picture.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallevo.client.DemoApplication;
import com.gallevo.client.R;
import com.gallevo.client.picture.view.ScrollViewPager;
import com.gallevo.client.widget.photoview.PhotoView;
import com.gallevo.client.widget.photoview.PhotoViewAttacher;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;

/**
 * 大图Gallery
 * 
 */
public class PhotoGallery extends Activity{
	private ViewPager vp;
	private ArrayList<String> images;
	/*** 当前位置*/
	private int s_position;
	private TextView tv_index;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_gallery);
		context = this;
		
		Intent intent = getIntent();
		s_position = intent.getIntExtra("s_position", 0);
		images = intent.getStringArrayListExtra("images");
		// Without a list there is nothing to page through, so the activity closes before any view
		// is set up.
		if(images == null) {
			finish();
			return;
		}
		initView();
	}

	private void initView() {
		// The cast requires the vp view in the layout to be a ScrollViewPager; the code then uses
		// only the plain ViewPager API.
		vp = (ScrollViewPager) findViewById(R.id.vp);
		tv_index = (TextView) findViewById(R.id.tv_index);
		
		// The adapter is set before setCurrentItem so the pager has pages to jump to. Example:
		// s_position 2 with 5 images shows page 3 and "3/5", while 7 stays on page 1 and shows
		// "1/5". An empty list passes the null check and shows "1/0".
		vp.setAdapter(new PhotoAdapter());
		
		// 如果选择的是第几个图片
		if(s_position > -1 && s_position < images.size()) {
			vp.setCurrentItem(s_position);
			tv_index.setText(String.valueOf(s_position + 1) + "/" + images.size());
		} else {
			tv_index.setText(String.valueOf(1) + "/" + images.size());
		}
		
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// arg0 is zero-based, hence the +1.
				tv_index.setText(String.valueOf(arg0 + 1) + "/" + images.size());
			}
			
		});
	}
	
	class PhotoAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page key is the inflated view itself, so identity comparison matches a page to
			// its key.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes a page the pager no longer keeps; if the pager needs it again,
			// instantiateItem inflates a new one.
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Strips thumbnail size markers to get the full-size URL, e.g. "a_200_200.jpg" becomes
			// "a.jpg".
			String url = images.get(position).replace("_200_200", "").replace("_100_100", "");
			View view=View.inflate(context, R.layout.item_gallery, null);
			final PhotoView iv = (PhotoView) view.findViewById(R.id.iv_image);
			final View pg = view.findViewById(R.id.progress);
			// Tapping the photo and tapping the page around it both close the gallery.
			iv.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
				@Override
				public void onViewTap(View view, float x, float y) {
					finish();
				}
			});
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			
			DemoApplication.imageLoader.displayImage(url, iv,new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					iv.setVisibility(View.VISIBLE);
					// 加载资源失败
					iv.setImageResource(R.drawable.logo);
					pg.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					// The progress view hides only on completion or failure; a cancelled load
					// leaves it showing.
					iv.setVisibility(View.VISIBLE);
					pg.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
			// Each page fills the pager in both width and height.
			container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// The returned view is the key the pager later passes to isViewFromObject and
			// destroyItem.
			return view;
		}
	}
}
