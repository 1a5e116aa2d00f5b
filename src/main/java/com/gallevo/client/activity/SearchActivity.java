/*
 * Shows a paged list of search results for one of four service categories, chosen by the "tab"
 * extra, and uses the device location from DemoApplication as the search coordinates. The search
 * term is the typed text when it is non-empty, otherwise the located city. A fresh search sets
 * page to 1 and load-more increments it. Each tab has its own ApiClient call, and that call's
 * callbacks either replace or append to mList and then call stop() to close the dialog and the
 * list's loading states. AddressReceiver runs the search again when a city is picked in
 * SearchCityActivity or when a location arrives after being missing.
 */
package com.gallevo.client.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.gallevo.client.DemoApplication;
import com.gallevo.client.R;
import com.gallevo.client.adapter.SearchAdapter;
import com.gallevo.client.domain.SearchEntity;
import com.gallevo.client.map.MapActivity;
import com.gallevo.client.utils.ApiClient;
import com.gallevo.client.utils.ApiException;
import com.gallevo.client.utils.ApiListCallBack;
import com.gallevo.client.widget.P2RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchActivity extends Activity implements View.OnClickListener {

	private SearchAdapter mAdapter;
	private P2RefreshListView mListView;
	/**
	 * Page number sent to the server, starting at 1. Every fresh search sets it to 1, load-more
	 * increments it, and the error callbacks step it back when a later page fails.
	 */
	private int page = 1;
	private ArrayList<SearchEntity> mList;
	/**
	 * Category chosen by the caller. Tabs 1, 3 and 4 each have their own search call; tab 2 uses
	 * getCar with the vehicle filters. Any other value leaves the title unchanged and runs no
	 * search.
	 */
	private int tab = 1;

	private ProgressDialog progressDialog;

	private EditText mSearch;
	private LinearLayout mAddress;
	
	private TextView openText;
	private ImageView openMapImg;
	private ImageView search;
	private ImageView openCity;
	
	private Spinner chechangSpin;
	private Spinner chexingSpin;
	
	/**
	 * Vehicle length and type filters, sent only by getCar. An empty string means the spinner's
	 * first entry is selected, which applies no filter.
	 */
	private String carlength = "";
	private String cartype = "";
	
	private AddressReceiver receiver;
	
	/**
	 * Set when onCreate found no location and requested one. The UPDATE_ADDRESS_POINT_BROADCAST
	 * branch of AddressReceiver uses it to run the delayed first search once, then clears it.
	 */
	private boolean locationIsNull = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_fragment);
		// getExtras() returns null when the intent carries no extras, so this activity must be
		// started with an extras bundle.
		tab = getIntent().getExtras().getInt("tab", 1);

		progressDialogInit();

		mSearch = (EditText) findViewById(R.id.search_text);
		mAddress = (LinearLayout) findViewById(R.id.address_seclted);

		switch (tab) {
		case 1:
			((TextView) findViewById(R.id.add_list_friends)).setText("专线物流");
			break;
		case 2:
			((TextView) findViewById(R.id.add_list_friends)).setText("叫车发货");
			mAddress.setVisibility(View.GONE); // 让车这个不搜索地址
			break;
		case 3:
			((TextView) findViewById(R.id.add_list_friends)).setText("配送安装");
			break;
		case 4:
			((TextView) findViewById(R.id.add_list_friends)).setText("家具维修");
			break;
		default:
			break;
		}
		
		//判断是否定位了
		if(tab == 2){
			// For tab 2 nothing is searched here directly; results come from the spinner listeners
			// below or from the location broadcast.
			if (DemoApplication.mLocation == null) {
				locationIsNull = true;
				// Requests a location fix; the search waits until AddressReceiver sees
				// UPDATE_ADDRESS_POINT_BROADCAST with locationIsNull set.
				DemoApplication.manager.getLocation();
			} 
			findViewById(R.id.chexingchang).setVisibility(View.VISIBLE);
			chechangSpin = (Spinner) findViewById(R.id.chechang);
			chechangSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// Position 0 means any length and is sent as an empty filter; any other
					// position sends that item's text.
					if(position == 0){
						carlength = "";
					}else{
						carlength = chechangSpin.getItemAtPosition(position).toString();
					}
					
					//判断是否定位了
					if (DemoApplication.mLocation == null) {
						Toast.makeText(SearchActivity.this,
								"正在定位...请稍后重试", Toast.LENGTH_LONG).show();
					} else {
						String mark;
						// Typed text takes priority over the city. With an empty box, the located
						// city's name becomes the mark.
						if (!mSearch.getText().toString().trim().equals("")) {
							mark = mSearch.getText().toString().trim();
						} else {
							mark = DemoApplication.mLocation.getCity();
						}
						page = 1;
						if (progressDialog != null) {
							progressDialog.show();
						}
						// Clears the shown rows before the new request, so results from the
						// previous filter disappear while this one loads.
						mList.clear();
						mAdapter.update(mList);
						getCar(mark);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
			});
			
			
			chexingSpin = (Spinner) findViewById(R.id.chexing);
			chexingSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					if(position == 0){
						cartype = "";
					}else{
						cartype = chexingSpin.getItemAtPosition(position).toString();
					}
					
					//判断是否定位了
					if (DemoApplication.mLocation == null) {
						Toast.makeText(SearchActivity.this,
								"正在定位...请稍后重试", Toast.LENGTH_LONG).show();
					} else {
						String mark;
						if (!mSearch.getText().toString().trim().equals("")) {
							mark = mSearch.getText().toString().trim();
						} else {
							mark = DemoApplication.mLocation.getCity();
						}
						page = 1;
						if (progressDialog != null) {
							progressDialog.show();
						}
						mList.clear();
						mAdapter.update(mList);
						getCar(mark);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
			});
			
		}else{
			// Tabs 1, 3 and 4 search at once when a location is already known; otherwise they
			// request one and wait for the broadcast.
			if (DemoApplication.mLocation == null) {
				locationIsNull = true;
				DemoApplication.manager.getLocation();
				Toast.makeText(SearchActivity.this,
						"正在定位...请稍后重试", Toast.LENGTH_LONG).show();
			} else {
				String mark;
				if (!mSearch.getText().toString().trim().equals("")) {
					mark = mSearch.getText().toString().trim();
				} else {
					mark = DemoApplication.mLocation.getCity();
				}
				page = 1;
				if (progressDialog != null) {
					progressDialog.show();
				}

				//根据tab调用接口
				if (1 == tab) {
					getWuLiu(mark);
				} else if (3 == tab) {
					getAZ(mark);
				} else if (4 == tab) {
					getWX(mark);
				} 
			}
		}
		
		openText = (TextView) findViewById(R.id.map);
		openText.setOnClickListener(this);
		
		openMapImg = (ImageView) findViewById(R.id.map_icon);
		openMapImg.setOnClickListener(this);
		
		search = (ImageView) findViewById(R.id.right);
		search.setOnClickListener(this);
		
		openCity = (ImageView) findViewById(R.id.right2);
		openCity.setOnClickListener(this);

		mListView = (P2RefreshListView) findViewById(R.id.pRefreshListView1);
		// Shared result list. A page-1 response replaces this reference and a later page appends
		// to it, and both then pass it to the adapter.
		mList = new ArrayList<SearchEntity>();
		mAdapter = new SearchAdapter(SearchActivity.this, mList);
		mListView.setAdapter(mAdapter);
		
		receiver = new AddressReceiver();
		// One receiver handles two actions: the city choice sent by SearchCityActivity and the
		// location-ready broadcast. It is unregistered in onDestroy.
		IntentFilter filter = new IntentFilter("SEARCH_ADDRESS");
		filter.addAction("UPDATE_ADDRESS_POINT_BROADCAST");
		registerReceiver(receiver, filter);
		
		mListView.setOnLoadListener(new P2RefreshListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Without a location, stop() ends the load-more state so the list does not stay in
				// its loading footer.
				if (DemoApplication.mLocation == null) {
					stop();
					Toast.makeText(SearchActivity.this, "正在定位...", Toast.LENGTH_LONG)
							.show();
				} else {
					String mark = "";
					if (!mSearch.getText().toString().trim().equals("")) {
						mark = mSearch.getText().toString().trim();
					} else {
						mark = DemoApplication.mLocation.getCity();
					}
					// Advances before the request. The error callbacks undo this, e.g. a failed
					// page 3 sets page back to 2, so the next load-more asks for page 3 again.
					page++;
					if (progressDialog != null) {
						progressDialog.show();
					}
					if (1 == tab) {
						getWuLiu(mark);
					} else if (2 == tab) {
						getCar(mark);
					} else if (3 == tab) {
						getAZ(mark);
					} else if (4 == tab) {
						getWX(mark);
					}
				}
			}
		});

		mListView.setOnRefreshListener(new P2RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (DemoApplication.mLocation == null) {
					stop();
					Toast.makeText(SearchActivity.this, "正在定位...", Toast.LENGTH_LONG)
							.show();
				} else {
					String mark = "";
					if (!mSearch.getText().toString().trim().equals("")) {
						mark = mSearch.getText().toString().trim();
					} else {
						mark = DemoApplication.mLocation.getCity();
					}
					// Refresh sets page to 1, so the response replaces mList instead of appending.
					page = 1;
					if (progressDialog != null) {
						progressDialog.show();
					}
					if (1 == tab) {
						getWuLiu(mark);
					} else if (2 == tab) {
						getCar(mark);
					} else if (3 == tab) {
						getAZ(mark);
					} else if (4 == tab) {
						getWX(mark);
					}
				}
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions are offset by one from mList indices, e.g. clicked position 1
				// reads mList.get(0).
				String type = mList.get(position-1).getType();
				// The result type picks the detail screen: "1", "2", and "3" or "4" each open a
				// different activity with the item's uid. Any other type does nothing.
				if(type.equals("1")){
					Intent intent = new Intent(SearchActivity.this, ServiceProvideAvtivity.class);
					intent.putExtra("uid", mList.get(position-1).getUid());
					startActivity(intent);
				}else if(type.equals("2")){
					Intent intent = new Intent(SearchActivity.this, TruckDetailsActivity.class);
					intent.putExtra("uid", mList.get(position-1).getUid());
					startActivity(intent);
				}else if(type.equals("3") || type.equals("4")){
					Intent intent = new Intent(SearchActivity.this, DriverDetailsavtivity.class);
					intent.putExtra("uid", mList.get(position-1).getUid());
					startActivity(intent);
				}
			}
		});
		
	}

	public void back(View v) {
		finish();
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Undoes the registration made in onCreate, and dismisses the dialog so it does not
		// outlive the activity.
		unregisterReceiver(receiver);
		progressDialog.dismiss();
	}

	void progressDialogInit() {
		progressDialog = new ProgressDialog(SearchActivity.this);
		progressDialog.setIcon(android.R.drawable.ic_menu_info_details);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("正在加载...");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right:
			// This explicit search requires typed text and never falls back to the located city.
			// The location check happens inside the get* methods.
			if(!mSearch.getText().toString().trim().equals("")){
				String mark = mSearch.getText().toString().trim();
				page = 1;
				if (progressDialog != null) {
					progressDialog.show();
				}
				mList.clear();
				mAdapter.update(mList);
				if (1 == tab) {
					getWuLiu(mark);
				} else if (2 == tab) {
					getCar(mark);
				} else if (3 == tab) {
					getAZ(mark);
				} else if (4 == tab) {
					getWX(mark);
				}
			}else{
				Toast.makeText(SearchActivity.this, "请输入要搜索的内容", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.map:
		case R.id.map_icon:
			Intent intent = new Intent(SearchActivity.this,MapActivity.class);
			// The map needs results; with an empty list it shows a toast and returns before
			// starting MapActivity.
			if(mList == null || mList.isEmpty()){
				Toast.makeText(SearchActivity.this, "无数据要显示", Toast.LENGTH_LONG).show();
				return;
			}
			intent.putExtra("data", mList);
			startActivity(intent);
			break;
		case R.id.right2:
			// A city chosen in SearchCityActivity comes back here as a SEARCH_ADDRESS broadcast
			// handled by AddressReceiver.
			startActivity(new Intent(SearchActivity.this, SearchProvinceActivity.class));
			break;
		default:
			break;
		}
	}
	
	/**
	 * Tab 1 search. It sends mark, the page, and the location's latitude and longitude, all as
	 * strings. On success, page 1 replaces mList and scrolls to the top, while later pages append.
	 * On error, a page above 1 is stepped back. getCar, getAZ and getWX follow the same pattern.
	 */
	public void getWuLiu(String mark){
		if (DemoApplication.mLocation == null) {
			progressDialog.dismiss();
			Toast.makeText(SearchActivity.this, "正在定位...", Toast.LENGTH_LONG)
					.show();
		} else {
			// Numbers are sent as strings, e.g. page 2 becomes "2".
			ApiClient.searchWuLiu(SearchActivity.this, mark, page + "",
					DemoApplication.mLocation.getPoint().latitude + "",
					DemoApplication.mLocation.getPoint().longitude + "",
					new ApiListCallBack() {
						@Override
						public <T> void response(ArrayList<T> list) {
							stop();
							ArrayList<SearchEntity> lists = (ArrayList<SearchEntity>) list;
							if (page != 1) {
								mList.addAll(lists);
							} else {
								// mList now refers to the list passed to the callback, not the one
								// the adapter was built with; the adapter receives it through
								// update.
								mList = lists;
								mListView.setSelection(0);
							}
							mAdapter.update(mList);
						}
					}, new ApiException() {
						@Override
						public void error(String error) {
							stop();
							// 加载更多失败时退回页码
							if (page != 1) {
								page--;
							}
							Toast.makeText(SearchActivity.this, error, Toast.LENGTH_LONG).show();
						}
					});
		}
	}
	
	/**
	 * Tab 2 version; it also sends cartype and carlength as the spinners last set them.
	 */
	public void getCar(String mark){
		if (DemoApplication.mLocation == null) {
			progressDialog.dismiss();
			Toast.makeText(SearchActivity.this, "正在定位...", Toast.LENGTH_LONG)
					.show();
		} else {
			ApiClient.searchCar(SearchActivity.this, mark, cartype, carlength, page + "",
					DemoApplication.mLocation.getPoint().latitude + "",
					DemoApplication.mLocation.getPoint().longitude + "",
					new ApiListCallBack() {
						@Override
						public <T> void response(ArrayList<T> list) {
							stop();
							ArrayList<SearchEntity> lists = (ArrayList<SearchEntity>) list;
							if (page != 1) {
								mList.addAll(lists);
							} else {
								mList = lists;
								mListView.setSelection(0);
							}
							mAdapter.update(mList);
						}
					}, new ApiException() {
						@Override
						public void error(String error) {
							stop();
							// 加载更多失败时退回页码
							if (page != 1) {
								page--;
							}
							Toast.makeText(SearchActivity.this, error, Toast.LENGTH_LONG).show();
						}
					});
		}
	}
	
	/**
	 * Tab 3 version using searchServer, with the same paging and error handling as getWuLiu.
	 */
	public void getAZ(String mark){
		if (DemoApplication.mLocation == null) {
			progressDialog.dismiss();
			Toast.makeText(SearchActivity.this, "正在定位...", Toast.LENGTH_LONG)
					.show();
		} else {
			ApiClient.searchServer(SearchActivity.this, mark, page + "",
					DemoApplication.mLocation.getPoint().latitude + "",
					DemoApplication.mLocation.getPoint().longitude + "",
					new ApiListCallBack() {
						@Override
						public <T> void response(ArrayList<T> list) {
							stop();
							ArrayList<SearchEntity> lists = (ArrayList<SearchEntity>) list;
							if (page != 1) {
								mList.addAll(lists);
							} else {
								mList = lists;
								mListView.setSelection(0);
							}
							mAdapter.update(mList);
						}
					}, new ApiException() {
						@Override
						public void error(String error) {
							stop();
							// 加载更多失败时退回页码
							if (page != 1) {
								page--;
							}
							Toast.makeText(SearchActivity.this, error, Toast.LENGTH_LONG).show();
						}
					});
		}
	}
	
	/**
	 * Tab 4 version using searchService, with the same paging and error handling as getWuLiu.
	 */
	public void getWX(String mark){
		if (DemoApplication.mLocation == null) {
			progressDialog.dismiss();
			Toast.makeText(SearchActivity.this, "正在定位...", Toast.LENGTH_LONG)
					.show();
		} else {
			ApiClient.searchService(SearchActivity.this, mark, page + "",
					DemoApplication.mLocation.getPoint().latitude + "",
					DemoApplication.mLocation.getPoint().longitude + "",
					new ApiListCallBack() {
						@Override
						public <T> void response(ArrayList<T> list) {
							stop();
							ArrayList<SearchEntity> lists = (ArrayList<SearchEntity>) list;
							if (page != 1) {
								mList.addAll(lists);
							} else {
								mList = lists;
								mListView.setSelection(0);
							}
							mAdapter.update(mList);
						}
					}, new ApiException() {
						@Override
						public void error(String error) {
							stop();
							// 加载更多失败时退回页码
							if (page != 1) {
								page--;
							}
							Toast.makeText(SearchActivity.this, error, Toast.LENGTH_LONG).show();
						}
					});
		}
	}

	/**
	 * Called on success, on error and when there is no location yet, so neither the dialog nor
	 * the pull-to-refresh and load-more states stay open.
	 */
	public void stop() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Both completions are called because stop() does not track whether a refresh or a
		// load-more started the request.
		mListView.onRefreshComplete();
		mListView.onLoadMoreComplete();
	}
	
	/**
	 * Handles the two actions registered in onCreate and starts a new search for each.
	 */
	class AddressReceiver extends BroadcastReceiver {

		@SuppressWarnings("unchecked")
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("SEARCH_ADDRESS"
					.equals(action)) {
				// SearchCityActivity puts the chosen city name under "shi". Writing it into the
				// search box makes later refreshes and load-more reuse it.
				HashMap<String, String> params = (HashMap<String, String>) intent.getExtras().get("params");
				if(params != null){
					if(params.containsKey("shi")){
						mSearch.setText(params.get("shi"));
						// Sets page to 1 without clearing mList first; the page-1 response then
						// replaces it.
						if(!mSearch.getText().toString().trim().equals("")){
							String mark = mSearch.getText().toString().trim();
							page = 1;
							if (progressDialog != null) {
								progressDialog.show();
							}
							if (1 == tab) {
								getWuLiu(mark);
							} else if (2 == tab) {
								getCar(mark);
							} else if (3 == tab) {
								getAZ(mark);
							} else if (4 == tab) {
								getWX(mark);
							}
						}else{
							Toast.makeText(SearchActivity.this, "请输入要搜索的内容", Toast.LENGTH_LONG).show();
						}
					}
				}
			}else if("UPDATE_ADDRESS_POINT_BROADCAST".equals(action)){
				if(locationIsNull){ //如果之前没有定位那么需要重新搜索一次
					locationIsNull = false;
					
					// Repeats onCreate's choices: tab 2 clears the list and calls getCar, and the
					// other tabs call their own search. If the location is still null, mark falls
					// back to a fixed city name, but the get* methods then only show a toast
					// because they need coordinates.
					if (tab == 2) {
						String mark;
						if (!mSearch.getText().toString().trim().equals("")) {
							mark = mSearch.getText().toString().trim();
						} else {
							if (DemoApplication.mLocation == null) {
								mark = "深圳";
							} else {
								mark = DemoApplication.mLocation.getCity();
							}
						}
						page = 1;
						if (progressDialog != null) {
							progressDialog.show();
						}
						mList.clear();
						mAdapter.update(mList);
						getCar(mark);
					} else {
						String mark;
						if (!mSearch.getText().toString().trim().equals("")) {
							mark = mSearch.getText().toString().trim();
						} else {
							if (DemoApplication.mLocation == null) {
								mark = "深圳";
							} else {
								mark = DemoApplication.mLocation.getCity();
							}
						}
						page = 1;
						if (progressDialog != null) {
							progressDialog.show();
						}

						// 根据tab调用接口
						if (1 == tab) {
							getWuLiu(mark);
						} else if (3 == tab) {
							getAZ(mark);
						} else if (4 == tab) {
							getWX(mark);
						}
					}
				}
			}
		}
	}

}
