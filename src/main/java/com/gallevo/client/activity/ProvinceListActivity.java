/*
 * Lets the user pick a province from a list fetched with parent id "0", then either opens
 * CityListActivity for it or broadcasts "UPDATE_ADDRESS" with the choice. The "address" extra
 * selects the mode: the literal "wl" sets a title and lists the items directly, while any other
 * value is shown in a header row above the list. That header shifts item positions by one. init
 * runs before getAddressList, so the adapter exists when the response arrives.
 */
package com.gallevo.client.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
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

public class ProvinceListActivity extends Activity {
	private ListView mListview;
	private ArrayList<AddressEntity> mList;
	private AddressAdapter mAdapter;
	private String address = "";
	private View mHead;
	private TextView mCurrentAddress;
	private TextView title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DemoApplication.activitys.add(this);
		setContentView(R.layout.activity_province);
		// The launching intent must carry extras; the "address" string decides the mode used
		// throughout the screen.
		this.address = this.getIntent().getExtras().getString("address");
		init();
		getAddressList("0");
	}
	
	@SuppressLint("InflateParams") 
	public void init(){
		this.mListview = (ListView)findViewById(R.id.province_listview);
		this.mList = new ArrayList<AddressEntity>();
		this.mAdapter = new AddressAdapter(this, mList);
		this.mListview.setAdapter(mAdapter);
		this.title = (TextView)this.findViewById(R.id.title_text);
		if ("wl".equals(this.address)) {
			this.title.setText("地址选择");
		} else {
			// The header occupies list position 0, which the click handler skips and offsets for.
			this.mHead = LayoutInflater.from(this).inflate(R.layout.province_listview_head, null);
			this.mCurrentAddress = (TextView)mHead.findViewById(R.id.address_current);
			this.mListview.addHeaderView(mHead);
			this.mCurrentAddress.setText(address);
		}
		this.mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if ("wl".equals(address)) {
					AddressEntity entity = mList.get(position);
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("sheng", entity.getName());
					// An entity whose next is "y" opens the city list, carrying its number and a
					// params map seeded with "sheng". Any other value ends the selection by
					// broadcasting params.
					if (entity.getNext().equals("y")) {
						Intent intent = new Intent(ProvinceListActivity.this, CityListActivity.class);
						intent.putExtra("province", entity.getNumber());
						intent.putExtra("params", params);
						startActivity(intent);
					} else {
						Intent intent = new Intent("UPDATE_ADDRESS");
						intent.putExtra("params", params);
						sendBroadcast(intent);
					}
					// The screen finishes after either branch, so the province list closes whether
					// the choice was forwarded or broadcast.
					finish();
				} else {
					// Position 0 is the header and does nothing; position 2 reads mList index 1.
					if (position != 0) {
						AddressEntity entity = mList.get(position -1);
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("sheng", entity.getName());
						if (entity.getNext().equals("y")) {
							Intent intent = new Intent(ProvinceListActivity.this, CityListActivity.class);
							intent.putExtra("province", entity.getNumber());
							intent.putExtra("params", params);
							startActivity(intent);
						} else {
							Intent intent = new Intent("UPDATE_ADDRESS");
							intent.putExtra("params", params);
							sendBroadcast(intent);
						}
						finish();
					} 
				}
			}
		});
	}
	
	public void getAddressList(String parentId) {
		ApiClient.getAddressList(this, parentId, new ApiListCallBack() {
			@SuppressWarnings("unchecked")
			@Override
			public <T> void response(ArrayList<T> entities) {
				// The field is replaced by the response list, so later clicks read the entries the
				// adapter is currently showing.
				mList = (ArrayList<AddressEntity>) entities;
				for (AddressEntity entity : mList) {
					Log.i("huahua", entity.toString());
				}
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
