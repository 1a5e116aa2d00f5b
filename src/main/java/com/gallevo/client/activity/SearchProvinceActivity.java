/*
 * Shows a pickable list of top-level address entries and passes the chosen one on. `onCreate`
 * builds the list view and adapter, then asks `ApiClient` for the entries under id "0". Each
 * result replaces the list and refreshes the adapter. A tap puts the entry's name under "sheng" in
 * a params map, then either opens `SearchCityActivity` with the entry's number or broadcasts
 * "SEARCH_ADDRESS" with that map. The screen closes in both cases. The activity is added to
 * `DemoApplication.activitys` on create and removed on destroy.
 */
package com.gallevo.client.activity;

import android.annotation.SuppressLint;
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

public class SearchProvinceActivity extends Activity {

	private ListView 			mListview;
	private AddressAdapter 		mAdapter;
	private ArrayList<AddressEntity> mList;
	private TextView title;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DemoApplication.activitys.add(this);
        setContentView(R.layout.activity_province);
        // `init` must run before the fetch, because the fetch callback calls `mAdapter.update` and
        // needs the adapter to exist.
        init();
        getAddressList("0");
    }

	@SuppressLint("InflateParams")
	public void init(){
		mListview = (ListView) findViewById(R.id.province_listview);
		mList = new ArrayList<AddressEntity>();
		mAdapter = new AddressAdapter(this, mList);
		mListview.setAdapter(mAdapter);
		title = (TextView) findViewById(R.id.title_text);
		title.setText("城市");
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {	
				AddressEntity entity = mList.get(position);
				Intent intent = null;
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("sheng", entity.getName());
				// When `getNext()` is "y", the user drills down to `SearchCityActivity` with the
				// province number and the params map. Otherwise the chosen name is final and is
				// broadcast to any receiver listening for "SEARCH_ADDRESS".
				if (entity.getNext().equals("y")) {
					intent = new Intent(SearchProvinceActivity.this, 
							SearchCityActivity.class);
					intent.putExtra("province", entity.getNumber());
					intent.putExtra("params", params);
					startActivity(intent);
				} else {
					intent = new Intent("SEARCH_ADDRESS");
					intent.putExtra("params", params);
					sendBroadcast(intent);
				}
				// The screen finishes after either branch, so it never stays on the back stack
				// behind the city list.
				finish();
			}
		});
    }
	
	public void getAddressList(String id){
		ApiClient.getAddressList(this, id, new ApiListCallBack() {
			public <T> void response(ArrayList<T> list) {
				// The field is reassigned so that `mList.get(position)` in the click listener
				// reads the same list the adapter now shows.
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
