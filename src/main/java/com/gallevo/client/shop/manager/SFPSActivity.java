/*
 * Shows the shop's delivery vehicles in a pull-to-refresh list with load-more paging, delete and
 * edit. getCarList fetches one page for the user and either replaces the list (page 1) or appends
 * to it, then toggles the list against the no-data view. The page is reset to 1 and reloaded on
 * every onResume, on pull refresh and after a delete; load-more raises it and a failed request
 * lowers it back. Add and edit both open AddorEditPSActivity, and onResume reloads the list when
 * the user returns.
 */
package com.gallevo.client.shop.manager;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gallevo.client.R;
import com.gallevo.client.activity.BaseActivity;
import com.gallevo.client.shop.manager.adapter.SFPSAdapter;
import com.gallevo.client.shop.manager.entity.SFpeisongEntity;
import com.gallevo.client.utils.ApiCallBack;
import com.gallevo.client.utils.ApiClient;
import com.gallevo.client.utils.ApiException;
import com.gallevo.client.utils.ApiListCallBack;
import com.gallevo.client.utils.UserInfoUtil;
import com.gallevo.client.widget.LDialog;
import com.gallevo.client.widget.P2RefreshListView;

import java.util.ArrayList;

/**
 * 配送车辆
 */
public class SFPSActivity extends BaseActivity {

	private P2RefreshListView mListview;
	private SFPSAdapter mAdapter;
	private ArrayList<SFpeisongEntity> mList;
	/**
	 * Last requested page, 1-based; it is shared by the listeners and by the error callback in
	 * getCarList.
	 */
	private int page = 1;
	private TextView noData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_manager_sf_peisong);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This also runs on first show, so the initial load happens here instead of in onCreate.
		page = 1;
		getCarList(page);
	}

	private void init() {
		noData = (TextView) findViewById(R.id.textView2);
		mListview = (P2RefreshListView) findViewById(R.id.pRefreshListView1);
		mList = new ArrayList<SFpeisongEntity>();
		mAdapter = new SFPSAdapter(this, mList);
		mListview.setAdapter(mAdapter);
		mListview.setOnRefreshListener(new P2RefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				page = 1;
				getCarList(page);
			}
		});
		mListview.setOnLoadListener(new P2RefreshListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// Each load-more asks for the next page, and its rows are appended. A failed
				// request takes the page back.
				page++;
				getCarList(page);
			}
		});
		mAdapter.setDeleteInterface(new SFPSAdapter.DeleteInterface() {

			@Override
			public void delede(final SFpeisongEntity entity) {
				final LDialog dialog = new LDialog(SFPSActivity.this, "");
				dialog.setContent("确定要删除该配送车辆吗?");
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
						// Deletes by the row's uid; success reloads from page 1, and no error
						// handler is passed.
						ApiClient.deleteCar(SFPSActivity.this, UserInfoUtil.getUID(SFPSActivity.this), 
								entity.getUid(), new ApiCallBack() {
									
									@Override
									public void response(Object object) {								
										page=1;
										getCarList(page);
									}
								}, null);
					}

					@Override
					public void cancle() {
						dialog.dismiss();
					}
				});
			}

		});

		mAdapter.setEditInterface(new SFPSAdapter.EditInterface() {

			@Override
			public void edit(SFpeisongEntity entity) {
				// actioncar 1 together with the entity opens the editor for that row; the add
				// button below passes 0 and no entity.
				startActivity(new Intent(SFPSActivity.this, AddorEditPSActivity.class)
						.putExtra("actioncar", 1).putExtra(
								"SFpeisongEntity", entity));
			}

		});

	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.add:
			startActivity(new Intent(SFPSActivity.this, AddorEditPSActivity.class)
					.putExtra("actioncar", 0));
			break;
		}
	}

	/**
	 * The callbacks read this parameter, which shadows the field, so each response is placed
	 * according to the page it requested.
	 */
	public void getCarList(final int page) {
		ApiClient.getCarList(SFPSActivity.this, UserInfoUtil.getUID(SFPSActivity.this), page, 
				new ApiListCallBack() {
				
				@Override
				public <T> void response(ArrayList<T> list) {
						mListview.onRefreshComplete();
						mListview.onLoadMoreComplete();
						if (page == 1) {
							// Page 1 swaps mList for the returned list, which update then hands to
							// the adapter.
							mList = (ArrayList<SFpeisongEntity>) list;
						} else {
							mList.addAll((ArrayList<SFpeisongEntity>) list);
						}
						mAdapter.update(mList);
						if (mList.isEmpty()) {
							mListview.setVisibility(View.GONE);
							noData.setVisibility(View.VISIBLE);
						} else {
							mListview.setVisibility(View.VISIBLE);
							noData.setVisibility(View.GONE);
						}
					}
				}, new ApiException() {

					@Override
					public void error(String error) {
						// Any error shows the empty view, even when earlier pages were already on
						// screen.
						mListview.setVisibility(View.GONE);
						noData.setVisibility(View.VISIBLE);
						mListview.onRefreshComplete();
						mListview.onLoadMoreComplete();
						// Rolls the field back; e.g. a failed page 3 leaves page at 2, so the next
						// load-more asks for 3 again.
						if (page > 1) {
							SFPSActivity.this.page--;
						}
					}
				});
	}

}
