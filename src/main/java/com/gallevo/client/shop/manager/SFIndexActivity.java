/*
 * Serves as the hub for the shop's services. Each time it resumes, it asks for page 1 of the car,
 * installation and repair lists and shows a grey icon for each empty list and a coloured one
 * otherwise. The three requests run independently, so the icons update in whatever order the
 * replies come. onClick opens the matching screen for each of five buttons.
 */
package com.gallevo.client.shop.manager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.gallevo.client.R;
import com.gallevo.client.activity.BaseActivity;
import com.gallevo.client.utils.ApiClient;
import com.gallevo.client.utils.ApiListCallBack;
import com.gallevo.client.utils.UserInfoUtil;

import java.util.ArrayList;

public class SFIndexActivity extends BaseActivity{

	private ImageView peisong,anzhuang,weixiu;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_sf_manager_index);
		peisong = (ImageView) findViewById(R.id.server1);
		anzhuang = (ImageView) findViewById(R.id.server2);
		weixiu = (ImageView) findViewById(R.id.server3);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Only the first page is fetched; whether it is empty decides the icon. The error handler
		// is null, so on failure the icon keeps its previous image.
		ApiClient.getCarList(SFIndexActivity.this, UserInfoUtil.getUID(SFIndexActivity.this), 1, new ApiListCallBack() {
			@Override
			public <T> void response(ArrayList<T> list) {
				if (list.isEmpty()) {
					peisong.setImageResource(R.drawable.ps_gay);
				} else {
					peisong.setImageResource(R.drawable.smsh);
				}
			}
		}, null);
		
		ApiClient.getSFAZList(SFIndexActivity.this, UserInfoUtil.getUID(SFIndexActivity.this), 1, new ApiListCallBack() {
			@Override
			public <T> void response(ArrayList<T> list) {
				if (list.isEmpty()) {
					anzhuang.setImageResource(R.drawable.az_gay);
				} else {
					anzhuang.setImageResource(R.drawable.psaz_1);
				}
			}
		}, null);
		
		ApiClient.getSFWXList(SFIndexActivity.this, UserInfoUtil.getUID(SFIndexActivity.this), 1, new ApiListCallBack() {
			@Override
			public <T> void response(ArrayList<T> list) {
				if (list.isEmpty()) {
					weixiu.setImageResource(R.drawable.wx_gay);
				} else {
					weixiu.setImageResource(R.drawable.jjwx);
				}
			}
		}, null);
	}
	
	/**
	 * 控件点击事件
	 * @param v
	 */
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.psaz:
			startActivity(new Intent(SFIndexActivity.this,SFAZListActivity.class));
			break;
		case R.id.zxwl:
			startActivity(new Intent(SFIndexActivity.this,SFPSActivity.class));
			break;
		case R.id.jjwx:
			startActivity(new Intent(SFIndexActivity.this,SFWXListActivity.class));
			break;
		case R.id.qly:
			startActivity(new Intent(SFIndexActivity.this,SFInfoActivity.class));
			break;
		case R.id.jcfh:
			startActivity(new Intent(SFIndexActivity.this,SFSignActivity.class));
			break;
		default:
			break;
		}
	}
}
