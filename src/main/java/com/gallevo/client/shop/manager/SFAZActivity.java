/*
 * Shows a grid of installation type names read from a string array and marks the types the server
 * has saved for this user, with the first saved image shown above the grid. The grid entries are
 * built once in init, and getInfo runs on every resume to clear and reapply the selections, so
 * changes made in the editor appear on return. If the server data cannot be read, the editor is
 * opened automatically.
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

public class SFAZActivity extends BaseActivity {
	private ArrayList<AZTypeEntity> mList;
	private SFAZAdapter mAdapter;
	private NoScrollGridView mGridView;
	private ImageView mIcon;
	private TextView edit;
	// The editor opens by itself only once, so backing out of it stays on this screen.
	private boolean editorOpened = false;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_shop_manager_anzhuang);
		init();
	}

	private void init() {
		mGridView = (NoScrollGridView) findViewById(R.id.noScrollGridView1);
		mIcon = (ImageView) findViewById(R.id.sf_az_img);

		edit = (TextView) findViewById(R.id.textView3);
		edit.setVisibility(View.VISIBLE);
		edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(SFAZActivity.this,
						SFAZEditActivity.class));
			}
		});

		// Each entry's id is its index in the string array, and its name must match the server's
		// type strings exactly to be marked.
		mList = new ArrayList<AZTypeEntity>();
		String[] names = SFAZActivity.this.getResources().getStringArray(
				R.array.sf_az);
		for (int j = 0; j < names.length; j++) {
			AZTypeEntity entity = new AZTypeEntity();
			entity.setId(j);
			entity.setName(names[j]);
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

	/**
	 * No view ids are handled here; the edit view has its own listener set in init.
	 */
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	public void getInfo() {

		ApiClient.getSFAZ(this, UserInfoUtil.getUID(this), new ApiCallBack() {

			@Override
			public void response(Object object) {
				JSONObject json = (JSONObject) object;
				try {
					// split takes a regular expression, so the pipe is escaped; "A|B" gives ["A",
					// "B"].
					String[] type = json.getString("anzhuang").split("\\|");
					JSONArray imgs = json.getJSONArray("imgs");
					String[] img = new String[imgs.length()];
					for (int j = 0; j < imgs.length(); j++) {
						img[j] = imgs.getString(j);
					}
					// Every entry is cleared first, so a type removed in the editor shows unselected.
					for (int k = 0; k < mList.size(); k++) {
						mList.get(k).setSelect(false);
					}
					// Every server name is compared with every entry; a name that matches no entry
					// is ignored, and a repeated name just marks the same entry again.
					for (int i = 0; i < type.length; i++) {
						for (int k = 0; k < mList.size(); k++) {
							if (type[i].equals(mList.get(k).getName())) {
								mList.get(k).setSelect(true);
							}
						}
					}
					mAdapter.update(mList);
					// Only the first image address is shown; an empty array leaves the icon as it
					// was.
					if (img != null && img.length > 0) {
						DemoApplication.imageLoader.displayImage(img[0], mIcon);
					}
				} catch (Exception e) {
					// 尚未设置或数据不完整时进入编辑页（只自动进入一次）
					if (!editorOpened) {
						editorOpened = true;
						startActivity(new Intent(SFAZActivity.this,
								SFAZEditActivity.class));
					}
				}

			}
		}, new ApiException() {

			// On a request error the grid keeps its current state and the error is shown.
			@Override
			public void error(String error) {
				Toast.makeText(SFAZActivity.this, error, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
