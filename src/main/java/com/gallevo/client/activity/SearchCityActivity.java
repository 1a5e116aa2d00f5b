/*
 * Lists the cities of one province and reports the picked city back through a broadcast. onCreate
 * reads the "province" id and a "params" map from the extras, then loads the city list. A click
 * stores the city name in params under "shi", broadcasts SEARCH_ADDRESS and finishes. The activity
 * stays in DemoApplication.activitys while it is alive.
 */
package com.gallevo.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallevo.client.DemoApplication;
import com.gallevo.client.R;
import com.gallevo.client.adapter.AddressAdapter;
import com.gallevo.client.domain.AddressEntity;
import com.gallevo.client.utils.ApiClient;
import com.gallevo.client.utils.ApiListCallBack;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchCityActivity extends Activity {
	
	private ListView mListview;
	private AddressAdapter mAdapter;
	private ArrayList<AddressEntity> mList;
	
	private String provinceId = "0";
	private TextView title;
	
	private HashMap<String, String> params;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DemoApplication.activitys.add(this);
		setContentView(R.layout.activity_province);
		provinceId = (String) getIntent().getExtras().get("province");
		// The "params" extra is required: the click handler puts into this map.
		params = (HashMap<String, String>) getIntent().getExtras().get("params");
		init();
		getAddressList(provinceId);
	}
	
	public void init(){
		mListview = (ListView) findViewById(R.id.province_listview);
		mList = new ArrayList<AddressEntity>();
		mAdapter = new AddressAdapter(SearchCityActivity.this, mList);
		mListview.setAdapter(mAdapter);
		
		title = (TextView) findViewById(R.id.title_text);
		title.setText("城市");
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions index mList directly here, unlike SearchActivity's list.
				AddressEntity entity = mList.get(position);
				
				params.put("shi", entity.getName());
				
				Intent intent = new Intent("SEARCH_ADDRESS");
				intent.putExtra("params", params);
				sendBroadcast(intent);
				
				finish();
			}
		});
	}
	
	public void getAddressList(String id){
		ApiClient.getAddressList(SearchCityActivity.this, id, new ApiListCallBack() {
			@Override
			public <T> void response(ArrayList<T> list) {
				// Replaces mList so the click handler indexes the same list the adapter shows.
				// null is passed as the error handler.
				mList = (ArrayList<AddressEntity>) list;
				mAdapter.update(mList);
			}
		}, null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the entry that onCreate added.
		DemoApplication.activitys.remove(this);
	}
}
