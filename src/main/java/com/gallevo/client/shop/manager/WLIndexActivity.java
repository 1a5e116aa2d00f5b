/*
 * Logistics home screen that opens one of four screens per tile, and greys out the line icon when
 * the shop has no lines. On each resume getlineList asks for page 1 of the shop's lines. An empty
 * result sets zxwl_gay on mWLLine, and any entries set zxwl.
 */
package com.gallevo.client.shop.manager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.gallevo.client.R;
import com.gallevo.client.activity.BaseActivity;
import com.gallevo.client.activity.ClairvoyanceListActivity;
import com.gallevo.client.utils.ApiClient;
import com.gallevo.client.utils.ApiException;
import com.gallevo.client.utils.ApiListCallBack;
import com.gallevo.client.utils.UserInfoUtil;

import java.util.ArrayList;

//物流管理 -> 首页
public class WLIndexActivity extends BaseActivity {

	private ImageView mWLLine;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_wl_manager_index);
		
		mWLLine = (ImageView) findViewById(R.id.server1);
	}
	
	public void onClick(View view){
		switch (view.getId()) {
		case R.id.psaz:
			startActivity(new Intent(WLIndexActivity.this, WLInfoActivity.class));
			break;
		case R.id.zxwl:
			startActivity(new Intent(WLIndexActivity.this, WLLineManagerActivity.class));
			break;
		case R.id.jjwx:
			startActivity(new Intent(WLIndexActivity.this, WLSignActivity.class));
			break;
		case R.id.qly:
			startActivity(new Intent(WLIndexActivity.this, ClairvoyanceListActivity.class));
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		getlineList();
	}
	
	public void getlineList(){
		ApiClient.getWLLineList(
				WLIndexActivity.this, 
				UserInfoUtil.getUID(WLIndexActivity.this), 
				1, 
				new ApiListCallBack() {
					@Override
					public <T> void response(ArrayList<T> list) {
						if(list.isEmpty()){
							mWLLine.setImageResource(R.drawable.zxwl_gay);
						}else{
							mWLLine.setImageResource(R.drawable.zxwl);
						}
					}
				}, 
				new ApiException() {
					// Errors are ignored, so the icon keeps whatever image it last had, or the
					// layout's image on the first load.
					@Override
					public void error(String msg) {
					}
				});
	}
}
