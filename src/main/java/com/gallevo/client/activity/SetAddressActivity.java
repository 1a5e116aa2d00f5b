/*
 * Lets the user view and change their province/city/county and door address. `getUserInfo` loads
 * the current user and fills both text views. The address row opens `ProvinceListActivity`, and an
 * "UPDATE_ADDRESS" broadcast later delivers the picked "sheng", "shi" and "xian" values into
 * `map`. The door row opens `ChangeUserinfoActivity` for a result, and the returned text is shown.
 * `save` sends each collected map entry to the server and closes the screen.
 */
package com.gallevo.client.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.gallevo.client.DemoApplication;
import com.gallevo.client.R;
import com.gallevo.client.domain.User;
import com.gallevo.client.utils.ApiCallBack;
import com.gallevo.client.utils.ApiClient;
import com.gallevo.client.utils.UserInfoUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SetAddressActivity extends Activity {

	private TextView mAddress;
	private TextView mDoorNumber;
	private TextView mSave;
	private User mUser;
	/**
	 * Null until the first "UPDATE_ADDRESS" broadcast arrives. After that it holds only String
	 * values for "sheng", "shi" and "xian", so `save` sends nothing if no region was picked.
	 */
	private HashMap<String, String> map; 
	private AddressSelectedReceiver receiver;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DemoApplication.activitys.add(this);
        setContentView(R.layout.activity_setaddress);
        init();
        getUserInfo();
        receiver = new AddressSelectedReceiver();
		IntentFilter filter = new IntentFilter("UPDATE_ADDRESS");
		// Registered here and unregistered in `onDestroy`, so broadcasts are received for the
		// whole life of the screen.
		registerReceiver(receiver, filter);
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DemoApplication.activitys.remove(this);
		unregisterReceiver(receiver);
	}

	public void init(){
		mAddress = (TextView) findViewById(R.id.address_shi);
		mDoorNumber = (TextView) findViewById(R.id.address_info_door);
		mSave = (TextView) findViewById(R.id.save_commit);
	}
	
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.address_layout:
			// `mUser` is set only by the `getUserInfo` callback, so taps before the response
			// arrives do nothing.
			if (mUser != null) {
				Intent intent1 = new Intent();
				Bundle bundle1 = new Bundle();
				intent1.setClass(this, ProvinceListActivity.class);
				bundle1.putString("address", mUser.getSheng() + 
						mUser.getShi() + mUser.getXian());
				intent1.putExtras(bundle1);
				startActivity(intent1);
			}
			break;
		case R.id.door_layout:
			if (mUser != null) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				intent.setClass(this, ChangeUserinfoActivity.class);
				bundle.putString("information", mUser.getAddress());
				bundle.putInt("index", 4);
				intent.putExtras(bundle);
				// The request code 11088 must match the check in `onActivityResult`. Index 4 is
				// passed through to `ChangeUserinfoActivity` unchanged.
				startActivityForResult(intent, 11088);
			}
			break;
		default:
			break;
		}
	}
	
	public void save(View v) {
		if (map != null && !map.isEmpty()) {
			Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> entry = iter.next();
				String key = entry.getKey();
			    String val = entry.getValue();
				HashMap<String, String> params = new HashMap<String, String>();
				params.put(key, val);
				// One `updateUserInfo` request is sent per field, each with a one-entry map. The
				// callbacks are null, so replies are not observed, and the toast and `finish` run
				// right after the requests are queued.
				ApiClient.updateUserInfo(this, UserInfoUtil.getUID(this), params, null, null);
			}
		}
		Toast.makeText(this, "地址信息已更新", Toast.LENGTH_LONG).show();
		finish();
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The returned door text only updates the label. It is not put into `map`, so `save` does
		// not send it.
		if (resultCode == RESULT_OK && requestCode == 11088 && data != null) {
			String address = data.getExtras().getString("addressInfo");
			mDoorNumber.setText(address);
		}
	}

	public void back(View v) {
		finish();	
	}
	
	public void getUserInfo() {
		String uid = UserInfoUtil.getUID(this);
		ApiClient.getUserInfoByLoginName(this, uid, 
				UserInfoUtil.getLoginName(this), new ApiCallBack() {
					
					@Override
					public void response(Object object) {
						mUser = (User)object;
						mAddress.setText(mUser.getSheng() + 
								mUser.getShi() + mUser.getXian());
						mDoorNumber.setText(mUser.getAddress());
					}
				}, null);
	}
	
	class AddressSelectedReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("UPDATE_ADDRESS".equals(action)){
				// Reads the "params" extra as an untyped map, and the loop below copies only
				// String values under the three known keys.
				HashMap<?, ?> received = (HashMap<?, ?>)intent.getExtras().get("params");
				map = new HashMap<String, String>();
				for (String field : new String[] { "sheng", "shi", "xian" }) {
					Object value = received.get(field);
					if (value instanceof String) {
						map.put(field, (String) value);
					}
				}
				// The parts are joined in a fixed order: province, then city, then county. For
				// example, "sheng"="A", "xian"="C" and no "shi" give "AC".
				StringBuilder ssq = new StringBuilder();
				if(map.containsKey("sheng")){
					ssq.append(map.get("sheng"));
				}
				if(map.containsKey("shi")){
					ssq.append(map.get("shi"));
				}
				if(map.containsKey("xian")){
					ssq.append(map.get("xian"));
				}
				String address = ssq.toString();
				// The save button is revealed only when the new text differs from the trimmed
				// current label. Nothing here hides it again.
				if(!address.equals(mAddress.getText().toString().trim())){
					mSave.setVisibility(View.VISIBLE);
				}
				mAddress.setText(ssq.toString());
			}
		}
		
	}
	
}
