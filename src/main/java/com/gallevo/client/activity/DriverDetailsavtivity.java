/*
 * Shows the details of one service provider fetched by uid. onCreate binds the views, reads the
 * "uid" extra and calls get. get requests the details over HTTP with Volley and, when the status
 * is "100", parses the "result" object into the entity field and fills the labels, service badges,
 * sign row and case-image grid. The click handler then works from that entity: it opens the map
 * with its coordinates, dials the value of getHxacc, or looks up a user by that same value and
 * opens the contact page. Until a successful response arrives, entity stays null and each click
 * that needs it shows a toast instead.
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
import com.gallevo.client.domain.RemoverEntity;
import com.gallevo.client.domain.SearchEntity;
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

public class DriverDetailsavtivity extends Activity implements View.OnClickListener {
	private LinearLayout ll_link_man, ll_iphone_number,  fmy, ll_shareing,
			ll_collect;
	private TextView tv_personnumeber, tv_service_time, tv_service,
			tv_Install, tv_carry, tv_delivery, tv_person_name, tv_person_adress,
			tv_person_street;
	private ImageView iv_person_head;
	private NoScrollGridView gv_service_case;
	private DynamicImgsAdapter mAdapter;
	/**
	 * Set only by a successful response in get. It stays null when the request fails, the status
	 * is not "100" or parsing throws, which is why the click branches check it before use.
	 */
	private RemoverEntity entity;
	private String uid = "";
	/**
	 * Service badges bound to R.id.ps, by, az and wx; get shows each one only when its matching
	 * server flag is the string "true".
	 */
	private TextView deliveryBadge, carryBadge, installBadge, repairBadge;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_driver_details);
		// init must run before get so the view fields already exist when the response listener
		// writes to them.
		init();
		uid = getIntent().getExtras().getString("uid");
		get(uid);
	}

	protected void init() {
		ll_link_man = (LinearLayout) findViewById(R.id.ll_link_man);
		ll_iphone_number = (LinearLayout) findViewById(R.id.ll_iphone_number);

		ll_shareing = (LinearLayout) findViewById(R.id.ll_shareing);
		ll_collect = (LinearLayout) findViewById(R.id.ll_collect);
		tv_personnumeber = (TextView) findViewById(R.id.tv_personnumeber);
		tv_service_time = (TextView) findViewById(R.id.tv_service_time);
		tv_service = (TextView) findViewById(R.id.tv_service);
		tv_Install = (TextView) findViewById(R.id.tv_Install);
		tv_carry = (TextView) findViewById(R.id.tv_carry);
		tv_delivery = (TextView) findViewById(R.id.tv_delivery);
		gv_service_case = (NoScrollGridView) findViewById(R.id.gv_service_case);
		iv_person_head = (ImageView) findViewById(R.id.iv_person_head);

		tv_person_name = (TextView) findViewById(R.id.tv_person_name);
		tv_person_adress = (TextView) findViewById(R.id.tv_person_adress);
		tv_person_street = (TextView) findViewById(R.id.tv_person_street);
		deliveryBadge = (TextView) findViewById(R.id.ps);
		carryBadge = (TextView) findViewById(R.id.by);
		installBadge = (TextView) findViewById(R.id.az);
		repairBadge = (TextView) findViewById(R.id.wx);
		fmy = (LinearLayout) findViewById(R.id.fmy_sign);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// Both map views share this branch; the map receives a one-element list holding only the
		// name and coordinates copied from entity.
		case R.id.map_icon:
		case R.id.map:
			Intent intent = new Intent(DriverDetailsavtivity.this, MapActivity.class);
			if (entity != null) {
				ArrayList<SearchEntity> mData = new ArrayList<SearchEntity>();
				SearchEntity entity1 = new SearchEntity();
				entity1.setName(entity.getName());
				entity1.setLat(entity.getLat());
				entity1.setLng(entity.getLng());
				mData.add(entity1);
				intent.putExtra("data", mData);
				startActivity(intent);
			} else {
				Toast.makeText(DriverDetailsavtivity.this, "无数据要显示", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.ll_collect:
			Toast.makeText(this, "收藏", Toast.LENGTH_LONG).show();
			break;
		case R.id.ll_shareing:
			Toast.makeText(this, "分享", Toast.LENGTH_LONG).show();
			break;
		case R.id.ll_iphone_number:
			// The getHxacc value is used as the phone number and dialled directly through
			// ACTION_CALL, so no dialer confirmation screen comes in between.
			if (entity != null && !"".equals(entity.getHxacc())) {
				String Telphone = entity.getHxacc();
				Uri uri = Uri.parse("tel:" + Telphone);
				Intent call = new Intent();
				call.setAction(Intent.ACTION_CALL);
				call.setData(uri);
				startActivity(call);
			} else {
				Toast.makeText(this, "没有找到联系电话", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.ll_link_man:
			if (entity != null && !"".equals(entity.getHxacc())) {
				// Resolves the getHxacc value as a login name through ApiClient; only the first
				// returned user is used, and an empty result list opens nothing and shows no
				// message.
				ApiClient.getUsersByLoginNames(this, entity.getHxacc(),
						new ApiListCallBack() {
							@Override
							public <T> void response(ArrayList<T> list) {
								ArrayList<User> lists = (ArrayList<User>) list;
								if (!list.isEmpty()) {
									Intent intent = new Intent(
											DriverDetailsavtivity.this,
											ContactDetailsActivity.class);
									intent.putExtra("uId", lists.get(0).getUid());
									startActivity(intent);
								}

							}
						}, new ApiException() {
							@Override
							public void error(String error) {
								// Appending "" turns a null error message into the text "null"
								// rather than handing null to Toast.
								Toast.makeText(DriverDetailsavtivity.this, error + "", Toast.LENGTH_LONG)
										.show();
							}
						});
			} else {
				Toast.makeText(this, "没有找到环信数据", Toast.LENGTH_LONG).show();
			}
			break;

		default:
			break;
		}

	}

	/**
	 * 返回键
	 * 
	 * @param view
	 */
	public void back(View view) {
		finish();
	}

	/**
	 * Each call creates its own request queue, and both listeners stop it after the single
	 * response, so the queue lives for exactly one request.
	 */
	public void get(String uid) {
		String url = "http://www.service-host.example/app/im/seachMaster_Details.ashx?uid=" + Uri.encode(uid);
		final RequestQueue mQueue = Volley.newRequestQueue(this);
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						mQueue.stop();
						try {
							JSONObject json = new JSONObject(response);
							// Any status other than "100" is ignored silently: no view changes and
							// entity keeps its previous value.
							if (json.getString("status").equals("100")) {
								JSONObject responses = json
										.getJSONObject("result");
								// Gson maps the "result" object field by field onto RemoverEntity,
								// and every view below is filled from that one instance.
								entity = new Gson().fromJson(responses
										.toString(), RemoverEntity.class);
								DemoApplication.imageLoader.displayImage(
										entity.getUpic(), iv_person_head,
										DemoApplication.options);
								tv_person_name.setText(entity.getName());
								tv_person_adress.setText(entity.getCity());
								tv_person_street.setText(entity.getAddress());
								tv_delivery.setText(entity.getPeisong());
								tv_carry.setText(entity.getBanyun());
								tv_Install.setText(entity.getAnzhang());
								tv_service_time.setText(entity
										.getFuwushijian());
								tv_service.setText(entity.getWeixiu());
								// The count is shown with the 人 suffix appended, e.g. a count of
								// "12" becomes "12人".
								tv_personnumeber.setText(entity
										.getFuwurenshu()
										+ "人");

								// Every badge follows the same rule: "true" shows it with the blue
								// background and white text, while any other value hides it and
								// also sets the grey background and black text.
								if (entity.getServer_ps().equals("true")) {
									deliveryBadge.setVisibility(View.VISIBLE);
									deliveryBadge
											.setBackgroundResource(R.drawable.app_color_blue_radius_p5);
									deliveryBadge.setTextColor(getResources()
											.getColor(R.color.white));
								} else {
									deliveryBadge.setVisibility(View.GONE);
									deliveryBadge
											.setBackgroundResource(R.drawable.app_color_gay_radius_p5);
									deliveryBadge.setTextColor(Color
											.parseColor("#000000"));
								}

								if (entity.getServer_az().equals("true")) {
									installBadge.setVisibility(View.VISIBLE);
									installBadge
											.setBackgroundResource(R.drawable.app_color_blue_radius_p5);
									installBadge.setTextColor(getResources()
											.getColor(R.color.white));
								} else {
									installBadge.setVisibility(View.GONE);
									installBadge
											.setBackgroundResource(R.drawable.app_color_gay_radius_p5);
									installBadge.setTextColor(Color
											.parseColor("#000000"));
								}

								if (entity.getServer_by().equals("true")) {
									carryBadge.setVisibility(View.VISIBLE);
									carryBadge
											.setBackgroundResource(R.drawable.app_color_blue_radius_p5);
									carryBadge.setTextColor(getResources()
											.getColor(R.color.white));
								} else {
									carryBadge.setVisibility(View.GONE);
									carryBadge
											.setBackgroundResource(R.drawable.app_color_gay_radius_p5);
									carryBadge.setTextColor(Color
											.parseColor("#000000"));

								}

								if (entity.getServer_wx().equals("true")) {
									repairBadge.setVisibility(View.VISIBLE);
									repairBadge
											.setBackgroundResource(R.drawable.app_color_blue_radius_p5);
									repairBadge.setTextColor(getResources()
											.getColor(R.color.white));
								} else {
									repairBadge.setVisibility(View.GONE);
									repairBadge
											.setBackgroundResource(R.drawable.app_color_gay_radius_p5);
									repairBadge.setTextColor(Color
											.parseColor("#000000"));
								}
								// Written as "true".equals, so a missing sign flag simply hides
								// the sign row.
								if ("true".equals(entity.getSigns_fmy())) {
									fmy.setVisibility(View.VISIBLE);
								} else {
									fmy.setVisibility(View.GONE);
								}

								// The case grid gets an adapter and is made visible only when
								// there is at least one image; with a null or empty array its
								// visibility stays as the layout set it.
								if (entity.getAnli() != null
										&& entity.getAnli().length > 0) {
									mAdapter = new DynamicImgsAdapter(
											DriverDetailsavtivity.this,
											entity.getAnli());
									gv_service_case
											.setAdapter(mAdapter);
									gv_service_case
											.setVisibility(View.VISIBLE);

								}
							}

						} catch (JSONException e) {
							// Only JSON parsing errors are caught here; they are logged and
							// reported with a toast.
							e.printStackTrace();
							Toast.makeText(DriverDetailsavtivity.this, "数据解析错误",
									Toast.LENGTH_LONG).show();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A network or server error also stops the queue before reporting the
						// failure, matching the success path.
						mQueue.stop();
						Toast.makeText(DriverDetailsavtivity.this, "请求异常",
								Toast.LENGTH_LONG).show();
					}
				});
		mQueue.add(stringRequest);
	}
}
