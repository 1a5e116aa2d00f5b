/*
 * Shows the current user's two verification images and their review status from the server, and
 * lets the user replace either image while the record is editable. onCreate shows a progress
 * dialog and calls getInfo, whose response stores the entity and sets canEdit. A tap on an image
 * opens CropImage under a request code, and onActivityResult previews the result, uploads the
 * file, then saves the uploaded path with ApiClient.updateWLSignImg. On success getInfo runs
 * again, so the status, canEdit and images always come from the server's latest answer.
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
import com.gallevo.client.shop.manager.entity.WLSignEntity;
import com.gallevo.client.utils.ApiCallBack;
import com.gallevo.client.utils.ApiClient;
import com.gallevo.client.utils.ApiException;
import com.gallevo.client.utils.UpLoadImage;
import com.gallevo.client.utils.UserInfoUtil;
import com.gallevo.client.widget.CropImage;

import java.io.File;
import java.util.ArrayList;

public class WLSignActivity extends BaseActivity {

	private WLSignEntity entity;
	private ImageView mImg1;
	private ImageView mImg2;
	private TextView status;
	private String mImage1 = "";
	private String mImage2 = "";
	/**
	 * Starts false so taps on the images do nothing until getInfo's response arrives and reports
	 * signs "0".
	 */
	private boolean canEdit = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_wl_sign);
		mImg1 = (ImageView) findViewById(R.id.img1);
		mImg2 = (ImageView) findViewById(R.id.img2);
		status = (TextView) findViewById(R.id.textView3);
		// Both callbacks of getInfo call dissProgress, so this dialog closes whether the fetch
		// succeeds or fails.
		showProgress("正在获取认证信息...");
		getInfo();
	}

	/**
	 * Both image cases open the same 500x500, 1:1 crop screen and differ only in the request code,
	 * which onActivityResult uses to tell which image was picked.
	 */
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.img1:
			if (canEdit) {
				Intent i = new Intent(this, CropImage.class);
				// 截取图片的高宽比例 1:1
				i.putExtra("outputX", 500);
				i.putExtra("outputY", 500);
				i.putExtra("aspectX", 1);
				i.putExtra("aspectY", 1);
				i.putExtra("ifTailorFlag", false);
				// 10010 marks the first image, later saved under the "yyzz" key.
				startActivityForResult(i, 10010);
			}
			break;
		case R.id.img2:
			if (canEdit) {
				Intent i = new Intent(this, CropImage.class);
				// 截取图片的高宽比例 1:1
				i.putExtra("outputX", 500);
				i.putExtra("outputY", 500);
				i.putExtra("aspectX", 1);
				i.putExtra("aspectY", 1);
				i.putExtra("ifTailorFlag", false);
				// 10086 marks the second image, later saved under the "dk" key.
				startActivityForResult(i, 10086);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 10010: 营业执照, 10086: 形象照
		if (resultCode == RESULT_OK && data != null) {
			if (requestCode == 10010) {
				// A missing "result" extra reads as false, so a returned Intent without it changes
				// nothing.
				Boolean have_image = data.getBooleanExtra("result", false);
				if (have_image) {
					mImage1 = data.getStringExtra("image_path");
					// The preview is decoded to at most a third of the screen width on each side,
					// e.g. 1080 px wide gives a 360x360 bound, and shown before the upload
					// finishes.
					Bitmap bm = CropImage.optimizeBitmap(mImage1, DemoApplication.metrics.widthPixels/3, DemoApplication.metrics.widthPixels/3);
					mImg1.setImageBitmap(bm);
					showProgress("正在上传认证信息...");
					Uri[] uris = new Uri[] {Uri.fromFile(new File(mImage1))};
					UpLoadImage util = new UpLoadImage(this);
					util.setData(uris);
					util.start();
					util.setUploadListener(new UpLoadImage.UploadListener() {
						
						@Override
						public void result(ArrayList<String> path) {
							// The upload reports failure as "-1" in the first slot; any other
							// value is the uploaded location sent to the server.
							if ("-1".equals(path.get(0))) {
								dissProgress();
								Toast.makeText(WLSignActivity.this, "图片上传失败,请重试", Toast.LENGTH_LONG).show();
							} else {
								ApiClient.updateWLSignImg(WLSignActivity.this, UserInfoUtil.getUID(WLSignActivity.this), "yyzz" , path.get(0), 
										new ApiCallBack() {
											
											@Override
											public void response(Object object) {
												dissProgress();
												Toast.makeText(WLSignActivity.this, "营业执照更新OK", Toast.LENGTH_LONG).show();
												// Re-fetching refreshes status, canEdit and the
												// images from the server instead of trusting the
												// local copy.
												getInfo();
											}
										}, 
										new ApiException() {
											
											@Override
											public void error(String error) {
												dissProgress();
												Toast.makeText(WLSignActivity.this, error, Toast.LENGTH_LONG).show();
											}
										});
							}
						}
					});
				}
			} else if (requestCode == 10086) {
				Boolean have_image = data.getBooleanExtra("result", false);
				if (have_image) {
					mImage2 = data.getStringExtra("image_path");
					Bitmap bm = CropImage.optimizeBitmap(mImage2, DemoApplication.metrics.widthPixels/3, DemoApplication.metrics.widthPixels/3);
					mImg2.setImageBitmap(bm);
					showProgress("正在上传认证信息...");
					Uri[] uris = new Uri[] {Uri.fromFile(new File(mImage2))};
					UpLoadImage util = new UpLoadImage(this);
					util.setData(uris);
					util.start();
					util.setUploadListener(new UpLoadImage.UploadListener() {
						
						@Override
						public void result(ArrayList<String> path) {
							if ("-1".equals(path.get(0))) {
								dissProgress();
								Toast.makeText(WLSignActivity.this, "图片上传失败,请重试", Toast.LENGTH_LONG).show();
							} else {
								ApiClient.updateWLSignImg(WLSignActivity.this, UserInfoUtil.getUID(WLSignActivity.this), "dk" , path.get(0),
										new ApiCallBack() {
											
											@Override
											public void response(Object object) {
												dissProgress();
												Toast.makeText(WLSignActivity.this, "形象照更新OK", Toast.LENGTH_LONG).show();
												getInfo();
											}
										}, 
										new ApiException() {
											
											@Override
											public void error(String error) {
												dissProgress();
												Toast.makeText(WLSignActivity.this, error, Toast.LENGTH_LONG).show();
											}
										});
							}
						}
					});
				}
			}

		}
		// Runs for every result, including cancelled ones and other request codes.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void getInfo() {
		ApiClient.getWLSignImg(this, UserInfoUtil.getUID(this), 
				new ApiCallBack() {
					
					@Override
					public void response(Object object) {
						dissProgress();
						entity = (WLSignEntity) object;
						// Only signs "0" shows "审核中" and allows edits; any other value hides the
						// status and locks both images.
						if (entity.getSigns().equals("0")) {
							status.setVisibility(View.VISIBLE);
							status.setText("审核中");
							canEdit = true;
						} else {
							canEdit = false;
							status.setVisibility(View.GONE);
						}
						// This runs after the signs check and can overwrite its text: with signs
						// "0" and both URLs empty, the status reads "未提交审核" while canEdit stays
						// true.
						if ("".equals(entity.getYyzz()) && "".equals(entity.getDk())) {
							status.setVisibility(View.VISIBLE);
							status.setText("未提交审核");
						} else {
							// Each non-empty URL is loaded on its own, so one image can show while
							// the other keeps what it had.
							if (!"".equals(entity.getYyzz()))
								DemoApplication.imageLoader.displayImage(entity.getYyzz(), mImg1);
							if (!"".equals(entity.getDk()))
								DemoApplication.imageLoader.displayImage(entity.getDk(), mImg2);
						}
					}
				}, 
				new ApiException() {
					
					@Override
					public void error(String error) {
						dissProgress();
						Toast.makeText(WLSignActivity.this, error, Toast.LENGTH_SHORT).show();
					}
				});
	}
}
