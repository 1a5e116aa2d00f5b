/*
 * Shows the current user's clairvoyance entries in a pull-to-refresh list that loads more pages,
 * and opens a detail screen when an entry is tapped. init sets up the adapter and listeners, then
 * requests page 1. Refresh resets the shared page counter to 1 and load-more increments it; both
 * call getClairvoyanceList. Its success callback replaces the list for page 1 or appends to it
 * otherwise, then pushes the list to the adapter.
 */
package com.gallevo.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.gallevo.client.R;
import com.gallevo.client.adapter.MyClairvoyanceListAdapter;
import com.gallevo.client.domain.ClairvoyanceEntity;
import com.gallevo.client.utils.ApiClient;
import com.gallevo.client.utils.ApiException;
import com.gallevo.client.utils.ApiListCallBack;
import com.gallevo.client.utils.UserInfoUtil;
import com.gallevo.client.widget.P2RefreshListView;

import java.util.ArrayList;

public class MyClairvoyanceListActivity extends BaseActivity {
	private P2RefreshListView mListview;
	private ArrayList<ClairvoyanceEntity> mList;
	private MyClairvoyanceListAdapter mAdapter;
	private int page = 1;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cairvoyance_list);
		init();
	}
	
	
	
	private void init() {
		this.mListview = (P2RefreshListView)findViewById(R.id.pRefreshListView1);
		this.mList = new ArrayList<ClairvoyanceEntity>();
		this.mAdapter = new MyClairvoyanceListAdapter(this, this.mList);
		this.mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions are shifted down by one, and positions 0 and 1 both map to the
				// first entry, e.g. position 3 reads mList index 2.
				ClairvoyanceEntity entity = mList.get(position-1 > 0?position-1:0);
				Intent intent = new Intent(MyClairvoyanceListActivity.this, ClairvoyanceActivity.class);
				intent.putExtra("ClairvoyanceEntity", entity);
				startActivity(intent);
			}
		});
		getClairvoyanceList(page);
		this.mListview.setOnRefreshListener(new P2RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				page = 1;
				getClairvoyanceList(page);
			}
		});
		this.mListview.setOnLoadListener(new P2RefreshListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				page++;
				getClairvoyanceList(page);
			}
		});
	}
	
	public void getClairvoyanceList(final int page) {
		ApiClient.getMyClairvoyanceList(this, UserInfoUtil.getUID(this), page, new ApiListCallBack() {
			@SuppressWarnings("unchecked")
			@Override
			public <T> void response(ArrayList<T> entities) {
				// Both completion calls run whichever gesture started the request, so the active
				// indicator always stops.
				mListview.onRefreshComplete();
				mListview.onLoadMoreComplete();
				if (page == 1) {
					// Page 1 swaps in the returned list rather than clearing the old one, so the
					// adapter is handed a new reference through update; later pages append to that
					// same list.
					mList = (ArrayList<ClairvoyanceEntity>) entities;
				} else {
					mList.addAll((ArrayList<ClairvoyanceEntity>) entities);
				}
				mAdapter.update(mList);
			}
		}, new ApiException() {
			@Override
			public void error(String errorMsg) {
				mListview.onRefreshComplete();
				mListview.onLoadMoreComplete();
				// 加载更多失败时退回页码，下次仍取这一页
				if (page > 1) {
					// The parameter page shadows the field, so the qualified name is needed to
					// write the field, e.g. a failed load of page 3 sets it back to 2.
					MyClairvoyanceListActivity.this.page = page - 1;
				}
			}
		});
	}

	@Override
	public void back(View view) {
		this.finish();
	}
}
