/*
 * Shows the user's lines in a pull-to-refresh list that loads more pages on demand, with add,
 * edit, view and delete. getWLLineList fetches one page: page 1 replaces the list and later pages
 * append to it, while the page field tracks the last page requested. The first load happens in
 * onResume rather than onCreate, so returning from the add/edit screen or a detail screen reloads
 * from page 1. Deleting asks for confirmation and then reloads page 1 on success.
 */
package com.gallevo.client.shop.manager;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.gallevo.client.R;
import com.gallevo.client.activity.BaseActivity;
import com.gallevo.client.shop.manager.adapter.WLLineAdapter;
import com.gallevo.client.shop.manager.entity.WLLineEntity;
import com.gallevo.client.utils.ApiCallBack;
import com.gallevo.client.utils.ApiClient;
import com.gallevo.client.utils.ApiException;
import com.gallevo.client.utils.ApiListCallBack;
import com.gallevo.client.utils.UserInfoUtil;
import com.gallevo.client.widget.LDialog;
import com.gallevo.client.widget.P2RefreshListView;

import java.util.ArrayList;

public class WLLineManagerActivity extends BaseActivity{
	private P2RefreshListView mListview;
	private WLLineAdapter mAdapter;
	/**
	 * Backing list for item clicks; it is replaced on each page-1 load, so the adapter receives
	 * the current reference through update().
	 */
	private ArrayList<WLLineEntity> mList;
	private TextView noData;
	/**
	 * 1-based page number. It is reset to 1 on resume, on pull-to-refresh and after a delete.
	 */
	private int page = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wl_line_manager);
		init();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs after onCreate, so this is the initial load as well as the reload
		// after an add or edit returns.
		page = 1;
		getWLLineList(page);
	}
	private void init() {
		noData = (TextView) findViewById(R.id.textView2);
		mListview = (P2RefreshListView) findViewById(R.id.pRefreshListView1);
		mList = new ArrayList<WLLineEntity>();
		mAdapter = new WLLineAdapter(this, mList);
		mListview.setAdapter(mAdapter);
		mListview.setOnRefreshListener(new P2RefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				page  = 1;
				getWLLineList(page);
			}
		});
		mListview.setOnLoadListener(new P2RefreshListView.OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				// Incremented before the request, so the new value is the page being fetched. A
				// failed request takes it back.
				page++;
				getWLLineList(page);
			}
		});
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position 0 is the list's refresh header
				final WLLineEntity entity = mList.get(position - 1);
				Intent it = new Intent(WLLineManagerActivity.this, WLLineInfoActivity.class);
				it.putExtra("lineid", entity.getUid());
				startActivity(it);
			}
		});
		// Delete asks for confirmation first; the request is sent only from makeSure.
		mAdapter.setDeleteInterface(new WLLineAdapter.DeleteInterface() {
			
			@Override
			public void delede(final WLLineEntity entity) {
				final LDialog dialog = new LDialog(WLLineManagerActivity.this, "");
				dialog.setContent("确定要删除该专线吗?");
				dialog.setMakeSureBackground(R.drawable.app_color_red_radius_p_top5_left10);
				dialog.setMakeSureTextColor(Color.parseColor("#FFFFFF"));
				dialog.setCloseBackground(R.drawable.app_color_gay_radius_p_top5_left10);
				dialog.setCloseTextColor(Color.parseColor("#FFFFFF"));
				dialog.showClose();
				dialog.show();
				dialog.setListener(new LDialog.BtnClickListener() {
					
					@Override
					public void makeSure() {
						dialog.dismiss();
						ApiClient.deleteWLLine(WLLineManagerActivity.this, UserInfoUtil.getUID(WLLineManagerActivity.this), 
								new ApiCallBack() {
									
									@Override
									public void response(Object object) {
										// After a delete the list restarts from page 1 instead of
										// removing the row locally, so the rows are re-read from
										// the server.
										page = 1;
										getWLLineList(page);
									}
								}, entity.getUid(), new ApiException() {
									
									@Override
									public void error(String error) {
										Toast.makeText(WLLineManagerActivity.this, error, Toast.LENGTH_SHORT).show();
									}
								});
					}
					
					@Override
					public void cancle() {
						dialog.dismiss();
					}
				});
			}
		});
		// Edit opens the same form as add, passing "edit" and the line id so the form loads the
		// existing values.
		mAdapter.setEditInterface(new WLLineAdapter.EditInterface() {
			
			@Override
			public void edit(WLLineEntity entity) {
				startActivity(new Intent(WLLineManagerActivity.this, WLLineInfoAddOrEditActivity.class).
						putExtra("wllaction", "edit").
						putExtra("lineid", entity.getUid()));
			}
		});
	}
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.textView1:
			startActivity(new Intent(this, WLLineInfoAddOrEditActivity.class).putExtra("wllaction", "add"));
			break;
		}
	}
	
	/**
	 * The page parameter shadows the field: the callbacks test the requested page, and only the
	 * error path writes the field, through WLLineManagerActivity.this.page.
	 */
	public void getWLLineList(final int page) {
		ApiClient.getWLLineList(WLLineManagerActivity.this, UserInfoUtil.getUID(WLLineManagerActivity.this), 
				page, new ApiListCallBack() {
					
					@SuppressWarnings("unchecked")
					@Override
					public <T> void response(ArrayList<T> list) {
						// Both indicators are stopped on every response, since the same method
						// serves both refresh and load-more.
						mListview.onRefreshComplete();
						mListview.onLoadMoreComplete();
						if(page == 1) {
							// Page 1 swaps in the returned list and drops rows from earlier pages;
							// for example, after loading pages 1 to 3, a refresh leaves only page
							// 1's rows.
							mList = (ArrayList<WLLineEntity>) list;
						}else {
							mList.addAll((ArrayList<WLLineEntity>) list);
						}
						mAdapter.update(mList);
						// An empty page 1 hides the list and shows the noData text; an empty later
						// page leaves the list as it was.
						if(mList.isEmpty()) {
							mListview.setVisibility(View.GONE);
							noData.setVisibility(View.VISIBLE);
						}else {
							mListview.setVisibility(View.VISIBLE);
							noData.setVisibility(View.GONE);
						}
					}
				}, new ApiException() {
					
					@Override
					public void error(String error) {
						mListview.onRefreshComplete();
						mListview.onLoadMoreComplete();
						// On page 1 nothing is rolled back, so a failed refresh keeps the previous
						// rows on screen.
						if (page > 1) {
							WLLineManagerActivity.this.page--;
						}
					}
				});
	}
}
