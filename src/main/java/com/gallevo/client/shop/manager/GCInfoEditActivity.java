/*
 * Loads the signed-in user's shop profile into eight editable text fields and sends them all back
 * when the submit view is clicked. onCreate binds the views, shows a progress dialog and starts
 * the fetch, whose callback fills the fields and hides the progress. Submitting first checks every
 * field for content, then shows progress and calls the update; only a successful update closes the
 * screen, while an error keeps the typed text so the user can retry.
 */
package com.gallevo.client.shop.manager;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gallevo.client.R;
import com.gallevo.client.activity.BaseActivity;
import com.gallevo.client.shop.manager.entity.GCEntity;
import com.gallevo.client.utils.ApiCallBack;
import com.gallevo.client.utils.ApiClient;
import com.gallevo.client.utils.ApiException;
import com.gallevo.client.utils.StringUtils;
import com.gallevo.client.utils.UserInfoUtil;

public class GCInfoEditActivity extends BaseActivity {
	private EditText gcName, gcPhone, gcBoosName, gcBoosPhone, gcTime,
			gcMoney, gcZYJJ, gcJJ;
	private TextView mEdit;
	/**
	 * Set only by the fetch callback; submitting reads the field text, not this object, so edits
	 * are sent even though the entity is never updated.
	 */
	private GCEntity entity;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_shop_manager_gc_edit);
		init();
		showProgress("正在获取店铺信息...");
		getInfo();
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

		// This view is hidden on this screen; the submit action is bound to a different view id.
		mEdit = (TextView) findViewById(R.id.textView1);
		mEdit.setVisibility(View.GONE);
	}

	/**
	 * The request is keyed by the stored user id; both callbacks dismiss the progress dialog shown
	 * before the call.
	 */
	public void getInfo() {
		ApiClient.getGCInfo(this, UserInfoUtil.getUID(this),
				new ApiCallBack() {

					@Override
					public void response(Object object) {
						dissProgress();
						entity = (GCEntity) object;
						gcName.setText(entity.getName());
						gcPhone.setText(entity.getPhone());
						gcBoosName.setText(entity.getBossname());
						// The boss phone field is filled from the stored login name rather than
						// from the fetched entity, so the value sent back on submit is that login
						// name unless the user edits it.
						gcBoosPhone.setText(UserInfoUtil
								.getLoginName(getApplicationContext()));
						gcTime.setText(entity.getClsj());
						gcMoney.setText(entity.getZczj());
						gcZYJJ.setText(entity.getZycp());
						gcJJ.setText(entity.getJianjie());
					}
				}, new ApiException() {

					@Override
					public void error(String error) {
						dissProgress();
						Toast.makeText(GCInfoEditActivity.this, error,
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Handles clicks by view id; only the submit view does anything, and every other id falls
	 * through to the empty default.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textView2:
			// The eight checks run in display order, and the first empty field shows the same
			// toast and breaks out of the switch, so no request is sent until all eight have
			// content.
			if (StringUtils.contentIsNull(gcName)) {
				Toast.makeText(this, "请完善资料后再提交", Toast.LENGTH_SHORT).show();
				break;
			}
			if (StringUtils.contentIsNull(gcPhone)) {
				Toast.makeText(this, "请完善资料后再提交", Toast.LENGTH_SHORT).show();
				break;
			}
			if (StringUtils.contentIsNull(gcBoosName)) {
				Toast.makeText(this, "请完善资料后再提交", Toast.LENGTH_SHORT).show();
				break;
			}
			if (StringUtils.contentIsNull(gcBoosPhone)) {
				Toast.makeText(this, "请完善资料后再提交", Toast.LENGTH_SHORT).show();
				break;
			}
			if (StringUtils.contentIsNull(gcTime)) {
				Toast.makeText(this, "请完善资料后再提交", Toast.LENGTH_SHORT).show();
				break;
			}
			if (StringUtils.contentIsNull(gcMoney)) {
				Toast.makeText(this, "请完善资料后再提交", Toast.LENGTH_SHORT).show();
				break;
			}
			if (StringUtils.contentIsNull(gcZYJJ)) {
				Toast.makeText(this, "请完善资料后再提交", Toast.LENGTH_SHORT).show();
				break;
			}
			if (StringUtils.contentIsNull(gcJJ)) {
				Toast.makeText(this, "请完善资料后再提交", Toast.LENGTH_SHORT).show();
				break;
			}
			showProgress("正在提交信息...");
			// Each value is trimmed before sending and passed in the same order the fields were
			// filled.
			ApiClient.updateGCInfo(this, UserInfoUtil.getUID(this), gcName
					.getText().toString().trim(), gcPhone.getText().toString()
					.trim(), gcBoosName.getText().toString().trim(), gcBoosPhone
					.getText().toString().trim(), gcTime.getText().toString()
					.trim(), gcMoney.getText().toString().trim(), gcZYJJ
					.getText().toString().trim(),
					gcJJ.getText().toString().trim(), new ApiCallBack() {

						@Override
						public void response(Object object) {
							dissProgress();
							Toast.makeText(GCInfoEditActivity.this, "信息已提交",
									Toast.LENGTH_SHORT).show();
							// The screen closes only on success; on error it stays open with the
							// user's input intact.
							finish();
						}
					}, new ApiException() {
						@Override
						public void error(String error) {
							dissProgress();
							Toast.makeText(GCInfoEditActivity.this, error,
									Toast.LENGTH_SHORT).show();
						}
					});
			break;

		default:
			break;
		}
	}
}
