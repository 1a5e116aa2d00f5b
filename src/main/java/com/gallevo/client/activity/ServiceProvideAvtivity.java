/*
 * Shows one provider's detail page for the "uid" passed in the launching intent. `seachWuliu`
 * sends a single Volley GET with that uid. On status "100" it parses the JSON result into a
 * `StruckSearchEntity`, including its `Tuijian` list, then fills the header, prices, sign badges
 * and service tags and hands the list to `StruckMsgAdapter`. `onClick` reads the same `entity`
 * field to open the map, the scenery web page, a phone call or a contact lookup. Each of those
 * actions shows a toast instead while `entity` is still null.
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
import com.gallevo.client.adapter.StruckMsgAdapter;
import com.gallevo.client.domain.SearchEntity;
import com.gallevo.client.domain.StruckSearchEntity;
import com.gallevo.client.domain.Tuijian;
import com.gallevo.client.domain.User;
import com.gallevo.client.map.MapActivity;
import com.gallevo.client.utils.ApiClient;
import com.gallevo.client.utils.ApiException;
import com.gallevo.client.utils.ApiListCallBack;
import com.gallevo.client.widget.NoScrollListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceProvideAvtivity extends Activity implements View.OnClickListener {

	private ImageView iv_person_head;
	private TextView  tv_person_name;
	private TextView  tv_person_adress;
	private TextView  tv_person_street;
	private TextView  thdz;
	private TextView  thdh;
	private TextView  qh;
	private TextView  zh;
	private TextView  bl;
	private TextView  dls;
	private TextView  zxys;
	private TextView  smsh;
	private TextView  psaz;
	private LinearLayout fmy;
	private LinearLayout xh;
	private LinearLayout ll_collect;
	private LinearLayout ll_link_man;
	private LinearLayout ll_iphone_number;
	private LinearLayout ll_shareing;
	/**
	 * Stays null until a successful response is parsed, which is why every action in `onClick`
	 * checks it first.
	 */
	private StruckSearchEntity entity;
	private NoScrollListView lv_listview; 
	private StruckMsgAdapter mAdapter; 
	/**
	 * Starts empty so the adapter can be attached in `init`; the parsed list is handed over later
	 * through `updataAdapter`.
	 */
	private ArrayList<Tuijian> mList;
	private String uid="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_provider);
		Bundle bundle=this.getIntent().getExtras();
		uid=bundle.getString("uid");
		// The request is started before `init`, but Volley delivers responses on the main thread,
		// so the listener cannot run until `onCreate` has returned and the views are bound.
		seachWuliu(uid);
		init();
	}
	
	protected void init(){
		ll_link_man=(LinearLayout) findViewById(R.id.ll_link_man);
		ll_iphone_number=(LinearLayout) findViewById(R.id.ll_iphone_number);
		ll_shareing=(LinearLayout) findViewById(R.id.ll_shareing);
		ll_collect=(LinearLayout) findViewById(R.id.ll_collect);
		tv_person_name=(TextView) findViewById(R.id.tv_person_name);
		tv_person_adress=(TextView) findViewById(R.id.tv_person_adress);
		tv_person_street=(TextView) findViewById(R.id.tv_person_street);
		lv_listview=(NoScrollListView) findViewById(R.id.lv_listview);
		iv_person_head=(ImageView) findViewById(R.id.iv_person_head);
		mList = new ArrayList<Tuijian>();
		mAdapter=new StruckMsgAdapter(ServiceProvideAvtivity.this, mList);
		lv_listview.setAdapter(mAdapter);
		
		zxys=(TextView) findViewById(R.id.zxys);
		smsh=(TextView) findViewById(R.id.smsh);
		psaz=(TextView) findViewById(R.id.psaz);
		thdz=(TextView) findViewById(R.id.thdz);
		thdh=(TextView) findViewById(R.id.thdh);
		qh=(TextView) findViewById(R.id.qh);
		zh=(TextView) findViewById(R.id.zh);
		bl=(TextView) findViewById(R.id.bl);
		dls=(TextView) findViewById(R.id.dls);
		fmy=(LinearLayout) findViewById(R.id.fmy_sign);
		xh=(LinearLayout) findViewById(R.id.xh_sign);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both map ids share this branch. The map screen receives a one-element `SearchEntity`
		// list under "data", carrying only the name, lat and lng.
		case R.id.map:
		case R.id.map_icon:
			Intent intent = new Intent(ServiceProvideAvtivity.this,
					MapActivity.class);
			if(entity!=null){
				ArrayList<SearchEntity> mData = new ArrayList<SearchEntity>();
				SearchEntity entity1 = new SearchEntity();
				entity1.setName(entity.getName());
				entity1.setLat(entity.getLat());
				entity1.setLng(entity.getLng());
				mData.add(entity1);
				intent.putExtra("data", mData);
				startActivity(intent);
			}else{
				Toast.makeText(ServiceProvideAvtivity.this, "无数据要显示", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.ll_collect:
			Toast.makeText(ServiceProvideAvtivity.this, "收藏", Toast.LENGTH_LONG).show();
			break;
		case R.id.ll_shareing:
			Toast.makeText(ServiceProvideAvtivity.this, "分享", Toast.LENGTH_LONG).show();
			break;
		case R.id.ll_Scenery:
			// `getVideos` comes from `optString`, so a missing "videos" key gives an empty string.
			// Only a non-empty value opens the web view with it as the URL.
			if(entity!=null&&!"".equals(entity.getVideos())&&entity.getVideos()!=null){
				Intent intent2 = new Intent(ServiceProvideAvtivity.this,
						WebViewAvtivity.class);
				intent2.putExtra("title", "实景");
				// Appending `""` only turns the value into a String for the extra.
				intent2.putExtra("url", entity.getVideos()+"");
				ServiceProvideAvtivity.this.startActivity(intent2);
			}else{
				Toast.makeText(ServiceProvideAvtivity.this, "没有实景信息", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.ll_iphone_number:
			// `ACTION_CALL` dials the number straight away instead of opening the dialer. The
			// platform only allows this when the app holds the call-phone permission.
			if(entity!=null&&!"".equals(entity.getTihuodianhua())){
				String Telphone=entity.getTihuodianhua();
		        Uri uri = Uri.parse("tel:" + Telphone);
		        Intent it = new Intent();
		        it.setAction(Intent.ACTION_CALL);
		        it.setData(uri);
		        startActivity(it);
			}else{
				Toast.makeText(ServiceProvideAvtivity.this, "没有找到联系电话", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.ll_link_man:
			if(entity!=null&&!"".equals(entity.getHxacc())){
				// Looks up users by the entity's `hxacc` login name. On a non-empty result it
				// opens `ContactDetailsActivity` for the first match's uid; an error string is
				// shown as a toast.
				ApiClient.getUsersByLoginNames(ServiceProvideAvtivity.this, entity.getHxacc(), new ApiListCallBack() {
					@Override
					public <T> void response(ArrayList<T> list) {
						ArrayList<User> users = (ArrayList<User>) list;
						// The empty check guards `users.get(0)`. With no match, nothing happens
						// and no message is shown.
						if(!list.isEmpty()){
							Intent intent = new Intent(ServiceProvideAvtivity.this,ContactDetailsActivity.class);
							intent.putExtra("uId", users.get(0).getUid());
							startActivity(intent);
						}
					}
				}, new ApiException() {
					@Override
					public void error(String error) {
						Toast.makeText(ServiceProvideAvtivity.this, error+"", Toast.LENGTH_LONG).show();						
					}
				});
			}else{
				Toast.makeText(ServiceProvideAvtivity.this, "没有找到环信数据", Toast.LENGTH_LONG).show();		
			}
			break;
		default:
			break;
		}
	}
	public void seachWuliu(String uid){
		final String STRURL ="http://www.homestore.example/app/im/seachWuliu_Details.ashx?uid=";
		// The uid is appended as-is to the query string. For example, uid "42" gives the base URL
		// followed by "42".
		String uri = STRURL + uid;
		// Each call builds its own queue, and both listeners stop it once the single request has
		// finished.
		final RequestQueue mQueue = Volley.newRequestQueue(this);
		StringRequest stringRequest = new StringRequest(uri,
			new Response.Listener<String>() {
		        @Override
			public void onResponse(String response) {
				mQueue.stop();
			// 成功
		        	try{
		        		JSONObject jsonObject = new JSONObject(response);
						// Only status "100" leads to parsing. Any other status shows the server's
						// "message" field.
						if (jsonObject.getString("status").equals("100")) {
							JSONObject json = jsonObject.getJSONObject("result");
							entity=new StruckSearchEntity();
							// Every field read with `getString` is required. A missing key throws
							// `JSONException`, which jumps to the catch below, so no view is
							// updated and the parse-error toast is shown.
							entity.setUid(json.getString("uid"));
							entity.setWlid(json.getString("wlid"));
							entity.setName(json.getString("name"));
							entity.setCity(json.getString("city"));
							entity.setAddress(json.getString("address"));
							entity.setTihuodizhi(json.getString("tihuodizhi"));
							entity.setTihuodianhua(json.getString("tihuodianhua"));
							entity.setDaohuotianshu(json.getString("daohuotianshu"));
							entity.setPrice_qh(json.getString("price_qh"));
							entity.setPrice_zh(json.getString("price_zh"));
							entity.setPrice_bl(json.getString("price_bl"));
							entity.setPrice_dls(json.getString("price_dls"));
							entity.setServer_zxys(json.getString("server_zxys"));
							entity.setServer_smsh(json.getString("server_smsh"));
							entity.setServer_azps(json.getString("server_azps"));
							entity.setSigns_fmy(json.getString("signs_fmy"));
							entity.setSigns_xh(json.getString("signs_xh"));
							entity.setLat(json.getString("lat"));
							entity.setLng(json.getString("lng"));
							entity.setHxacc(json.getString("hxacc"));
							entity.setUpic(json.getString("upic"));
							entity.setVideos(json.optString("videos"));
							// Each element of "tuijian" must be an object holding all seven keys
							// read below, or the whole response is treated as a parse error.
							JSONArray array=json.getJSONArray("tuijian");
							ArrayList<Tuijian> list = new ArrayList<Tuijian>();
							for(int i=0;i<array.length();i++)
							{
								JSONObject json2 = null;
								json2=(JSONObject) array.get(i);
								Tuijian tuijian=new Tuijian();
								String uid= json2.getString("uid");
								String city= json2.getString("city");
								String price_qh= json2.getString("price_qh");
								tuijian.setUid(uid);
								tuijian.setPrice_qh(price_qh);
								tuijian.setCity(city);
								tuijian.setPrice_bl(json2.getString("price_bl"));
								tuijian.setPrice_dls(json2.getString("price_dls"));
								tuijian.setPrice_zh(json2.getString("price_zh"));
								tuijian.setYunshufangshi(json2.getString("yunshufangshi"));
								list.add(tuijian);
							}
							entity.setTuijian(list);
							DemoApplication.imageLoader.displayImage(entity.getUpic(),iv_person_head);
							tv_person_name.setText(entity.getName());
							tv_person_adress.setText(entity.getCity());
							tv_person_street.setText(entity.getAddress());
							thdz.setText("提货地址 :"+entity.getTihuodizhi());
							// Builds a single line from the phone number, a run of spaces and the
							// delivery-day count. For example, phone "123" and days "3" give the
							// label, then "123", the spaces, then "3" and the day suffix.
							thdh.setText("提货电话 :"+entity.getTihuodianhua()+"       "+entity.getDaohuotianshu()+"天到");
							qh.setText(entity.getPrice_qh());
							zh.setText(entity.getPrice_zh());
							bl.setText(entity.getPrice_bl());
							dls.setText(entity.getPrice_dls());
							// The badges show only when the flag is exactly "true"; any other
							// value, such as "false" or "null", hides them.
							if("true".equals(entity.getSigns_fmy())){
								fmy.setVisibility(View.VISIBLE);
							}else{
								fmy.setVisibility(View.GONE);
							}
							if("true".equals(entity.getSigns_xh())){
								xh.setVisibility(View.VISIBLE);
							}else{
								xh.setVisibility(View.GONE);
							}
							// Service tags follow the same "true" rule. A shown tag gets the blue
							// background and white text. A hidden one is given the grey background
							// and black text. The values come from `getString`, so they are never
							// null here.
							if(entity.getServer_smsh().equals("true")){
								smsh.setVisibility(View.VISIBLE);
								smsh.setBackgroundResource(R.drawable.app_color_blue_radius_p5);
								smsh.setTextColor(getResources().getColor(R.color.white));
							}else{
								smsh.setVisibility(View.GONE);
								smsh.setBackgroundResource(R.drawable.app_color_gay_radius_p5);
								smsh.setTextColor(Color.parseColor("#000000"));
							}
							if(entity.getServer_azps().equals("true")){
								psaz.setVisibility(View.VISIBLE);
								psaz.setBackgroundResource(R.drawable.app_color_blue_radius_p5);
								psaz.setTextColor(getResources().getColor(R.color.white));
							}else{
								psaz.setVisibility(View.GONE);
								psaz.setBackgroundResource(R.drawable.app_color_gay_radius_p5);
								psaz.setTextColor(Color.parseColor("#000000"));
							}
							if(entity.getServer_zxys().equals("true")){
								zxys.setVisibility(View.VISIBLE);
								zxys.setBackgroundResource(R.drawable.app_color_blue_radius_p5);
								zxys.setTextColor(getResources().getColor(R.color.white));
							}else{
								zxys.setVisibility(View.GONE);
								zxys.setBackgroundResource(R.drawable.app_color_gay_radius_p5);
								zxys.setTextColor(Color.parseColor("#000000"));
							}
							// The recommended list reaches the adapter only after all parsing has
							// succeeded, and the list view is revealed at the same time.
							mAdapter.updataAdapter(entity.getTuijian());
							lv_listview.setVisibility(View.VISIBLE);
						}else{
							Toast.makeText(ServiceProvideAvtivity.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
						}
		        	}catch(JSONException e){
		        		e.printStackTrace();
		        		Toast.makeText(ServiceProvideAvtivity.this, "数据解析错误", Toast.LENGTH_LONG).show();
		        	}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// On network or HTTP failure the queue is stopped and Volley's error message is
				// shown as is.
				mQueue.stop();
			// 失败
				Toast.makeText(ServiceProvideAvtivity.this, volleyError.getMessage(), Toast.LENGTH_LONG).show();
			}
		});
		mQueue.add(stringRequest);
	}
	/**
	 * Takes a `View` so it can be wired as a click handler; it only closes the screen.
	 */
	public void back(View v){
		finish();
	}
	
}
