/*
 * Lets the shop pick its installation services from a grid of names and attach one photo, then
 * saves both to the server. onCreate builds the grid from the sf_az string array, then getInfo
 * ticks the names already saved and shows the first stored image. Tapping the photo opens
 * CropImage, and onActivityResult keeps the returned path in imgurl and shows a preview. commit
 * uploads that file, sends the ticked names joined by "|" together with the upload URL, and closes
 * the screen on success.
 */
package com.gallevo.client.shop.manager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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
import com.gallevo.client.utils.UpLoadImage;
import com.gallevo.client.utils.UserInfoUtil;
import com.gallevo.client.widget.CropImage;
import com.gallevo.client.widget.NoScrollGridView;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SFAZEditActivity extends BaseActivity{
	
	private SFAZAdapter mAdapter;
	private NoScrollGridView mGridView;
	/**
	 * Shared by the adapter, the click listener, getInfo and commit, so a tick made anywhere is
	 * seen by every one of them.
	 */
	private ArrayList<AZTypeEntity> mList;
	private TextView commit;
	private ImageView mIcon;
	/**
	 * Stays "" until a crop result arrives; commit checks for "" to tell whether a new photo was
	 * picked.
	 */
	private String imgurl = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_manager_anzhuang);
		init();
		getInfo();
	}
	/**
	 * 初始化控件
	 */
	private void init() {
		mGridView = (NoScrollGridView) findViewById(R.id.noScrollGridView1);
		mIcon = (ImageView) findViewById(R.id.sf_az_img);
		mList = new ArrayList<AZTypeEntity>();
		commit = (TextView) findViewById(R.id.commit);
		commit.setVisibility(View.VISIBLE);
		// Each entity's id is its index in the array. getInfo matches saved names against these
		// strings exactly, so renaming an array entry stops that service from being ticked on
		// load.
		String[] names = getResources().getStringArray(R.array.sf_az);
		for (int i = 0; i < names.length; i++) {
			AZTypeEntity entity = new AZTypeEntity();
			entity.setId(i);
			entity.setName(names[i]);
			entity.setSelect(false);
			mList.add(entity);
		}
		
		mAdapter = new SFAZAdapter(this, mList);
		mGridView.setAdapter(mAdapter);
		mAdapter.setListener(new SFAZAdapter.ItemClickListener() {
			
			@Override
			public void click(int position, AZTypeEntity entity) {
				// A click flips the flag on the shared list, and update redraws the grid from it.
				mList.get(position).setSelect(!mList.get(position).isSelect());
				mAdapter.update(mList);
			}
		});
	}
	
	/**
	 * 控件的点击事件
	 * @param v
	 */
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.commit:
			commit();
			break;
		case R.id.sf_az_img:
			// Asks for a 500x500 result at a 1:1 aspect. The request code 10012 must match the
			// check in onActivityResult, or the picked photo is ignored.
			Intent img1 = new Intent(this,CropImage.class);
			img1.putExtra("outputX", 500);
			img1.putExtra("outputY", 500);
			img1.putExtra("aspectX", 1);
			img1.putExtra("aspectY", 1);
			img1.putExtra("ifTailorFlag", false);
			startActivityForResult(img1, 10012);
			break;
		
		default:
			break;
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent data){
		if (resultCode == Activity.RESULT_OK && data != null) {
			if (requestCode == 10012) {
				// The path is taken only when the crop screen reports result true; otherwise the
				// earlier imgurl and preview are kept.
				Boolean have_image = data.getBooleanExtra("result", false);
				if (have_image) {
					imgurl = data.getStringExtra("image_path");
					// The preview is decoded to fit a third of the screen width on each side; for
					// example, a 1080 px wide screen gives a 360x360 bound.
					Bitmap bm = CropImage.optimizeBitmap(imgurl, DemoApplication.metrics.widthPixels/3, DemoApplication.metrics.widthPixels/3);
					mIcon.setImageBitmap(bm);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 点击提交
	 */
	private void commit(){
		showProgress("正在提交安装信息...");
		// The upload is started even when no photo was picked; the listener below decides whether
		// its result is used.
		Uri[] uris = {Uri.fromFile(new File(imgurl))};
		UpLoadImage util = new UpLoadImage(SFAZEditActivity.this);
		util.setData(uris);
		util.start();
		util.setUploadListener(new UpLoadImage.UploadListener(){
			@Override
			public void result(ArrayList<String> result) {
				// With no new photo, "" is sent and the stored photo stays.
				String url = "".equals(imgurl) ? "" : result.get(0);
				// Only the first upload result is used, and "-1" there means the upload failed.
				if (!"-1".equals(url)) {
					// Joins the ticked names with "|" and then drops the trailing bar. For
					// example, ticked A and C give "A|C|", which becomes "A|C". With nothing
					// ticked, an empty string is sent.
					StringBuilder sb = new StringBuilder();
					for (int i = 0; i < mList.size(); i++) {
						if(mList.get(i).isSelect()){
							sb.append(mList.get(i).getName()+"|");
						}
					}
					if(sb.length()>0){
						sb.delete(sb.length()-1, sb.length());
					}
					String anzhuang = sb.toString();
					// On success the progress is closed and the screen finishes. On error it stays
					// open with the ticks intact, so the user can commit again.
					ApiClient.addSFAZ(SFAZEditActivity.this, UserInfoUtil.getUID(SFAZEditActivity.this), anzhuang, url, new ApiCallBack() {
						
						@Override
						public void response(Object object) {
							dissProgress();
							Toast.makeText(SFAZEditActivity.this, "信息已提交", Toast.LENGTH_SHORT).show();
							finish();
						}
					}, new ApiException() {
				
						@Override
						public void error(String error) {
							dissProgress();
							Toast.makeText(SFAZEditActivity.this, error, Toast.LENGTH_SHORT).show();
						}
					});
				} else {
					dissProgress();
					Toast.makeText(SFAZEditActivity.this, "图片上传失败,请重试.", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * 获取安装信息
	 */
	public void getInfo(){
		ApiClient.getSFAZ(this, UserInfoUtil.getUID(this), new ApiCallBack() {
			
			@Override
			public void response(Object object) {
				JSONObject json =(JSONObject) object;
				try {
					// split takes a regex, so the bar must be escaped. For example, "A|C" gives
					// ["A","C"].
					String[] type = json.getString("anzhuang").split("\\|");
					JSONArray imgs = json.getJSONArray("imgs");
					String[] img = new String[imgs.length()];
					for (int i = 0 ; i < imgs.length(); i++) {
						img[i] =imgs.getString(i);
					}
					
					// Every list entry whose name equals a saved name is ticked. Saved names not
					// in the array are skipped, and nothing is unticked.
					for (int i = 0; i < type.length; i++) {
						for (int j = 0; j < mList.size(); j++) {
							if(type[i].equals(mList.get(j).getName())){
								mList.get(j).setSelect(true);
							}
						}
					}
					mAdapter.update(mList);
					if (img != null && img.length > 0) {
						DemoApplication.imageLoader.displayImage(img[0], mIcon);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new ApiException() {
			
			@Override
			public void error(String error) {
				Toast.makeText(SFAZEditActivity.this, error, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
}
