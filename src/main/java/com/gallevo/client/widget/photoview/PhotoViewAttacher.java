/*
 * Holds only the tap callback type that PhotoView calls with the view and touch coordinates.
 */
package com.gallevo.client.widget.photoview;

import android.view.View;

/**
 * PhotoView 的监听接口
 */
public class PhotoViewAttacher {

	/** 单击图片 */
	public interface OnViewTapListener {
		void onViewTap(View view, float x, float y);
	}
}
