/*
 * Behaves as a plain ViewPager. Its only constructor takes (Context, AttributeSet), the one used
 * when it is inflated from layout XML.
 */
package com.gallevo.client.picture.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 大图浏览用的 ViewPager
 */
public class ScrollViewPager extends ViewPager {

	public ScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
