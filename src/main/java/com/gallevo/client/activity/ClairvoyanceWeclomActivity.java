/*
 * Welcome screen offering two actions: one dials a fixed number with ACTION_CALL, and the other
 * looks up users by that same login name and opens ContactDetailsActivity with the first match's
 * uid.
 */
package com.gallevo.client.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.gallevo.client.R;
import com.gallevo.client.domain.User;
import com.gallevo.client.utils.ApiClient;
import com.gallevo.client.utils.ApiListCallBack;

import java.util.ArrayList;

public class ClairvoyanceWeclomActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weclome_clairvoyance);
	}
	@Override
	public void back(View v) {
		this.finish();
	}

	public void onClick(View v) {
		int id = v.getId();
		switch (id) 
		{
		case R.id.linearLayout1://电话咨询
			String Telphone = "13000000000";
			Uri uri = Uri.parse("tel:" + Telphone);
			Intent intent = new Intent();
			// ACTION_CALL places the call directly instead of opening the dialer, which Android
			// allows only with the CALL_PHONE permission.
			intent.setAction(Intent.ACTION_CALL);
			intent.setData(uri);
			startActivity(intent);
			break;
		case R.id.linearLayout2:
			ApiClient.getUsersByLoginNames(this, "13000000000", new ApiListCallBack() {
				@Override
				public <T> void response(ArrayList<T> list) {
					ArrayList<User> mlist = (ArrayList<User>) list;
					// An empty result opens nothing; only the first match is used when several
					// come back.
					if(!mlist.isEmpty()){
						User u = mlist.get(0);
						startActivity(new Intent(ClairvoyanceWeclomActivity.this, ContactDetailsActivity.class).putExtra("uId", u.getUid()));
					}
				}
			}, null);
			break;
		}
	}
}
