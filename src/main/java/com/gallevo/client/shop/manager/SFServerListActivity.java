/*
 * Service menu: onClick opens SFPSActivity, SFAZActivity or SFWXActivity for the three text views
 * and ignores any other view id.
 */
package com.gallevo.client.shop.manager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.gallevo.client.R;
import com.gallevo.client.activity.BaseActivity;

/**
 * 服务列表
 */
public class SFServerListActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_manager_sf_server_list);
	}
	
	public void onClick(View view){
		switch (view.getId()) {
		case R.id.textView1:
			startActivity(new Intent(this, SFPSActivity.class));
			break;
		case R.id.textView2:
			startActivity(new Intent(this, SFAZActivity.class));
			break;
		case R.id.textView3:
			startActivity(new Intent(this, SFWXActivity.class));
			break;
		}
	}
}
