/*
 * ImageView that, once an OnViewTapListener is set, sends all touches to a GestureDetector and
 * reports single taps with their coordinates; without a listener, touches take the ordinary
 * ImageView path.
 */
package com.gallevo.client.widget.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 大图 ImageView，单击时回调 OnViewTapListener
 */
public class PhotoView extends ImageView {
	private PhotoViewAttacher.OnViewTapListener mViewTapListener;
	private final GestureDetector mDetector;

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true for the down event keeps the detector receiving the gesture,
				// without which it never reports a tap.
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (mViewTapListener != null) {
					mViewTapListener.onViewTap(PhotoView.this, e.getX(), e.getY());
				}
				return true;
			}
		});
	}

	public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
		mViewTapListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mViewTapListener != null) {
			// The detector's result is returned directly, so ImageView's own touch handling is
			// skipped while a listener is set.
			return mDetector.onTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}
}
