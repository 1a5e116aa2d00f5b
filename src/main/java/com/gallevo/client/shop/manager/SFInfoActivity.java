/*
 * Shows the shop's profile as loaded from the server. Loading happens in onResume rather than
 * onCreate, so changes made in SFInfoEditActivity appear when the user returns. The phone line
 * shows the login name from UserInfoUtil, not a value from the response.
 */
package com.gallevo.client.shop.manager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.gallevo.client.R;
import com.gallevo.client.activity.BaseActivity;
import com.gallevo.client.shop.manager.entity.SFEntity;
import com.gallevo.client.utils.ApiCallBack;
import com.gallevo.client.utils.ApiClient;
import com.gallevo.client.utils.ApiException;
import com.gallevo.client.utils.UserInfoUtil;

public class SFInfoActivity extends BaseActivity{
	private TextView mEdit;
	private TextView gcName, gcPhone,gcCity, gcAddress;
	/**
	 * Holds the most recent response and is replaced on each load.
	 */
	private SFEntity entity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_manager_sf_info);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		getInfo();
	}
	
	/**
	 * 初始化控件
	 */
	private void init() {
		gcName = (TextView) findViewById(R.id.gc_name);
		gcPhone = (TextView) findViewById(R.id.gc_phone);
		gcCity = (TextView) findViewById(R.id.gc_boos_name);
		gcAddress = (TextView) findViewById(R.id.gc_boos_phone);
		mEdit = (TextView) findViewById(R.id.textView1);
		mEdit.setVisibility(View.VISIBLE);
		mEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SFInfoActivity.this,SFInfoEditActivity.class));
			}
		});
	};
	
	public void getInfo(){
		ApiClient.getSFInfo(SFInfoActivity.this, UserInfoUtil.getUID(this), new ApiCallBack() {
			@Override
			public void response(Object object) {
				entity = (SFEntity) object;
				gcName.setText(entity.getName());
				gcPhone.setText(UserInfoUtil.getLoginName(SFInfoActivity.this));
				// Province, city and county are joined with no separator, and gcAddress shows the
				// detailed address.
				gcCity.setText(entity.getSheng()+entity.getShi()+entity.getXian());
				gcAddress.setText(entity.getXxdz());
			}
		}, new ApiException() {
			@Override
			public void error(String error) {
				Toast.makeText(SFInfoActivity.this, error, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
}
