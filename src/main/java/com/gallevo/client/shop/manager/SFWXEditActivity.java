/*
 * Lets the shop choose repair types and a photo, then submits both. The entry list is built from
 * sf_wx as in the viewer, and getInfo runs once in onCreate to preselect the stored types and show
 * the last stored photo. Grid clicks toggle entries. Tapping the image opens CropImage, and
 * onActivityResult keeps the returned path in imgurl and shows a preview. commit uploads imgurl
 * through UpLoadImage, joins the selected names with '|', sends them with the uploaded URL through
 * addSFWX, and finishes on success.
 */
package com.gallevo.client.shop.manager;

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

/*
 * 提交维修信息和照片
 * */
public class SFWXEditActivity extends BaseActivity {
	
	private NoScrollGridView mGridView;
	
	private SFAZAdapter mAdapter;
	
	private ArrayList<AZTypeEntity> mList;
	
	private ImageView mIcon;
	
	private TextView commit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_manager_weixiu);
		
		init();
		
		getInfo();
	}
	
	private void init(){
		mGridView = (NoScrollGridView) findViewById(R.id.noScrollGridView1);
		
		mIcon = (ImageView) findViewById(R.id.sf_az_img);
		
		mList = new ArrayList<AZTypeEntity>();
		
		commit = (TextView) findViewById(R.id.commit);
		// This screen shows the commit button instead of the viewer's edit link.
		commit.setVisibility(View.VISIBLE);
		
		String[] names = this.getResources().getStringArray(R.array.sf_wx); 
		for(int i=0;i<names.length;i++){
			AZTypeEntity entity = new AZTypeEntity();
			entity.setId(i);
			entity.setName(names[i]);
			entity.setSelect(false);
			mList.add(entity);
		}
		
		mAdapter = new SFAZAdapter(this, mList);
		mGridView.setAdapter(mAdapter);
		
		// The listener indexes mList by the adapter position, so the adapter's item order must
		// match mList.
		mAdapter.setListener(new SFAZAdapter.ItemClickListener() {
			@Override
			public void click(int position, AZTypeEntity entity) {
				// A click selects an item, or deselects it when it is selected.
				mList.get(position).setSelect(!mList.get(position).isSelect());
				mAdapter.update(mList);
			}
		});
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.sf_az_img:
			Intent img = new Intent(this, CropImage.class);
			// Asks CropImage for a 500x500 result with a 1:1 aspect ratio.
			img.putExtra("outputX", 500);
			img.putExtra("outputY", 500);
			img.putExtra("aspectX", 1);
			img.putExtra("aspectY", 1);
			img.putExtra("ifTailorFlag", false);
			// Request code 10012 must match the check in onActivityResult.
			startActivityForResult(img, 10012);	
			break;
		case R.id.commit:
			commit();
			break;
		}
	}
	
	/**
	 * imgurl stays "" until a crop returns an image, and commit compares it with "" to decide
	 * which URL to send.
	 */
	private String imgurl = "";
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK){
			if(data != null){
				if(requestCode == 10012){
					// When "result" is false, imgurl and the preview keep their previous values.
					Boolean have_image = data.getBooleanExtra("result", false);
					
					if(have_image){
						imgurl = data.getStringExtra("image_path");
						// The preview is decoded to one third of the screen width in both
						// directions; for example, a 1080px-wide screen gives 360x360.
						Bitmap bm = CropImage.optimizeBitmap(imgurl, DemoApplication.metrics.widthPixels/3, DemoApplication.metrics.widthPixels/3);
						mIcon.setImageBitmap(bm);
					}
				}
			}
		}
		
		// super is called for every result, including other request codes and cancelled results.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void commit(){
		showProgress("正在提交维修信息...");
		
		Uri[] uris = new Uri[]{Uri.fromFile(new File(imgurl))};
		UpLoadImage util = new UpLoadImage(this);
		util.setData(uris);
		util.start();
		util.setUploadListener(new UpLoadImage.UploadListener() {
			@Override
			public void result(ArrayList<String> urls) {
				// With no new photo, "" is sent and the stored photo stays.
				String url = "".equals(imgurl) ? "" : urls.get(0);
				// A first URL of "-1" means the upload failed, and nothing is submitted.
				if(!"-1".equals(url)){
					// Selected names are joined with a trailing pipe, for example "A|C|", and the
					// last character is removed to give "A|C".
					StringBuilder sb = new StringBuilder();
					for(int i=0;i<mList.size();i++){
						if(mList.get(i).isSelect()){
							sb.append(mList.get(i).getName() + "|");
						}
					}
					// With nothing selected the builder is empty, delete is skipped, and weixiu is
					// sent as "".
					if(sb.length() > 0){
						sb.delete(sb.length() - 1, sb.length());
					}
					String weixiu = sb.toString();
					
					//不为空则提交信息
					ApiClient.addSFWX(
							SFWXEditActivity.this, 
							UserInfoUtil.getUID(SFWXEditActivity.this), 
							weixiu,
							url,
							new ApiCallBack() {
								@Override
								public void response(Object object) {
									// Every path from commit dismisses the progress dialog:
									// success, API error and upload failure.
									dissProgress();
									Toast.makeText(SFWXEditActivity.this, "信息已提交", Toast.LENGTH_SHORT).show();
									// Finishing returns to the viewer, whose onResume reloads the
									// saved data.
									finish();
								}
							}, 
							new ApiException() {
								@Override
								public void error(String msg) {
									dissProgress();
									Toast.makeText(SFWXEditActivity.this, msg, Toast.LENGTH_SHORT).show();
								}
							});
				}else{
					dissProgress();
					Toast.makeText(SFWXEditActivity.this, "图片上传失败,请重试.", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	public void getInfo(){
		ApiClient.getSFWX(
				this, 
				UserInfoUtil.getUID(SFWXEditActivity.this), 
				new ApiCallBack() {
					@Override
					public void response(Object object) {
						JSONObject json = (JSONObject) object;
						try {
							String[] type = json.getString("weixiu").split("\\|");
							
							JSONArray imgs = json.getJSONArray("imgs");
							
							String[] img = new String[imgs.length()];
							for(int i=0;i<imgs.length();i++){
								img[i] = imgs.getString(i);
							}
							
							// Selections are only added here, never cleared, so this relies on
							// starting from the all-unselected list built in init; an item toggled
							// before the response arrives still gets the server's selections
							// added.
							for(int i=0;i<type.length;i++){
								for(int j=0;j<mList.size();j++){
									if(type[i].equals(mList.get(j).getName())){
										mList.get(j).setSelect(true);
									}
								}
							}
							
							mAdapter.update(mList);
							
							if(img != null && img.length > 0){
								// Only the preview is set; imgurl stays "", so submitting without
								// picking a new photo sends "" as the URL.
								DemoApplication.imageLoader.displayImage(img[img.length - 1], mIcon);
							}
						} catch (Exception e) {
							// A parse failure leaves every entry unselected and the icon
							// unchanged.
							e.printStackTrace();
						}
					}
				}, 
				new ApiException() {
					@Override
					public void error(String msg) {
						Toast.makeText(SFWXEditActivity.this, msg, Toast.LENGTH_SHORT).show();
					}
				});
	}
}
