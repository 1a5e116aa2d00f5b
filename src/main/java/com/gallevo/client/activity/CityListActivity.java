/*
 * Second level of an address picker: loads the areas under the province id it is given, lists
 * them, and on a tap adds the area name under "shi" to the params map passed in. If the area has a
 * further level it opens CountyListActivity with the area number and params; otherwise it
 * broadcasts "UPDATE_ADDRESS" with params. Either way this screen finishes.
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

public class CityListActivity extends Activity {

	private ArrayList<AddressEntity> mList;
	private ListView mListview;
	private AddressAdapter mAdapter;
	private String provinceId = "0";
	/**
	 * Map handed down from the previous level; it is changed here and passed on.
	 */
	private HashMap<String, String> params;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DemoApplication.activitys.add(this);  //将此Activity 添加到列表中
		setContentView(R.layout.activity_province);
		provinceId = (String) this.getIntent().getExtras().get("province");
		params = (HashMap<String, String>) this.getIntent().getExtras().get(
				"params");
		init();
		getAddressList(provinceId);
	}

	/**
	 * 页面初始化
	 */
	public void init() {
		mListview = (ListView) findViewById(R.id.province_listview);
		mList = new ArrayList<AddressEntity>();
		// Adapter starts on an empty list so the ListView is attached before the request returns;
		// update() later swaps in the data.
		mAdapter = new AddressAdapter(this, mList);
		mListview.setAdapter(mAdapter);

		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				AddressEntity entity = mList.get(position);
				// Stored before the branch so both the next level and the final broadcast carry
				// the city name.
				params.put("shi", entity.getName());

				// "y" marks an area with child areas to pick from.
				if (entity.getNext().equals("y")) {
					Intent intent = new Intent(CityListActivity.this,
							CountyListActivity.class);
					intent.putExtra("city", entity.getNumber());
					intent.putExtra("params", params);
					startActivity(intent);
				} else {// 最后一页更新地址
					Intent intent = new Intent("UPDATE_ADDRESS");
					intent.putExtra("params", params);
					sendBroadcast(intent);
				}
				// Finishing in both branches keeps this level off the back stack once a choice is
				// made.
				finish();
			}
		});
	}

	public void getAddressList(String provinceId) {
		ApiClient.getAddressList(this, provinceId, new ApiListCallBack() {

			@Override
			public <T> void response(ArrayList<T> list) {
				// mList is reassigned so the click handler indexes the same list the adapter
				// shows.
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
