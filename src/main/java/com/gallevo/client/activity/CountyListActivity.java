/*
 * Lists the counties of the city whose id arrives in the "city" extra and hands the chosen one
 * back by broadcast. The caller's "params" map comes in through the intent. A tap stores the
 * county name under "xian", broadcasts the whole map with action "UPDATE_ADDRESS" and finishes.
 * The activity registers in DemoApplication.activitys on create and removes itself on destroy.
 */
package com.gallevo.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gallevo.client.DemoApplication;
import com.gallevo.client.R;
import com.gallevo.client.adapter.AddressAdapter;
import com.gallevo.client.domain.AddressEntity;
import com.gallevo.client.utils.ApiClient;
import com.gallevo.client.utils.ApiListCallBack;

import java.util.ArrayList;
import java.util.HashMap;

public class CountyListActivity extends Activity {
	private ListView mListview;
	private HashMap<String, String> params;// 用来接收address的参数
	private ArrayList<AddressEntity> mList;
	private AddressAdapter mAdapter;
	private String cityId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DemoApplication.activitys.add(this);
		setContentView(R.layout.activity_province);
		// Both extras are read with getExtras(), which returns null when the intent carries no
		// extras at all.
		cityId = (String) getIntent().getExtras().get("city");
		params = (HashMap<String, String>) getIntent().getExtras().get("params");
		init();
		getAddressList(this.cityId);
	}

	public void init() {
		mListview = (ListView) findViewById(R.id.province_listview);
		// The list starts empty and the adapter shows nothing until getAddressList's response
		// replaces it.
		mList = new ArrayList<AddressEntity>();
		mAdapter = new AddressAdapter(this, mList);
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				AddressEntity entity = mList.get(position);
				// The county name is added to the caller's other address fields, so the receiver
				// gets all of them in one map.
				params.put("xian",entity.getName());
				Intent intent = new Intent("UPDATE_ADDRESS");
				intent.putExtra("params", params);
				sendBroadcast(intent);
				finish();
			}
		});
	}

	public void getAddressList(String cityId) {
		ApiClient.getAddressList(this, cityId, new ApiListCallBack() {
			@Override
			public <T> void response(ArrayList<T> list) {
				// mList is reassigned to the returned list as well as passed to the adapter, so
				// onItemClick indexes the same list the rows were built from. No error callback is
				// given.
				mList = (ArrayList<AddressEntity>) list;
				mAdapter.update(mList);
			}
		}, null);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DemoApplication.activitys.remove(this);
	}
}
