/*
 * Shows the shop's repair types as a grid built from the sf_wx string array, and marks the ones
 * the server has stored as selected. init builds the entry list once and gives it to SFAZAdapter.
 * onResume calls getInfo every time the screen comes back, so changes saved in SFWXEditActivity
 * show up on return. getInfo splits the server's "weixiu" string on '|' and matches each part to
 * an entry name exactly, then loads the last URL from "imgs" into the icon.
 */
package com.gallevo.client.shop.manager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gallevo.client.DemoApplication;
import com.gallevo.client.R;
import com.gallevo.client.activity.BaseActivity;
import com.gallevo.client.shop.manager.adapter.SFAZAdapter;
import com.gallevo.client.shop.manager.entity.AZTypeEntity;
import com.gallevo.client.utils.ApiCallBack;
import com.gallevo.client.utils.ApiClient;
import com.gallevo.client.utils.ApiException;
import com.gallevo.client.utils.UserInfoUtil;
import com.gallevo.client.widget.NoScrollGridView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

//服务 -> 维修
public class SFWXActivity extends BaseActivity {
	
	private NoScrollGridView mGridView;
	
	private SFAZAdapter mAdapter;
	
	private ArrayList<AZTypeEntity> mList;
	
	private ImageView mIcon;
	private TextView edit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_manager_weixiu);
		
		init();
	}
	
	private void init(){
		mGridView = (NoScrollGridView) findViewById(R.id.noScrollGridView1);
		mIcon = (ImageView) findViewById(R.id.sf_az_img);
		edit = (TextView) findViewById(R.id.textView3);
		// SFWXEditActivity uses the same layout; here textView3 is shown as the edit link, and the
		// edit screen shows the commit button instead.
		edit.setVisibility(View.VISIBLE);
		edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SFWXActivity.this, SFWXEditActivity.class));
			}
		});
		
		mList = new ArrayList<AZTypeEntity>();
		
		String[] names = this.getResources().getStringArray(R.array.sf_wx); 
		for(int i=0;i<names.length;i++){
			AZTypeEntity entity = new AZTypeEntity();
			// The id is the array index, so ids run from 0 to n-1 in resource order.
			entity.setId(i);
			entity.setName(names[i]);
			entity.setSelect(false);
			mList.add(entity);
		}
		
		mAdapter = new SFAZAdapter(this, mList);
		mGridView.setAdapter(mAdapter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		getInfo();
	}

	public void onClick(View view) {
		switch (view.getId()) {
		
		}
	}
	
	public void getInfo(){
		ApiClient.getSFWX(
				this, 
				UserInfoUtil.getUID(SFWXActivity.this), 
				new ApiCallBack() {
					@Override
					public void response(Object object) {
						JSONObject json = (JSONObject) object;
						try {
							// split takes a regex, so the pipe must be escaped; for example "A|C"
							// gives ["A", "C"].
							String[] type = json.getString("weixiu").split("\\|");
							
							// Both keys are read before any selection is cleared, so a missing key
							// throws here and the grid stays as it was.
							JSONArray imgs = json.getJSONArray("imgs");
							
							String[] img = new String[imgs.length()];
							for(int i=0;i<imgs.length();i++){
								img[i] = imgs.getString(i);
							}
							
							// Every entry is cleared first, so a type removed in the editor shows
							// unselected.
							for(int j=0;j<mList.size();j++){
								mList.get(j).setSelect(false);
							}
							for(int i=0;i<type.length;i++){
								for(int j=0;j<mList.size();j++){
									// A name not in the resource array is ignored.
									if(type[i].equals(mList.get(j).getName())){
										mList.get(j).setSelect(true);
									}
								}
							}
							
							mAdapter.update(mList);
							
							// img is never null; the length check only skips an empty "imgs". With
							// three URLs, img[2] is shown.
							if(img != null && img.length > 0){
								DemoApplication.imageLoader.displayImage(img[img.length - 1], mIcon);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, 
				new ApiException() {
					@Override
					public void error(String msg) {
						// On failure only a toast appears, and the current selections stay on
						// screen.
						Toast.makeText(SFWXActivity.this, msg, Toast.LENGTH_SHORT).show();
					}
				});
	}
}
