/*
 * Paged list of the current user's products with pull-to-refresh, load-more, delete and edit.
 * Every load goes through getList, which replaces the data on page 1 and appends on later pages,
 * then switches between the list and the empty-state text. The page field tracks the last page
 * requested, and a refresh, a resume or a successful delete resets it to 1. Edit opens
 * GCCPAddActivity with "GCCPAction" 1 plus the entity, and the add button opens it with 0.
 */
package com.gallevo.client.shop.manager;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.gallevo.client.R;
import com.gallevo.client.activity.BaseActivity;
import com.gallevo.client.shop.manager.adapter.GCCPAdapter;
import com.gallevo.client.shop.manager.entity.GCCPEntity;
import com.gallevo.client.utils.ApiCallBack;
import com.gallevo.client.utils.ApiClient;
import com.gallevo.client.utils.ApiException;
import com.gallevo.client.utils.ApiListCallBack;
import com.gallevo.client.utils.UserInfoUtil;
import com.gallevo.client.widget.LDialog;
import com.gallevo.client.widget.P2RefreshListView;

import java.util.ArrayList;

public class GCCPListActivity extends BaseActivity{

	private P2RefreshListView  mListview;
	private TextView noData;
	private GCCPAdapter mAdapter;
	private ArrayList<GCCPEntity> mList;
	/**
	 * Last page requested. getList's error path lowers it again when a later page fails.
	 */
	private int page = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate( savedInstanceState);
		setContentView(R.layout.activity_shop_manager_gc_server_list);
		init();
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads from page 1 on every resume, so changes made in the add/edit screen show on return.
		showProgress("正在获取数据...");
		page = 1;
		getList(page);
	};
	
	private void init(){
		noData = (TextView) findViewById(R.id.textView2);
		mListview= (P2RefreshListView) findViewById(R.id.pRefreshListView1);
		mList = new ArrayList<GCCPEntity>();
		mAdapter = new GCCPAdapter(this, mList);
		mListview.setAdapter(mAdapter);
		mListview.setOnRefreshListener(new P2RefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				page = 1;
				getList(page);
			}
		});
		mListview.setOnLoadListener(new P2RefreshListView.OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				// The page number is advanced before the request, and a failed request takes it
				// back.
				page++;
				getList(page);
			}
		});
		
		mAdapter.setDeleteInterface(new GCCPAdapter.DeleteInterface() {
			
			@Override
			public void delede(final GCCPEntity entity) {
				// Confirmation dialog with a close button. Only makeSure sends deleteCP, and on
				// success the list reloads from page 1 without a progress dialog.
				final LDialog dialog = new LDialog(GCCPListActivity.this, "");
				dialog.setContent("确定要删除该产品吗?");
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
						ApiClient.deleteCP(GCCPListActivity.this, UserInfoUtil.getUID(GCCPListActivity.this), entity.getUid(), new ApiCallBack() {
							
							@Override
							public void response(Object object) {
								page = 1;
								getList(page);
							}
						}, new ApiException() {
							
							@Override
							public void error(String error) {
								Toast.makeText(GCCPListActivity.this, error, Toast.LENGTH_SHORT).show();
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
		
		mAdapter.setEditInterface(new GCCPAdapter.EditInterface() {
			
			@Override
			public void edit(GCCPEntity entity) {
				startActivity(new Intent(GCCPListActivity.this,GCCPAddActivity.class).putExtra("GCCPAction", 1).putExtra("GCCPEntity", entity));
			}
		});
	}
	
	
	public void onClick(View v){
		int id = v.getId();
		switch (id) {
		case R.id.textView1:
			startActivity(new Intent(GCCPListActivity.this,GCCPAddActivity.class).putExtra("GCCPAction", 0));
			break;
		default:
			break;
		}
	}
	
	/**
	 * The page parameter shadows the field. The callbacks use the requested page to choose between
	 * replace and append, and GCCPListActivity.this.page to roll the field back.
	 */
	public void getList(final int page){
		ApiClient.getGCCPList(GCCPListActivity.this, UserInfoUtil.getUID(GCCPListActivity.this), page, new ApiListCallBack() {
			
			@Override
			public <T> void response(ArrayList<T> list) {
				dissProgress();
				// Both the refresh and load-more indicators are ended on every result, because
				// which gesture started the load is not recorded.
				mListview.onRefreshComplete();
				mListview.onLoadMoreComplete();
				if (page==1) {
					// Page 1 replaces mList with the returned list, and later pages append to it;
					// for example, pages 1 and 2 of 10 items each give 20 rows. update then hands
					// the current list to the adapter.
					mList = (ArrayList<GCCPEntity>) list;
				}else {
					mList.addAll((ArrayList<GCCPEntity>) list);
				}
				mAdapter.update(mList);
				// An empty later page keeps the existing rows visible, because the check is on the
				// whole accumulated list.
				if (mList.isEmpty()) {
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
				dissProgress();
				mListview.onRefreshComplete();
				mListview.onLoadMoreComplete();
				// A failed page 1 leaves page at 1. A failed page 3 sets it back to 2, so the next
				// load-more asks for 3 again.
				if (page > 1) {
					GCCPListActivity.this.page--;
				}
				Toast.makeText(GCCPListActivity.this, error, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
