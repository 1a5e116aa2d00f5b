/*
 * Edits the current user's logistics profile. onCreate binds the form, loads the saved profile
 * through ApiClient.getWLInfo and registers a receiver for UPDATE_ADDRESS broadcasts. The profile
 * response fills the fields and fills mUser with province, city and county. A later address
 * broadcast overwrites those parts of mUser and the shown city text. Tapping textView1 checks the
 * text fields, then sends them with mUser's region to ApiClient.updateWLInfo and closes on
 * success, so mUser is the state shared by loading, address picking and submitting.
 */
package com.gallevo.client.shop.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gallevo.client.R;
import com.gallevo.client.activity.BaseActivity;
import com.gallevo.client.activity.ProvinceListActivity;
import com.gallevo.client.domain.User;
import com.gallevo.client.shop.manager.entity.WLEntity;
import com.gallevo.client.utils.ApiCallBack;
import com.gallevo.client.utils.ApiClient;
import com.gallevo.client.utils.ApiException;
import com.gallevo.client.utils.StringUtils;
import com.gallevo.client.utils.UserInfoUtil;

import java.util.HashMap;

/**
 * 物流资料
 * 
 */
public class WLInfoEditActivity extends BaseActivity {

	private EditText gcName;
	private EditText gcPhone;
	private EditText gcBoosName;
	private EditText gcBoosPhone;
	private EditText gcTime;
	private EditText gcMoney;
	private EditText gcZYJJ;
	private EditText mAddress;
	private EditText gcJJ;
	private TextView mCity;
	private TextView mEdit;
	/**
	 * Last profile returned by getInfo, kept after the form is filled.
	 */
	private WLEntity entity;
	/**
	 * Region map from the latest address broadcast, read under the keys sheng, shi and xian.
	 */
	private HashMap<String, String> sendmap;
	/**
	 * Carries only the province, city and county sent on submit; stays null until the profile
	 * loads or an address is picked.
	 */
	private User mUser;
	private AddressSelectedReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_manager_wl_info_edit);
		init();
		getInfo();
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		receiver = new AddressSelectedReceiver();
		IntentFilter filter = new IntentFilter("UPDATE_ADDRESS");
		// From API 33 a receiver registered at runtime must state its export flag, and
		// RECEIVER_NOT_EXPORTED limits it to broadcasts from this app; older versions use the
		// two-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	private void init() {
		gcName = (EditText) findViewById(R.id.gc_name);
		gcPhone = (EditText) findViewById(R.id.gc_phone);
		gcBoosName = (EditText) findViewById(R.id.gc_boos_name);
		gcBoosPhone = (EditText) findViewById(R.id.gc_boos_phone);
		gcTime = (EditText) findViewById(R.id.gc_time);
		gcMoney = (EditText) findViewById(R.id.gc_money);
		gcZYJJ = (EditText) findViewById(R.id.gc_zhucanjiaju);
		gcJJ = (EditText) findViewById(R.id.gc_jieshao);
		mCity = (TextView) findViewById(R.id.gc_city);
		mAddress = (EditText) findViewById(R.id.gc_address);
		mEdit = (TextView) findViewById(R.id.textView1);
		// textView1 serves as this screen's submit button.
		mEdit.setVisibility(View.VISIBLE);
		mEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Fields are checked in form order, and the first empty one stops the chain with
				// the same toast. The city label is not checked, since its parts come from mUser.
				if (StringUtils.contentIsNull(gcName)) {
					Toast.makeText(WLInfoEditActivity.this, "请完善资料后再提交",
							Toast.LENGTH_SHORT).show();
				} else if (StringUtils.contentIsNull(gcPhone)) {
					Toast.makeText(WLInfoEditActivity.this, "请完善资料后再提交",
							Toast.LENGTH_SHORT).show();
				} else if (StringUtils.contentIsNull(gcBoosName)) {
					Toast.makeText(WLInfoEditActivity.this, "请完善资料后再提交",
							Toast.LENGTH_SHORT).show();
				} else if (StringUtils.contentIsNull(gcBoosPhone)) {
					Toast.makeText(WLInfoEditActivity.this, "请完善资料后再提交",
							Toast.LENGTH_SHORT).show();
				} else if (StringUtils.contentIsNull(gcTime)) {
					Toast.makeText(WLInfoEditActivity.this, "请完善资料后再提交",
							Toast.LENGTH_SHORT).show();
				} else if (StringUtils.contentIsNull(gcMoney)) {
					Toast.makeText(WLInfoEditActivity.this, "请完善资料后再提交",
							Toast.LENGTH_SHORT).show();
				} else if (StringUtils.contentIsNull(gcZYJJ)) {
					Toast.makeText(WLInfoEditActivity.this, "请完善资料后再提交",
							Toast.LENGTH_SHORT).show();
				} else if (StringUtils.contentIsNull(mAddress)) {
					Toast.makeText(WLInfoEditActivity.this, "请完善资料后再提交",
							Toast.LENGTH_SHORT).show();
				} else if (StringUtils.contentIsNull(gcJJ)) {
					Toast.makeText(WLInfoEditActivity.this, "请完善资料后再提交",
							Toast.LENGTH_SHORT).show();
				} else if (mUser == null) {
					Toast.makeText(WLInfoEditActivity.this, "正在获取数据...",
							Toast.LENGTH_SHORT).show();
				} else {
					showProgress("正在提交修改的信息。。。");
					// Province, city and county come from mUser, which getInfo's response or a
					// picked address creates.
					ApiClient.updateWLInfo(WLInfoEditActivity.this,
							UserInfoUtil.getUID(WLInfoEditActivity.this),
							gcName.getText().toString().trim(), gcPhone
									.getText().toString().trim(), gcBoosName
									.getText().toString().trim(),
							mUser.getSheng(), mUser.getShi(), mUser.getXian(),
							mAddress.getText().toString().trim(),
							gcTime.getText().toString().trim(), gcMoney
									.getText().toString().trim(), gcZYJJ
									.getText().toString().trim(), gcJJ
									.getText().toString().trim(),
							new ApiCallBack() {

								@Override
								public void response(Object object) {
									dissProgress();
									Toast.makeText(WLInfoEditActivity.this,
											"信息已提交", Toast.LENGTH_SHORT)
											.show();
									// Closing on success returns to the previous screen; on error
									// the activity stays open with the typed values.
									finish();
								}
							}, new ApiException() {

								@Override
								public void error(String error) {
									dissProgress();
									Toast.makeText(WLInfoEditActivity.this,
											error, Toast.LENGTH_SHORT).show();
								}
							});

				}
			}
		});

	}

	/**
	 * Dispatches by view id; only layout5 reacts, opening the province picker with the extra
	 * address=wl.
	 */
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.layout5:
			startActivity(new Intent(this, ProvinceListActivity.class).putExtra(
					"address", "wl"));
			break;
		}

	}

	/**
	 * Fills the form from the server copy; the boss phone field takes the stored login name
	 * instead of a response value.
	 */
	public void getInfo() {
		ApiClient.getWLInfo(this, UserInfoUtil.getUID(this),
				new ApiCallBack() {

					@Override
					public void response(Object object) {
						entity = (WLEntity) object;
						gcName.setText(entity.getName());
						gcPhone.setText(entity.getPhone());
						gcBoosName.setText(entity.getBossname());
						gcBoosPhone
								.setText(UserInfoUtil
										.getLoginName(WLInfoEditActivity.this));
						gcTime.setText(entity.getClsj());
						gcMoney.setText(entity.getZczj());
						gcZYJJ.setText(entity.getZyxl());
						gcJJ.setText(entity.getJianjie());
						mCity.setText(entity.getSheng() + entity.getShi()
								+ entity.getXian());
						// Creating mUser here is what allows submission.
						mUser = new User();
						mUser.setSheng(entity.getSheng());
						mUser.setShi(entity.getShi());
						mUser.setXian(entity.getXian());
						mAddress.setText(entity.getXxdz());
					}

				}, new ApiException() {

					@Override
					public void error(String error) {
						Toast.makeText(WLInfoEditActivity.this, error,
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
				// The county is cleared first so that a pick without a county drops the old one;
				// province and city keep their old values when their keys are absent.
				mUser.setXian("");
				sendmap = (HashMap<String, String>) intent.getExtras().get(
						"params");
				if (sendmap.containsKey("sheng")) {
					mUser.setSheng(sendmap.get("sheng"));
				}
				if (sendmap.containsKey("shi")) {
					mUser.setShi(sendmap.get("shi"));
				}
				if (sendmap.containsKey("xian")) {
					// The text "null" counts as no county: for example {sheng: A, shi: B, xian:
					// "null"} leaves the county empty and shows AB.
					if (!"null".equals(sendmap.get("xian"))) {
						mUser.setXian(sendmap.get("xian") != null ? sendmap
								.get("xian") : "");
					}
				}
				String xian = "";
				// Guards against a county set earlier by getInfo that is null or "null", which
				// would otherwise be printed.
				if (mUser.getXian() != null && !"null".equals(mUser.getXian())) {
					xian = mUser.getXian();
				}
				mCity.setText(mUser.getSheng() + mUser.getShi() + xian);
			}
		}

	}
}
