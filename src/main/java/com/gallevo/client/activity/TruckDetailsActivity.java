/*
 * Shows one truck owner's profile and vehicle details. onCreate binds the views in init, reads
 * "uid" from the intent extras and calls get(uid). get fetches JSON with Volley, parses its
 * "result" object with Gson into entity and fills the views. entity is the state shared with
 * onClick: it stays null until a response with status "100" arrives. The contact, call and map
 * actions check it first and show a toast when it is missing.
 */
package com.gallevo.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.gallevo.client.DemoApplication;
import com.gallevo.client.R;
import com.gallevo.client.adapter.DynamicImgsAdapter;
import com.gallevo.client.domain.SearchEntity;
import com.gallevo.client.domain.StruckDetailsEntity;
import com.gallevo.client.domain.User;
import com.gallevo.client.map.MapActivity;
import com.gallevo.client.utils.ApiClient;
import com.gallevo.client.utils.ApiException;
import com.gallevo.client.utils.ApiListCallBack;
import com.gallevo.client.widget.NoScrollGridView;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TruckDetailsActivity extends Activity implements View.OnClickListener {

	private ImageView iv_person_head;
	private ImageView iv_truck_head;
	private TextView tv_person_name;
	private TextView tv_person_adress;
	private TextView tv_person_street;
	private TextView tv_truck_license;
	private TextView tv_truck_length;
	private TextView tv_truck_cube;
	private TextView tv_truck_type;
	private TextView tv_truck_load;
	/**
	 * Filled only by a successful response in get(); the click actions that read it check for null
	 * first.
	 */
	private StruckDetailsEntity entity;
	private DynamicImgsAdapter mAdapter;
	private NoScrollGridView gv_service_case;
	private LinearLayout fmy;
	private LinearLayout ll_link_man, ll_iphone_number, ll_shareing,
			ll_collect;
	private String uid = "";// 车主的id编号
	private TextView serverPsView,serverAzView, serverByView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_truck_details);
		init();
		// getExtras() returns null when the intent has no extras, so this screen must be started
		// with a "uid" string extra.
		Bundle bundle = getIntent().getExtras();
		uid = bundle.getString("uid");
		get(uid);

	}

	/**
	 * The View parameter matches the form Android requires for an android:onClick handler declared
	 * in a layout.
	 */
	public void back(View v) {
		finish();
	}

	/**
	 * Looks up every view the response handler writes to; it must run before get() so those fields
	 * are set when the response arrives.
	 */
	protected void init() {
		ll_link_man = (LinearLayout) findViewById(R.id.ll_link_man);
		ll_iphone_number = (LinearLayout) findViewById(R.id.ll_iphone_number);
		ll_shareing = (LinearLayout) findViewById(R.id.ll_shareing);
		ll_collect = (LinearLayout) findViewById(R.id.ll_collect);
		tv_person_name = (TextView) findViewById(R.id.tv_person_name);
		tv_person_adress = (TextView) findViewById(R.id.tv_person_adress);
		tv_person_street = (TextView) findViewById(R.id.tv_person_street);
		tv_truck_license = (TextView) findViewById(R.id.tv_truck_license);
		tv_truck_length = (TextView) findViewById(R.id.tv_truck_length);
		tv_truck_cube = (TextView) findViewById(R.id.tv_truck_cube);
		tv_truck_type = (TextView) findViewById(R.id.tv_truck_type);
		tv_truck_load = (TextView) findViewById(R.id.tv_truck_load);
		gv_service_case = (NoScrollGridView) findViewById(R.id.gv_service_case);
		iv_person_head = (ImageView) findViewById(R.id.iv_person_head);
		iv_truck_head = (ImageView) findViewById(R.id.iv_truck_head);
		serverPsView=(TextView)findViewById(R.id.ps);
		serverByView=(TextView)findViewById(R.id.by);
		serverAzView=(TextView)findViewById(R.id.az);
		fmy=(LinearLayout)findViewById(R.id.fmy_sign);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_link_man:
			// Needs a loaded entity with a non-empty Hxacc; a null Hxacc also passes, since
			// "".equals(null) is false.
			if (entity != null&&!"".equals(entity.getHxacc())) {
				ApiClient.getUsersByLoginNames(this,entity.getHxacc(), new ApiListCallBack() {
					@Override
					public <T> void response(ArrayList<T> datas) {
						 ArrayList<User> mObjects	=(ArrayList<User>) datas;
						 if (!datas.isEmpty()) {
							 Intent intent = new Intent(
				    					TruckDetailsActivity.this,
				    					ContactDetailsActivity.class);
				    			intent.putExtra("uId", mObjects.get(0).getUid());
				    			startActivity(intent);
						 }
						
					}}, new ApiException() {
						@Override
						public void error(String result) {
							Toast.makeText(TruckDetailsActivity.this,result+"",
									Toast.LENGTH_LONG).show();
							
						}});
			
			} else {
				Toast.makeText(this, "没有找到环信数据", Toast.LENGTH_LONG).show();
			}

			break;
		case R.id.ll_iphone_number:
			// Dials the same Hxacc value used for the contact lookup, as a tel: URI; ACTION_CALL
			// places the call directly instead of opening the dialer.
			if (entity != null&&!"".equals(entity.getHxacc())) {

				String Telphone = entity.getHxacc();
				Uri uri = Uri.parse("tel:" + Telphone);
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_CALL);
				intent.setData(uri);
				startActivity(intent);

			} else {
				Toast.makeText(this, "没有找到联系电话", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.ll_shareing:
			Toast.makeText(this, "分享", Toast.LENGTH_LONG).show();
			break;
		case R.id.ll_collect:
			Toast.makeText(this, "收藏", Toast.LENGTH_LONG).show();
			break;
		// Both map views open MapActivity with a one-element SearchEntity list holding the owner's
		// name and coordinates.
		case R.id.map:
		case R.id.map_icon:
			Intent intent = new Intent(TruckDetailsActivity.this,
					MapActivity.class);

			if (entity != null) {
				ArrayList<SearchEntity> mData = new ArrayList<SearchEntity>();
				SearchEntity struckEntity = new SearchEntity();
				struckEntity.setName(entity.getName());
				struckEntity.setLat(entity.getLat());
				struckEntity.setLng(entity.getLng());
				mData.add(struckEntity);
				
				// An ArrayList resolves to the Serializable putExtra overload, so SearchEntity
				// must be Serializable for the intent to carry it.
				intent.putExtra("data", mData);
				startActivity(intent);
			} else {
				Toast.makeText(this, "无数据要显示", Toast.LENGTH_LONG).show();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Creates a new request queue per call, stopped once its one request is answered. Volley
	 * delivers both listeners on the main thread, so they can update views directly.
	 */
	public void get(String uid) {
		// The uid is joined into the query by plain concatenation; a null uid becomes the text
		// "null".
		String url = "http://api.example/app/im/seachVan_Details.ashx?uid="+uid;
		final RequestQueue requestQueue = Volley.newRequestQueue(this);
		StringRequest request = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						requestQueue.stop();
						JSONObject json;
						try {
							json = new JSONObject(response);
							// Any status other than "100" is ignored without a message, leaving
							// entity and the views as they were; a missing "status" key throws and
							// reaches the catch below.
							if (json.getString("status").equals("100")) {
								JSONObject obj = json.getJSONObject("result");
								Gson gson = new Gson();
								entity = gson.fromJson(obj.toString(),
										StruckDetailsEntity.class);
								DemoApplication.imageLoader
										.displayImage(entity.getUpic(),
												iv_person_head);
								DemoApplication.imageLoader
										.displayImage(entity.getCarimg(),
												iv_truck_head);
								tv_person_name.setText(entity.getName());
								tv_person_adress.setText(entity.getCity());
								tv_person_street.setText(entity.getAddress());// 街道信息
								tv_truck_license
										.setText("车牌  " + entity.getCarid());
								tv_truck_length.setText("车长  "
										+ entity.getCarlength());
								tv_truck_cube.setText("可载立方  "
										+ entity.getCarlifang());
								tv_truck_type.setText("车型  "
										+ entity.getCartype());
								tv_truck_load.setText("载重  "
										+ entity.getCarzaizhong());
								// Each of the three service labels shows in blue with white text
								// when its flag is the string "true" and is hidden with grey
								// styling otherwise. These checks call equals on the value itself,
								// so the response must include all three flags.
								if (entity.getServer_ps().equals("true")) {
									serverPsView.setVisibility(View.VISIBLE);
									serverPsView.setBackgroundResource(R.drawable.app_color_blue_radius_p5);
									serverPsView.setTextColor(getResources().getColor(R.color.white));
								}else {
									serverPsView.setVisibility(View.GONE);
									serverPsView.setBackgroundResource(R.drawable.app_color_gay_radius_p5);
									serverPsView.setTextColor(Color.parseColor("#000000"));
								}
								;
								if (entity.getServer_az().equals("true")) {
									serverAzView.setVisibility(View.VISIBLE);
									serverAzView.setBackgroundResource(R.drawable.app_color_blue_radius_p5);
									serverAzView.setTextColor(getResources().getColor(R.color.white));
								}else {
									serverAzView.setVisibility(View.GONE);
									serverAzView.setBackgroundResource(R.drawable.app_color_gay_radius_p5);
									serverAzView.setTextColor(Color.parseColor("#000000"));
								}
								;
								if (entity.getServer_by().equals("true")) {
									serverByView.setVisibility(View.VISIBLE);
									serverByView.setBackgroundResource(R.drawable.app_color_blue_radius_p5);
									serverByView.setTextColor(getResources().getColor(R.color.white));
								}else {
									serverByView.setVisibility(View.GONE);
									serverByView.setBackgroundResource(R.drawable.app_color_gay_radius_p5);
									serverByView.setTextColor(Color.parseColor("#000000"));
								}
								;
								// With the literal first, a missing Signs_fmy counts as false and
								// hides the sign.
								if("true".equals(entity.getSigns_fmy())){
									fmy.setVisibility(View.VISIBLE);
								}else{
									fmy.setVisibility(View.GONE);
								}
								// The case grid gets an adapter and is shown only for a non-empty
								// Anli array; otherwise its visibility stays as the layout set it.
								if (entity.getAnli()!=null&&entity.getAnli().length>0) {
									mAdapter = new DynamicImgsAdapter(
											TruckDetailsActivity.this,
											entity.getAnli());
									gv_service_case.setAdapter(mAdapter);
									gv_service_case.setVisibility(View.VISIBLE);
								}
							}
						} catch (JSONException e) {
							// Malformed JSON keeps the screen's current content and says so.
							e.printStackTrace();
							Toast.makeText(TruckDetailsActivity.this, "数据解析错误",
									Toast.LENGTH_LONG).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						requestQueue.stop();
						// A network or HTTP failure only shows a toast. entity keeps its earlier
						// value, so if nothing has loaded yet, the clicks keep reporting missing
						// data.
						Toast.makeText(TruckDetailsActivity.this, "请求异常",
								Toast.LENGTH_LONG).show();
					}
				});

		// 将请求加入请求队列中去
		requestQueue.add(request);
	}

}
