/*
 * Creates a new line or edits an existing one, depending on the "wllaction" extra. In edit mode
 * getInfo loads the line and fills both the form and the sender and receiver region objects. In
 * either mode the user can pick regions in ProvinceListActivity, and the picked region comes back
 * as an UPDATE_ADDRESS broadcast. The addressAction field is set just before that screen opens and
 * tells the receiver which side the broadcast belongs to. On commit, checkInfo must pass before
 * the form is sent as an add or an update, and the activity closes once the server call succeeds.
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
import com.gallevo.client.shop.manager.entity.WLLineInfoEntity;
import com.gallevo.client.utils.ApiCallBack;
import com.gallevo.client.utils.ApiClient;
import com.gallevo.client.utils.ApiException;
import com.gallevo.client.utils.UserInfoUtil;
import com.gallevo.client.widget.LDialog2;

import java.util.HashMap;

public class WLLineInfoAddOrEditActivity extends BaseActivity{
	/**
	 * Id of the line being edited; it stays empty in add mode and is sent with the update request.
	 */
	private String mLineId = "";
	/**
	 * Mode read from the "wllaction" extra; commit sends an add only for "add" and an update for
	 * any other value.
	 */
	private String action = "";
	private TextView mShouhuoCity;
	private EditText mShouhuoAddress;
	private EditText mShouhuoPhone;
	private TextView mFahuoCity;
	private EditText mFahuoAddress;
	private EditText mFahuoPhone;
	private EditText mQinghuo;
	private EditText mZhonghuo;
	private EditText mBoli;
	private EditText mDalishi;
	private TextView mFanngshi;
	private EditText mTianshu;
	private WLLineInfoEntity mEntity;
	/**
	 * Sender region (province, city, county). It is null until picked or loaded, and checkInfo
	 * refuses to submit while it is null; each pick replaces it with a new object.
	 */
	private User mSend;
	/**
	 * Receiver region, handled the same way as mSend.
	 */
	private User mReveicer;
	private AddressSelectedReceiver receiver;
	/**
	 * Last region map received from the picker broadcast.
	 */
	private HashMap<String, String> sendmap;
	// 1: picking the receiver's city, 2: picking the sender's city
	private int addressAction = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wl_line_info_edit);
		init();
		// Only "edit" triggers a load; for "add" the form starts empty and mSend and mReveicer
		// stay null until a region is picked.
		action = getIntent().getExtras().getString("wllaction");
		if(!"add".equals(action)) {
			if("edit".equals(action)) {
				mLineId = getIntent().getExtras().getString("lineid");
				getInfo(mLineId);
			}
		}
		
		// The receiver is registered here and unregistered in onDestroy, so picks still arrive
		// while ProvinceListActivity is in front.
		receiver = new AddressSelectedReceiver();
		IntentFilter filter = new IntentFilter(AddressSelectedReceiver.UPDATE_ADDRESS);
		// From Android 13 a runtime-registered receiver must declare whether it is exported;
		// RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; leaving the receiver registered would leak the
		// activity.
		unregisterReceiver(receiver);
	}
	private void init() {
		mShouhuoCity = (TextView) findViewById(R.id.textView1);
		mShouhuoAddress = (EditText) findViewById(R.id.textView4);
		mShouhuoPhone = (EditText) findViewById(R.id.textView6);
		mFahuoCity = (TextView) findViewById(R.id.textView8);
		mFahuoAddress = (EditText) findViewById(R.id.textView10);
		mFahuoPhone = (EditText) findViewById(R.id.textView12);
		mFanngshi = (TextView) findViewById(R.id.textView14);
		mTianshu = (EditText) findViewById(R.id.textView16);
		mQinghuo = (EditText) findViewById(R.id.textView18);
		mZhonghuo = (EditText) findViewById(R.id.textView20);
		mBoli = (EditText) findViewById(R.id.textView22);
		mDalishi = (EditText) findViewById(R.id.textView24);
	}
	/**
	 * Dispatches on view id: the two city fields open the region picker, the transport-method
	 * field opens a chooser, and commit validates and submits.
	 */
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.textView1:
			// Must be set before the picker opens, since the broadcast carries no side and the
			// receiver uses this value to decide which region to replace.
			addressAction = 1;
			startActivity(new Intent(this,ProvinceListActivity.class).putExtra("address", "wl"));
			
			break;
		case R.id.textView8:
			addressAction = 2;
			startActivity(new Intent(this,ProvinceListActivity.class).putExtra("address", "wl"));

			break;
		case R.id.ysfs:
			// The chosen method is only written into mFanngshi; checkInfo later requires it to be
			// non-empty.
			final LDialog2 dialog = new LDialog2(this, "");
			dialog.show();
			dialog.setListener(new LDialog2.YSListener() {
				
				@Override
				public void selected(String method) {
					mFanngshi.setText(method);
					dialog.dismiss();
				}
			});
			break;
		case R.id.commit:
			if(checkInfo()) {
				showProgress("正在提交专线信息...");
				// Any action other than "add" takes the update branch, which also sends mLineId.
				if(action.equals("add")) {
					// Regions come from mSend and mReveicer and the rest from trimmed text fields;
					// the transport method is sent untrimmed.
					ApiClient.shopManagerAddLine(this, UserInfoUtil.getUID(this),
							mSend.getSheng(), mSend.getShi(), mSend.getXian(),
							mFahuoAddress.getText().toString().trim(), mFahuoPhone.getText().toString().trim(),
							mReveicer.getSheng(), mReveicer.getShi(), mReveicer.getXian(), mShouhuoAddress.getText().toString().trim(),
							mShouhuoPhone.getText().toString().trim(), mQinghuo.getText().toString().trim(), mZhonghuo.getText().toString().trim(),
							mBoli.getText().toString().trim(), mDalishi.getText().toString().trim(), mFanngshi.getText().toString(), mTianshu.getText().toString().trim(),
							new ApiCallBack() {
								
								@Override
								public void response(Object object) {
									dissProgress();
									// finish() is called only on success; on error the form stays
									// open with its input so the user can retry.
									Toast.makeText(WLLineInfoAddOrEditActivity.this, "新的专线已添加", Toast.LENGTH_SHORT).show();
									finish();
								}
							}, new ApiException() {
								
								@Override
								public void error(String error) {
									dissProgress();
									Toast.makeText(WLLineInfoAddOrEditActivity.this, error, Toast.LENGTH_SHORT).show();
								}
							});
				}else {
					ApiClient.shopManagerUpdateLine(this, UserInfoUtil.getUID(this),
							mLineId, 
							mSend.getSheng(), mSend.getShi(), mSend.getXian(),
							mFahuoAddress.getText().toString().trim(), mFahuoPhone.getText().toString().trim(),
							mReveicer.getSheng(), mReveicer.getShi(), mReveicer.getXian(), mShouhuoAddress.getText().toString().trim(),
							mShouhuoPhone.getText().toString().trim(), mQinghuo.getText().toString().trim(), mZhonghuo.getText().toString().trim(),
							mBoli.getText().toString().trim(), mDalishi.getText().toString().trim(), mFanngshi.getText().toString(), mTianshu.getText().toString().trim(),
							new ApiCallBack() {
								
								@Override
								public void response(Object object) {
									dissProgress();
									Toast.makeText(WLLineInfoAddOrEditActivity.this, "专线信息已修改", Toast.LENGTH_SHORT).show();
									finish();
								}
							}, new ApiException() {
								
								@Override
								public void error(String error) {
									dissProgress();
									Toast.makeText(WLLineInfoAddOrEditActivity.this, error, Toast.LENGTH_SHORT).show();
								}
							});
				}
				
			}
			break;
		}
	}
	
	/**
	 * Fetches one line by id and copies it into the form. It also rebuilds mSend and mReveicer
	 * from the loaded province, city and county values, so an unchanged edit passes checkInfo
	 * without picking regions again. On error only a toast is shown and both objects keep their
	 * previous values.
	 */
	public void getInfo(String lineid) {
		ApiClient.getWLLineInfo(this, UserInfoUtil.getUID(this), new ApiCallBack() {
			
			@Override
			public void response(Object object) {
				mEntity = (WLLineInfoEntity) object;
				// The receiving-side city text comes from the entity's Daozhan fields, the same
				// values stored in mReveicer below.
				mShouhuoCity.setText(mEntity.getDaozhansheng()+mEntity.getDaozhanshi()+mEntity.getDaozhanxian());
				mShouhuoAddress.setText(mEntity.getDaozhanxxdz());
				mShouhuoPhone.setText(mEntity.getDaozhandh());
				mReveicer = new User();
				mReveicer.setSheng(mEntity.getDaozhansheng());
				mReveicer.setShi(mEntity.getDaozhanshi());
				mReveicer.setXian(mEntity.getDaozhanxian());
				mFahuoCity.setText(mEntity.getFahuosheng()+mEntity.getFahuoshi()+mEntity.getFahuoxian());
				mFahuoAddress.setText(mEntity.getFahuoxxdz());
				mFahuoPhone.setText(mEntity.getFahuodh());
				mFanngshi.setText(mEntity.getYsfs());
				mSend = new User();
				mSend.setSheng(mEntity.getFahuosheng());
				mSend.setShi(mEntity.getFahuoshi());
				mSend.setXian(mEntity.getFahuoxian());
				mTianshu.setText(mEntity.getTianshu());
				mQinghuo.setText(mEntity.getQinghuo());
				mZhonghuo.setText(mEntity.getZhognhuo());
				mBoli.setText(mEntity.getBoli());
				mDalishi.setText(mEntity.getDalishi());
			}
		}, lineid, new ApiException() {
			
			@Override
			public void error(String error) {
				Toast.makeText(WLLineInfoAddOrEditActivity.this, error, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Checks the required inputs in a fixed order, toasts only the first failure and returns
	 * false. mTianshu, mQinghuo, mZhonghuo, mBoli and mDalishi are not checked and may be sent
	 * empty.
	 */
	public boolean checkInfo() {
		boolean flag = false;
		if(mSend == null) {
			Toast.makeText(this, "请选择发货方地址信息", Toast.LENGTH_SHORT).show();
		}else if(mReveicer == null) {
			Toast.makeText(this, "请选择收货方地址信息", Toast.LENGTH_SHORT).show();
		}else if("".equals(mFahuoAddress.getText().toString().trim())) {
			Toast.makeText(this, "请填写发货方详细地址信息", Toast.LENGTH_SHORT).show();
		}else if("".equals(mFahuoPhone.getText().toString().trim())) {
			Toast.makeText(this, "请填写发货方联系电话", Toast.LENGTH_SHORT).show();
		}else if("".equals(mShouhuoAddress.getText().toString().trim())) {
			Toast.makeText(this, "请填写收货方详细地址信息", Toast.LENGTH_SHORT).show();
		}else if("".equals(mShouhuoPhone.getText().toString().trim())) {
			Toast.makeText(this, "请填写收货方联系电话", Toast.LENGTH_SHORT).show();
		}else if("".equals(mFanngshi.getText().toString().trim())) {
			Toast.makeText(this, "请选择运输方式", Toast.LENGTH_SHORT).show();
		}else {
			flag = true;
		}
		return flag;
	}
	 /**
	  * Inner class, so it can write the activity's region fields directly. It handles only
	  * UPDATE_ADDRESS and ignores the broadcast while addressAction is 0, which is the case when
	  * no city field has been tapped yet.
	  */
	 class AddressSelectedReceiver extends BroadcastReceiver {
		 public static final String UPDATE_ADDRESS ="UPDATE_ADDRESS";
		    @Override
		    public void onReceive(Context context, Intent intent) {
		        final String action = intent.getAction();
				String xian;
		        if (UPDATE_ADDRESS.equals(action)) {
		            // The "params" extra is a map with optional "sheng", "shi" and "xian" keys; a
		            // missing key leaves that part of the new User unset.
		            sendmap = (HashMap<String, String>) intent.getExtras().get("params");
		            if(addressAction == 1) {
		            	 mReveicer = new User();
				        	if(sendmap.containsKey("sheng")) {
				        		mReveicer.setSheng(sendmap.get("sheng"));
				        	}
				        	if(sendmap.containsKey("shi")) {
				        		mReveicer.setShi(sendmap.get("shi"));
				        	}
				        	// A county given as the string "null" is skipped, and a null value is
				        	// stored as "", so a region without a county shows just province plus
				        	// city.
				        	if(sendmap.containsKey("xian") && !"null".equals(sendmap.get("xian"))) {
				        		mReveicer.setXian(sendmap.get("xian")!=null?sendmap.get("xian"):"");
				        	}
				        	// Example: the map {sheng: P, shi: C, xian: "null"} skips setXian; the
				        	// label then uses "" for the county whether getXian() is null or
				        	// "null", giving "PC".
				        	if(mReveicer.getXian() != null && !"null".equals(mReveicer.getXian())) {
				        		xian = mReveicer.getXian();
				        	}else {
				        		xian = "";
				        	}
						mShouhuoCity.setText(mReveicer.getSheng()+mReveicer.getShi()+xian);
		            }else if(addressAction == 2){
		            	// Same steps as the receiver branch, applied to the sender side.
		            	mSend = new User();
			        	if(sendmap.containsKey("sheng")) {
			        		mSend.setSheng(sendmap.get("sheng"));
			        	}
			        	if(sendmap.containsKey("shi")) {
			        		mSend.setShi(sendmap.get("shi"));
			        	}
			        	if(sendmap.containsKey("xian") && !"null".equals(sendmap.get("xian"))) {
			        		mSend.setXian(sendmap.get("xian")!=null?sendmap.get("xian"):"");
			        	}
			        	if(mSend.getXian() != null && !"null".equals(mSend.getXian())) {
			        		xian = mSend.getXian();
			        	}else {
			        		xian = "";
			        	}
					
						mFahuoCity.setText(mSend.getSheng()+mSend.getShi()+xian);
		            }
		        }
		    }
		}
}
