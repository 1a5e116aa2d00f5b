/*
 * Menu screen whose onClick opens GCInfoActivity, GCSignActivity or GCCPListActivity depending on
 * the tapped view's id; any other id does nothing.
 */
package com.gallevo.client.shop.manager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.gallevo.client.R;
import com.gallevo.client.activity.BaseActivity;

public class GCIndexActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_gc_manager_index);
	}
	
	public void onClick(View v){
		int id = v.getId();
		switch (id) {
		case R.id.psaz:
			startActivity(new Intent(GCIndexActivity.this,GCInfoActivity.class));
			break;
		case R.id.jjwx:
			startActivity(new Intent(GCIndexActivity.this,GCSignActivity.class));
			break;
		case R.id.zxwl:
			startActivity(new Intent(GCIndexActivity.this,GCCPListActivity.class));
			break;
		default:
			break;
		}
	}
}
