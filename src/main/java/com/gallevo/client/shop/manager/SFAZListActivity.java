/*
 * Shows the shop's installation entries as a paged list backed by the page field and mList.
 * onResume, pull-to-refresh and a confirmed delete all load page 1, while load-more asks for the
 * next page. getList replaces mList on page 1 and appends on later pages, then switches between
 * the list and the empty-data text. Tapping an entry opens AddOrEditAZOrWXActivity with that
 * entity; long-pressing asks for confirmation and deletes it.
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

public class SFAZListActivity extends BaseActivity{
	/**
	 * The last page requested. Refresh, resume and delete reset it to 1, load-more raises it, and
	 * a failed later page lowers it again.
	 */
	private int page = 1;
	private P2RefreshListView mListview;
	private SFAZOrWXAdapter mAdapter;
	private ArrayList<SFAZOrWXEntity> mList;
	private TextView noData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_manager_sf_az_list);
		init();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every return to the screen, such as after adding or editing. It reloads
		// from page 1.
		showProgress("正在获取数据...");
		page = 1;
		getList(page);
	}
	
	/**
	 * 初始化 控件
	 */
	private void init() {
		noData = (TextView) findViewById(R.id.textView2);
		mListview = (P2RefreshListView) findViewById(R.id.pRefreshListView1);
		mList = new ArrayList<SFAZOrWXEntity>();
		mAdapter = new SFAZOrWXAdapter(SFAZListActivity.this, mList);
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
				// The page number advances before the request is made, and a failed request takes
				// it back.
				page++;
				getList(page);
			}
		});
		
		mListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The code treats list positions as one ahead of mList indexes, so the first entry
				// is at position 1.
				final SFAZOrWXEntity entity = mList.get(position-1);
				final LDialog dialog = new LDialog(SFAZListActivity.this,"");
				dialog.setContent("确定要删除该安装条目吗?");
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
						// The entry is identified by its own getUid together with the logged-in
						// user's UID. After a delete, page 1 is reloaded so the removed row
						// disappears.
						ApiClient.deleteSFAZOrWX(SFAZListActivity.this, UserInfoUtil.getUID(SFAZListActivity.this), entity.getUid(), new ApiCallBack() {
							
							@Override
							public void response(Object object) {
								Toast.makeText(SFAZListActivity.this, "已删除", Toast.LENGTH_SHORT).show();
								page =1;
								getList(page);
							}
						}, new ApiException() {
							
							@Override
							public void error(String error) {
								Toast.makeText(SFAZListActivity.this, error, Toast.LENGTH_SHORT).show();
							}
						});
					}
					
					@Override
					public void cancle() {
						dialog.dismiss();
					}
				});
				// Returning true consumes the long press, so the normal item click does not also
				// fire.
				return true;
			}
		});
		
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				SFAZOrWXEntity entity = mList.get(position-1);
				// Opens the shared editor with sf_action 1 and the entity, while the add button in
				// onClick passes sf_action 0 with no entity; sf_action_type 0 is used in both
				// cases.
				startActivity(new Intent(SFAZListActivity.this,AddOrEditAZOrWXActivity.class).putExtra("sf_action", 1).putExtra("sf_action_type", 0).putExtra("SFAZOrWXEntity", entity));
				
			}
		});
	}
	
	/**
	 * 控件点击事件
	 * @param v
	 */
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.textView1:
			startActivity(new Intent(SFAZListActivity.this,AddOrEditAZOrWXActivity.class).putExtra("sf_action", 0).putExtra("sf_action_type", 0));
			break;
		default:
			break;
		}
	}
	
	/**
	 * 获取安装列表
	 * @param page
	 */
	public void getList(final int page){
		// The parameter shadows the field, which is why the error handler writes
		// SFAZListActivity.this.page. For example, if load-more moves from 2 to 3 and fails, the
		// field goes back to 2; a failed page 1 is left at 1.
		ApiClient.getSFAZList(SFAZListActivity.this, UserInfoUtil.getUID(this), page, new ApiListCallBack() {
			
			@Override
			public <T> void response(ArrayList<T> list) {
				dissProgress();
				mListview.onRefreshComplete();
				mListview.onLoadMoreComplete();
				// Page 1 swaps in the returned list object, and later pages append to it, so the
				// position lookups in the click handlers always read the same list the adapter was
				// given.
				if (page == 1) {
					mList = (ArrayList<SFAZOrWXEntity>) list;
				}else {
					mList.addAll((ArrayList<SFAZOrWXEntity>) list);
				}
				mAdapter.update(mList);
				
				// Checked after merging, so an empty later page still leaves the list visible when
				// earlier pages had rows.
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
				dissProgress();
				mListview.onRefreshComplete();
				mListview.onLoadMoreComplete();
				if (page > 1) {
					SFAZListActivity.this.page--;
				}
				Toast.makeText(SFAZListActivity.this, error, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
