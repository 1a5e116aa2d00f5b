/*
 * Read-only view of the user's shop profile, where eight text views are filled from the GCEntity
 * returned by getGCInfo. The fetch runs in onResume, so the data reloads each time the screen
 * comes back to the front, including after returning from GCInfoEditActivity.
 */
package com.gallevo.client.shop.manager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.gallevo.client.R;
import com.gallevo.client.activity.BaseActivity;
import com.gallevo.client.shop.manager.entity.GCEntity;
import com.gallevo.client.utils.ApiCallBack;
import com.gallevo.client.utils.ApiClient;
import com.gallevo.client.utils.ApiException;
import com.gallevo.client.utils.UserInfoUtil;

public class GCInfoActivity  extends BaseActivity{

	private TextView gcName;
	private TextView gcPhone;
	private TextView gcBoosName;
	private TextView gcBoosPhone;
	private TextView gcTime;
	private TextView gcMoney;
	private TextView gcZYJJ;
	private TextView gcJJ;
	private TextView mEdit;
	/**
	 * Last profile loaded by getInfo; it stays null until the first successful response.
	 */
	private GCEntity entity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate( savedInstanceState);
		setContentView(R.layout.activity_shop_manager_gc_info);
		init();
	}
	
	@Override
	protected void onResume() {
		// The progress dialog is shown before the request and dismissed in both callbacks.
		showProgress("正在获取店铺信息...");
		getInfo();
		super.onResume();
	}
	
	private void init(){
		gcName = (TextView) findViewById(R.id.gc_name);
		gcPhone = (TextView) findViewById(R.id.gc_phone);
		gcBoosName = (TextView) findViewById(R.id.gc_boos_name);
		gcBoosPhone = (TextView) findViewById(R.id.gc_boos_phone);
		gcTime = (TextView) findViewById(R.id.gc_time);
		gcMoney = (TextView) findViewById(R.id.gc_money);
		gcZYJJ = (TextView) findViewById(R.id.gc_zhucanjiaju);
		gcJJ = (TextView) findViewById(R.id.gc_jieshao);
		mEdit = (TextView) findViewById(R.id.textView1);
		// The textView1 view is made visible here and acts as this screen's edit button, opening
		// GCInfoEditActivity.
		mEdit.setVisibility(View.VISIBLE);
		mEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(GCInfoActivity.this,GCInfoEditActivity.class));
			}
		});
	}
	
	public void getInfo(){
		ApiClient.getGCInfo(this, UserInfoUtil.getUID(this), new ApiCallBack() {
			
			@Override
			public void response(Object object) {
				dissProgress();
				// The response object is cast directly to GCEntity, and each getter's value is
				// shown as-is in its text view.
				entity = (GCEntity) object;
				gcName.setText(entity.getName());
				gcPhone.setText(entity.getPhone());
				gcBoosName.setText(entity.getBossname());
				gcBoosPhone.setText(entity.getBosstel());
				gcTime.setText(entity.getClsj());
				gcMoney.setText(entity.getZczj());
				gcZYJJ.setText(entity.getZycp());
				gcJJ.setText(entity.getJianjie());
			}
		}, new ApiException() {
			
			@Override
			public void error(String error) {
				dissProgress();
				Toast.makeText(GCInfoActivity.this, error, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
