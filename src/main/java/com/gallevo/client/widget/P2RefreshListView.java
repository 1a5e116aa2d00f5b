/*
 * ListView that turns a downward drag from the top into a refresh request and an idle stop at the
 * last row into a load-more request. Touch handling records a start Y only while the first visible
 * position is 0; a drag past mPull pixels changes the header prompt, and releasing past it sets
 * mRefreshing and calls onRefresh. mRefreshing and mLoading block repeated callbacks until the
 * owner calls onRefreshComplete or onLoadMoreComplete.
 */
package com.gallevo.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的 ListView。顶部固定一个头部行，所以数据从 position 1 开始。
 */
public class P2RefreshListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	/** 下拉超过这个距离（dp）才刷新 */
	private static final int PULL_DP = 60;

	private TextView mHeader;
	private OnRefreshListener mRefreshListener;
	private OnLoadMoreListener mLoadMoreListener;
	private boolean mRefreshing;
	private boolean mLoading;
	private float mDownY = -1;
	private int mPull;

	public P2RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Converts the threshold to pixels: at density 2.0, 60 dp is 120 px, and the header
		// padding below is a sixth of that, 20 px.
		mPull = (int) (PULL_DP * context.getResources().getDisplayMetrics().density);
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		int pad = mPull / 6;
		mHeader.setPadding(0, pad, 0, pad);
		mHeader.setText("下拉刷新");
		// The header is added as not selectable, and it counts in getCount, which is why data rows
		// start at position 1.
		addHeaderView(mHeader, null, false);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void setOnLoadListener(OnLoadMoreListener listener) {
		mLoadMoreListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// -1 means no drag is being tracked, since the list was not at its top when touched.
			mDownY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag that began mid-list starts counting from the point where the list reaches its
			// top.
			if (mDownY < 0 && getFirstVisiblePosition() == 0) {
				mDownY = ev.getY();
			}
			if (mDownY >= 0 && !mRefreshing) {
				mHeader.setText(ev.getY() - mDownY > mPull ? "松开刷新" : "下拉刷新");
			}
			break;
		case MotionEvent.ACTION_UP:
			// The top is checked again at release, so a drag that scrolled the list away from the
			// top does not refresh.
			if (mDownY >= 0 && !mRefreshing && getFirstVisiblePosition() == 0
					&& ev.getY() - mDownY > mPull) {
				mRefreshing = true;
				mHeader.setText("正在刷新...");
				if (mRefreshListener != null) {
					mRefreshListener.onRefresh();
				}
			} else if (!mRefreshing) {
				mHeader.setText("下拉刷新");
			}
			mDownY = -1;
			break;
		case MotionEvent.ACTION_CANCEL:
			mDownY = -1;
			break;
		}
		// Every event still goes to ListView, so normal scrolling works alongside the pull
		// tracking.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires only when scrolling stops with the last item showing and at least one item besides
		// the header, and not while a previous load is unfinished.
		if (scrollState == SCROLL_STATE_IDLE && !mLoading && mLoadMoreListener != null
				&& getCount() > getHeaderViewsCount()
				&& getLastVisiblePosition() == getCount() - 1) {
			mLoading = true;
			mLoadMoreListener.onLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/** 刷新完成 */
	public void onRefreshComplete() {
		mRefreshing = false;
		mHeader.setText("下拉刷新");
	}

	/** 加载更多完成 */
	public void onLoadMoreComplete() {
		mLoading = false;
	}
}
