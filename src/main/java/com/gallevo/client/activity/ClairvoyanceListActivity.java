/*
 * Paged list of ClairvoyanceEntity items in a pull-to-refresh list. For users of type "物流" the
 * adapter is built only after a count request returns, passing that count (or null on error);
 * other users get it at once, and both start at page 1. Refresh resets to page 1 and replaces the
 * list, load-more increments the page and appends, and a failed load-more rolls the page back.
 * String rows open the welcome or own-list screens; entity rows open ClairvoyanceActivity.
 */
package com.gallevo.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.gallevo.client.R;
import com.gallevo.client.adapter.ClairvoyanceListAdapter;
import com.gallevo.client.domain.ClairvoyanceEntity;
import com.gallevo.client.utils.ApiCallBack;
import com.gallevo.client.utils.ApiClient;
import com.gallevo.client.utils.ApiException;
import com.gallevo.client.utils.ApiListCallBack;
import com.gallevo.client.utils.UserInfoUtil;
import com.gallevo.client.widget.P2RefreshListView;

import java.util.ArrayList;

public class ClairvoyanceListActivity extends BaseActivity {

	private ArrayList<ClairvoyanceEntity> mList;
	private ClairvoyanceListAdapter mAdapter;
	private P2RefreshListView mListview;
	private int page=1;
	/**
	 * Stays null unless the count request succeeds; the adapter receives it and entity click
	 * offsets depend on it.
	 */
	private String mCount=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_cairvoyance_list);
		init();
	}
	private void init() {
		mListview = (P2RefreshListView) this.findViewById(R.id.pRefreshListView1);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// String rows come from the adapter rather than mList; only "0" opens the welcome
				// screen, any other string opens the user's own list.
				if(parent.getItemAtPosition(position) instanceof String){
					if("0".equals(parent.getItemAtPosition(position))){//编写目标
						Intent intent =new Intent(ClairvoyanceListActivity.this,ClairvoyanceWeclomActivity.class);
						startActivity(intent);
					}else{//查看目标列表
						Intent intent =new Intent(ClairvoyanceListActivity.this,MyClairvoyanceListActivity.class);
						startActivity(intent);
					}
				}else if(parent.getItemAtPosition(position) instanceof ClairvoyanceEntity){
					ClairvoyanceEntity en;
					// Maps the list position to an mList index: with no count, position 3 gives
					// index 2; with a count, position 3 gives index 1; low positions clamp to 0.
					if(mCount==null){
						en=mList.get(position-1>0?position-1:0);
					}else{
						en=mList.get(position-2>0?position-2:0);
					}
					Intent intent =new Intent(ClairvoyanceListActivity.this,ClairvoyanceActivity.class);
					intent.putExtra("ClairvoyanceEntity", en);
					startActivity(intent);
				}
				
			}
			
		});
		//如果是物流人员登录
		if("物流".equals(UserInfoUtil.getUSER_TYPE(this))){
			// mAdapter stays null until one of these two callbacks runs, which the refresh
			// listener checks for.
			ApiClient.getMyClairvoyanCount(this, UserInfoUtil.getUID(this),new ApiCallBack() {
				
				@Override
				public void response(Object object) {
					mCount=(String) object;
					mList = new ArrayList<ClairvoyanceEntity>();
					mAdapter = new ClairvoyanceListAdapter(ClairvoyanceListActivity.this, mList,mCount);
					mListview.setAdapter(mAdapter);
					getClairvoyanceList(page);
				}
			}, new ApiException() {
				
				@Override
				public void error(String error) {
					// The error path still builds the list, with mCount null, so loading continues
					// without the count.
					mList = new ArrayList<ClairvoyanceEntity>();
					mAdapter = new ClairvoyanceListAdapter(ClairvoyanceListActivity.this, mList,mCount);
					mListview.setAdapter(mAdapter);
					getClairvoyanceList(page);
				}
			});
		}else{
			mList = new ArrayList<ClairvoyanceEntity>();
			mAdapter = new ClairvoyanceListAdapter(ClairvoyanceListActivity.this, mList,mCount);
			mListview.setAdapter(mAdapter);
			getClairvoyanceList(page);
		}
		
		
		mListview.setOnRefreshListener(new  P2RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				page=1;
				// 物流人员的列表在数量返回后才建立，那时会取第一页
				if(mAdapter!=null){
					getClairvoyanceList(page);
				}
			}
		});
		mListview.setOnLoadListener(new P2RefreshListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				page++;
				getClairvoyanceList(page);
			}
		});
	}
	
	/**
	 * 分页获取超能目标列表
	 */
	public void getClairvoyanceList(final int page){
		ApiClient.getClairvoyanceList(this, page, new ApiListCallBack(){
			@Override
			public <T> void response(ArrayList<T> list) {
				// Both completions are called because the callback doesn't know which gesture
				// started the request.
				mListview.onRefreshComplete();
				mListview.onLoadMoreComplete();
				if(page==1){
					// Page 1 replaces the list reference, so later pages append to the server's
					// list object.
					mList= (ArrayList<ClairvoyanceEntity>) list;
				}else{
					mList.addAll((ArrayList<ClairvoyanceEntity>) list);
				}
				mAdapter.update(mList);
			}
		}, new ApiException() {
			
			@Override
			public void error(String error) {
				mListview.onRefreshComplete();
				mListview.onLoadMoreComplete();
				// 加载更多失败时退回页码，下次仍取这一页
				if(page>1){
					// Qualified this is needed to reach the shadowed field; a failed page 3 sets
					// it back to 2 so the next load-more increments to 3 again.
					ClairvoyanceListActivity.this.page=page-1;
				}
			}
		});
	}
	@Override
	public void back(View v) {
		this.finish();
	}
}
