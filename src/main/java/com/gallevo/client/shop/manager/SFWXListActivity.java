/*
 * Pages through the shop's repair case entries in a pull-to-refresh list. The page field holds the
 * last page requested: onResume and pull-to-refresh reset it to 1, and load-more increments it.
 * getList replaces mList for page 1 and appends for later pages. A long press confirms and then
 * deletes an entry through deleteSFAZOrWX, reloading page 1 afterwards. A tap opens
 * AddOrEditAZOrWXActivity with sf_action 1 and the entity, and the add button opens it with
 * sf_action 0; both pass sf_action_type 1.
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
import com.gallevo.client.shop.manager.adapter.SFAZOrWXAdapter;
import com.gallevo.client.shop.manager.entity.SFAZOrWXEntity;
import com.gallevo.client.utils.ApiCallBack;
import com.gallevo.client.utils.ApiClient;
import com.gallevo.client.utils.ApiException;
import com.gallevo.client.utils.ApiListCallBack;
import com.gallevo.client.utils.UserInfoUtil;
import com.gallevo.client.widget.LDialog;
import com.gallevo.client.widget.P2RefreshListView;

import java.util.ArrayList;

//服务 -> 案例 -> 维修
public class SFWXListActivity extends BaseActivity {

	private P2RefreshListView mListview;
	
	private SFAZOrWXAdapter mAdapter;
	
	private ArrayList<SFAZOrWXEntity> mList;
	
	/**
	 * A 1-based page number; it is moved back by one when a load-more request fails.
	 */
	private int page = 1;
	
	private TextView noData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_manager_sf_wx_list);
		
		init();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Reloads from page 1 whenever the screen resumes.
		showProgress("正在获取数据...");
		page = 1;
		getList(page);
	}

	private void init(){
		noData = (TextView) findViewById(R.id.textView2);
		mListview = (P2RefreshListView) findViewById(R.id.pRefreshListView1);
		mList = new ArrayList<SFAZOrWXEntity>();
		mAdapter = new SFAZOrWXAdapter(this, mList);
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
				// The page is advanced before the request is sent, and a failed request takes it
				// back.
				page++;
				getList(page);
			}
		});
		mListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,	int position, long id) {
				// List view positions are one ahead of mList, so position 1 is mList.get(0).
				final SFAZOrWXEntity entity = mList.get(position - 1);
				final LDialog dialog = new LDialog(SFWXListActivity.this, "");
				dialog.setContent("确定要删除该维修条目吗?");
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
						
						ApiClient.deleteSFAZOrWX(
								SFWXListActivity.this, 
								UserInfoUtil.getUID(SFWXListActivity.this), 
								entity.getUid(), 
								new ApiCallBack() {
									@Override
									public void response(Object object) {
										// After a delete, page 1 is reloaded so the list matches
										// the server instead of removing the row locally.
										page = 1;
										getList(page);
									}
								},
								new ApiException() {
									@Override
									public void error(String msg) {
										// On a failed delete the list is left unchanged.
										Toast.makeText(SFWXListActivity.this, msg, Toast.LENGTH_SHORT).show();
									}
								});
					}
					
					@Override
					public void cancle() {
						dialog.dismiss();
					}
				});
				
				// Returning true consumes the long press, so the item click does not also open the
				// editor.
				return true;
			}
		});
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,	int position, long id) {
				SFAZOrWXEntity entity = mList.get(position - 1);
				startActivity(
						new Intent(SFWXListActivity.this, AddOrEditAZOrWXActivity.class)
						.putExtra("sf_action", 1)
						.putExtra("sf_action_type", 1)
						.putExtra("SFAZOrWXEntity", entity)
						);
			}
		});
	}
	
	public void onClick(View view){
		switch (view.getId()) {
		case R.id.textView1:
			startActivity(
					new Intent(SFWXListActivity.this, AddOrEditAZOrWXActivity.class)
					.putExtra("sf_action", 0)
					.putExtra("sf_action_type", 1)
					);
			break;
		}
	}
	
	/**
	 * The page parameter shadows the field, so the error handler changes the field through
	 * SFWXListActivity.this.page.
	 */
	public void getList(final int page){
		ApiClient.getSFWXList(
				this, 
				UserInfoUtil.getUID(SFWXListActivity.this), 
				page, 
				new ApiListCallBack() {
					@SuppressWarnings({ "unchecked", "hiding" })
					@Override
					public <T> void response(ArrayList<T> list) {
						dissProgress();
						
						// Both indicators are stopped, because the same callback serves refresh,
						// load-more and resume.
						mListview.onRefreshComplete();
						mListview.onLoadMoreComplete();
						if(page == 1){
							// Page 1 adopts the returned list as mList, so later pages are
							// appended to it; for example, 10 rows plus a second page of 10 gives
							// 20.
							mList = (ArrayList<SFAZOrWXEntity>) list;
						}else{
							mList.addAll((ArrayList<SFAZOrWXEntity>) list);
						}
						mAdapter.update(mList);
						
						// An empty result hides the list and shows the noData text.
						if(mList.isEmpty()){
							mListview.setVisibility(View.GONE);
							noData.setVisibility(View.VISIBLE);
						}else{
							mListview.setVisibility(View.VISIBLE);
							noData.setVisibility(View.GONE);
						}
					}
				}, 
				new ApiException() {
					@Override
					public void error(String msg) {
						dissProgress();
						
						mListview.onRefreshComplete();
						mListview.onLoadMoreComplete();
						// If load-more moved page from 2 to 3 and the request fails, page goes
						// back to 2, so the next load-more asks for 3 again; a failure on page 1
						// leaves page at 1.
						if (page > 1) {
							SFWXListActivity.this.page--;
						}
						
						Toast.makeText(SFWXListActivity.this, msg, Toast.LENGTH_SHORT).show();
					}
				});
	}
}
