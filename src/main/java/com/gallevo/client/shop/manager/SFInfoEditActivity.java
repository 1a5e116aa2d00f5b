/*
 * Loads the shop's service profile into an edit form and submits changes to the server. onCreate
 * binds the views and calls getInfo, whose async response fills the fields and creates mUser
 * holding province, city and county. It then registers a receiver for "UPDATE_ADDRESS" broadcasts,
 * which replaces that region in mUser and rewrites the city label. The submit view checks the
 * name, phone and address fields and refuses while mUser is null; otherwise it sends the name,
 * mUser's region and the address, and closes the screen on success. The receiver registered in
 * onCreate is released in onDestroy.
 */
package com.gallevo.client.shop.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gallevo.client.R;
import com.gallevo.client.activity.BaseActivity;
import com.gallevo.client.activity.ProvinceListActivity;
import com.gallevo.client.domain.User;
import com.gallevo.client.shop.manager.entity.SFEntity;
import com.gallevo.client.utils.ApiCallBack;
import com.gallevo.client.utils.ApiClient;
import com.gallevo.client.utils.ApiException;
import com.gallevo.client.utils.StringUtils;
import com.gallevo.client.utils.UserInfoUtil;

import java.util.HashMap;

/**
 * 信息编辑提交
 */
public class SFInfoEditActivity extends BaseActivity {
	private EditText gcName, gcPhone, gcAddress;
	private TextView gcCity;

	private TextView mEdit;

	private SFEntity entity;
	/**
	 * Holds the region that submit sends; it stays null until the info response or an address
	 * broadcast creates it.
	 */
	private User mUser;
	private AddressSelectedReceiver receiver; // 地址选择
	private HashMap<String, String> sendmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_manager_sf_info_edit);

		init();
		getInfo();

		receiver = new AddressSelectedReceiver();
		IntentFilter mFilter = new IntentFilter("UPDATE_ADDRESS");
		registerReceiver(receiver, mFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; without it the receiver would stay registered
		// after this activity is gone.
		unregisterReceiver(receiver);
	}

	private void init() {
		gcName = (EditText) findViewById(R.id.gc_name);
		gcPhone = (EditText) findViewById(R.id.gc_phone);
		gcCity = (TextView) findViewById(R.id.gc_boos_name);
		gcAddress = (EditText) findViewById(R.id.gc_boos_phone);

		mEdit = (TextView) findViewById(R.id.textView1);
		mEdit.setVisibility(View.VISIBLE);
		mEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The fields are checked in order, and the first empty one stops submission with
				// the same toast for all three.
				if (StringUtils.contentIsNull(gcName)) {
					Toast.makeText(SFInfoEditActivity.this, "请完善资料后再提交",
							Toast.LENGTH_SHORT).show();
				} else if (StringUtils.contentIsNull(gcPhone)) {
					Toast.makeText(SFInfoEditActivity.this, "请完善资料后再提交",
							Toast.LENGTH_SHORT).show();
				} else if (StringUtils.contentIsNull(gcAddress)) {
					Toast.makeText(SFInfoEditActivity.this, "请完善资料后再提交",
							Toast.LENGTH_SHORT).show();
				} else if (mUser == null) {
					// mUser is still null while the info request hasn't answered and no address
					// broadcast has arrived, so there is no region to send yet.
					Toast.makeText(SFInfoEditActivity.this, "正在获取数据...",
							Toast.LENGTH_SHORT).show();
				} else {
					showProgress("正在提交修改的信息。。。");
					// The region values come from mUser, not from the gcCity label, so the label
					// is for display only.
					ApiClient.updateSFInfo(SFInfoEditActivity.this, UserInfoUtil.getUID(SFInfoEditActivity.this), 
							gcName.getText().toString().trim(), 
							mUser.getSheng(), 
							mUser.getShi(), 
							mUser.getXian(), 
							gcAddress.getText().toString().trim(), 
							new ApiCallBack() {

								@Override
								public void response(Object object) {
									dissProgress();
									Toast.makeText(SFInfoEditActivity.this,
											"信息已提交", Toast.LENGTH_SHORT).show();
									finish();
								}
							}, new ApiException() {

								@Override
								public void error(String error) {
									dissProgress();
									Toast.makeText(SFInfoEditActivity.this,
											error, Toast.LENGTH_SHORT).show();
								}
							});
				}
			}
		});
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.layout5:
			startActivity(new Intent(this, ProvinceListActivity.class)
					.putExtra("address", "wl"));
			break;
		}
	}

	public void getInfo() {
		ApiClient.getSFInfo(this, UserInfoUtil.getUID(this),
				new ApiCallBack() {

					@Override
					public void response(Object object) {
						entity = (SFEntity) object;
						gcName.setText(entity.getName());
						// The phone field shows the stored login name, not a value from the
						// entity.
						gcPhone.setText(UserInfoUtil.getLoginName(SFInfoEditActivity.this));
						gcCity.setText(entity.getSheng() + entity.getShi()
								+ entity.getXian());
						// A fresh User here replaces any region an earlier address broadcast
						// already put in mUser.
						mUser = new User();
						mUser.setSheng(entity.getSheng());
						mUser.setShi(entity.getShi());
						mUser.setXian(entity.getXian());
						gcAddress.setText(entity.getXxdz());
					}
				}, new ApiException() {

					@Override
					public void error(String error) {
						Toast.makeText(SFInfoEditActivity.this, error,
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	class AddressSelectedReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("UPDATE_ADDRESS".equals(action)) {
				if (mUser == null) {
					mUser = new User();
				}

				// The county is cleared first, so a pick that carries no county doesn't keep the
				// old one.
				mUser.setXian("");

				sendmap = (HashMap<String, String>) intent.getExtras().get(
						"params");

				if (sendmap.containsKey("sheng")) {
					mUser.setSheng(sendmap.get("sheng"));
				}
				if (sendmap.containsKey("shi")) {
					mUser.setShi(sendmap.get("shi"));
				}
				// The literal string "null" counts as no county; e.g. params {sheng: A, shi: B,
				// xian: "null"} leave the county empty and the label reads AB.
				if (sendmap.containsKey("xian")
						&& !"null".equals(sendmap.get("xian"))) {
					mUser.setXian(sendmap.get("xian") != null ? sendmap
							.get("xian") : "");
				}

				String xian = "";
				// mUser can still carry a null or "null" county from the server entity, so the
				// label guards against both again.
				if (mUser.getXian() != null
						&& !"null".equals(mUser.getXian())) {
					xian = mUser.getXian();
				}
				gcCity.setText(mUser.getSheng() + mUser.getShi() + xian);
			}
		}

	}

}
