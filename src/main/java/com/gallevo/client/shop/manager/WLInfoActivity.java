/*
 * Shows the shop's logistics profile as read-only text and links to its editor. init looks up the
 * views once and turns textView1 into a link to WLInfoEditActivity. getInfo runs on every resume,
 * so values saved in the editor appear on return. Each response is cast to WLEntity, kept in
 * entity, and copied field by field into the views.
 */
package com.gallevo.client.shop.manager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.gallevo.client.R;
import com.gallevo.client.activity.BaseActivity;
import com.gallevo.client.shop.manager.entity.WLEntity;
import com.gallevo.client.utils.ApiCallBack;
import com.gallevo.client.utils.ApiClient;
import com.gallevo.client.utils.ApiException;
import com.gallevo.client.utils.UserInfoUtil;

//物流详情
public class WLInfoActivity extends BaseActivity {

	private TextView 
	gcName,
	gcPhone,
	gcBoosName,
	gcBoosPhone,
	gcTime,
	gcMoney,
	gcZYJJ,
	gcJJ,
	mCity,
	mAddress;
	
	/**
	 * Holds the profile from the latest getInfo response and is replaced on each one.
	 */
	private WLEntity entity;
	
	private TextView mEdit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_manager_wl_info);
	
		init();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		getInfo();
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
		mCity = (TextView) findViewById(R.id.gc_city);
		mAddress = (TextView) findViewById(R.id.gc_address);
		mEdit = (TextView) findViewById(R.id.textView1);
		mEdit.setVisibility(View.VISIBLE);
		mEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(WLInfoActivity.this, WLInfoEditActivity.class));
			}
		});
	}
	
	public void getInfo(){
		ApiClient.getWLInfo(
				WLInfoActivity.this,
				UserInfoUtil.getUID(WLInfoActivity.this),
				new ApiCallBack() {
					@Override
					public void response(Object object) {
						entity = (WLEntity) object;
						gcName.setText(entity.getName());
						gcPhone.setText(entity.getPhone());
						gcBoosName.setText(entity.getBossname());
						// This field shows the login name from UserInfoUtil, not a value from the
						// entity.
						gcBoosPhone.setText(UserInfoUtil.getLoginName(WLInfoActivity.this));
						gcTime.setText(entity.getClsj());
						gcMoney.setText(entity.getZczj());
						gcZYJJ.setText(entity.getZyxl());
						gcJJ.setText(entity.getJianjie());
						// getSheng, getShi and getXian are joined with no separator; for example
						// "A", "B" and "C" give "ABC".
						mCity.setText(entity.getSheng() + "" + entity.getShi() + "" + entity.getXian());
						mAddress.setText(entity.getXxdz());
					}
				},
				new ApiException() {
					@Override
					public void error(String msg) {
						// On failure a toast appears and the fields keep their previous text.
						Toast.makeText(WLInfoActivity.this, msg, Toast.LENGTH_SHORT).show();
					}
				}
				);
	}
}
