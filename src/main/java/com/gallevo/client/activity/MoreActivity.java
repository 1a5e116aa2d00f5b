/*
 * Opens the shop page of the user given by the "phone" extra. It looks the phone up as a login
 * name to get the uid, then routes by the "type" extra to a detail screen. For 工厂 it instead
 * fetches the factory record and fills this screen's read-only fields. Every failure goes through
 * failed, which closes the dialog, shows the message and ends the screen.
 */
package com.gallevo.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.gallevo.client.R;
import com.gallevo.client.domain.User;
import com.gallevo.client.shop.manager.entity.GCEntity;
import com.gallevo.client.utils.ApiCallBack;
import com.gallevo.client.utils.ApiClient;
import com.gallevo.client.utils.ApiException;
import com.gallevo.client.utils.ApiListCallBack;

import java.util.ArrayList;

/**
 * 更多：按用户类型打开他的店铺页面，工厂在本页显示工厂信息
 */
public class MoreActivity extends BaseActivity {
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		type = getIntent().getStringExtra("type");
		String phone = getIntent().getStringExtra("phone");
		showProgress("正在获取信息...");
		// The phone is sent as a single login name, and the first match's uid is used.
		ApiClient.getUsersByLoginNames(this, phone, new ApiListCallBack() {
			@Override
			public <T> void response(ArrayList<T> objectArrayList) {
				if (objectArrayList.isEmpty()) {
					failed("没有找到该用户");
					return;
				}
				open(((User) objectArrayList.get(0)).getUid());
			}
		}, new ApiException() {
			@Override
			public void error(String msg) {
				failed(msg);
			}
		});
	}

	private void open(String uid) {
		Class<?> target;
		// Types are matched as exact strings; any other value, null included, means the user has
		// no shop.
		if ("物流".equals(type)) {
			target = ServiceProvideAvtivity.class;
		} else if ("司机".equals(type)) {
			target = TruckDetailsActivity.class;
		} else if ("师傅".equals(type)) {
			target = DriverDetailsavtivity.class;
		} else if ("工厂".equals(type)) {
			// The dialog stays open until the factory request ends, and this screen is kept
			// instead of finished.
			getGCInfo(uid);
			return;
		} else {
			failed("该用户还没有店铺");
			return;
		}
		dissProgress();
		startActivity(new Intent(this, target).putExtra("uid", uid));
		finish();
	}

	// 工厂信息只读显示
	private void getGCInfo(String uid) {
		ApiClient.getGCInfo(this, uid, new ApiCallBack() {
			@Override
			public void response(Object object) {
				dissProgress();
				GCEntity entity = (GCEntity) object;
				show(R.id.gc_name, "工厂名称：", entity.getName());
				show(R.id.gc_phone, "联系电话：", entity.getPhone());
				show(R.id.gc_boos_name, "负责人：", entity.getBossname());
				show(R.id.gc_boos_phone, "负责人电话：", entity.getBosstel());
				show(R.id.gc_time, "成立时间：", entity.getClsj());
				show(R.id.gc_money, "注册资金：", entity.getZczj());
				show(R.id.gc_zhucanjiaju, "主营产品：", entity.getZycp());
				show(R.id.gc_jieshao, "工厂简介：", entity.getJianjie());
				// The content view is made visible only after all fields are filled.
				findViewById(R.id.content).setVisibility(View.VISIBLE);
			}
		}, new ApiException() {
			@Override
			public void error(String msg) {
				failed(msg);
			}
		});
	}

	/**
	 * A null value shows as the bare label.
	 */
	private void show(int id, String label, String value) {
		((TextView) findViewById(id)).setText(label + (value == null ? "" : value));
	}

	private void failed(String msg) {
		dissProgress();
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		finish();
	}
}
