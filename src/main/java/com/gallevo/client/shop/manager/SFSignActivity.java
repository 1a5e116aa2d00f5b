/*
 * Shows the shop's two signing photos and lets the user replace them. onCreate shows a progress
 * dialog and calls getInfo, which sets canEdit and the status text from signs and loads any stored
 * image URLs. Tapping an image while canEdit is true opens CropImage with request code 10010
 * (first image) or 10086 (second). onActivityResult previews the crop, uploads the file with
 * UpLoadImage, stores the returned value on the server under "sfz1" or "sfz2", then calls getInfo
 * again. The progress dialog spans both upload and update and is dismissed in each outcome branch.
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
import com.gallevo.client.shop.manager.entity.SFSignEntity;
import com.gallevo.client.utils.ApiCallBack;
import com.gallevo.client.utils.ApiClient;
import com.gallevo.client.utils.ApiException;
import com.gallevo.client.utils.UpLoadImage;
import com.gallevo.client.utils.UserInfoUtil;
import com.gallevo.client.widget.CropImage;

import java.io.File;
import java.util.ArrayList;

/**
 * 服务签约
 */
public class SFSignActivity extends BaseActivity {

	private SFSignEntity entity;

	/**
	 * Local paths of the latest cropped images, set in onActivityResult.
	 */
	private String mImage1 = "", mImage2 = "";
	private ImageView mImg1, mImg2;
	private TextView status;
	/**
	 * Stays false until getInfo sees signs equal to "0"; image taps are ignored while it is false.
	 */
	private boolean canEdit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_sf_sign);
		mImg1 = (ImageView) findViewById(R.id.img1);
		mImg2 = (ImageView) findViewById(R.id.img2);
		status = (TextView) findViewById(R.id.textView3);
		showProgress("正在获取认证信息...");
		getInfo();
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.img1:
			// 上传身份证照片
			if (canEdit) {
				Intent galery1 = new Intent(SFSignActivity.this,
						CropImage.class);
				// The crop is requested at 500 by 500 with a 1:1 aspect.
				galery1.putExtra("outputX", 500);
				galery1.putExtra("outputY", 500);
				galery1.putExtra("aspectX", 1);
				galery1.putExtra("aspectY", 1);
				galery1.putExtra("ifTailorFlag", false);
				// Request code 10010 routes the result to the first image, saved as sfz1.
				startActivityForResult(galery1, 10010);
			}
			break;
		case R.id.img2:
			// 上传半身照片
			if (canEdit) {
				Intent galery2 = new Intent(SFSignActivity.this,
						CropImage.class);
				galery2.putExtra("outputX", 500);
				galery2.putExtra("outputY", 500);
				galery2.putExtra("aspectX", 1);
				galery2.putExtra("aspectY", 1);
				galery2.putExtra("ifTailorFlag", false);
				// Request code 10086 routes the result to the second image, saved as sfz2.
				startActivityForResult(galery2, 10086);
			}
			break;
		}
	}

	public void getInfo() {
		ApiClient.getSFSignImg(this, UserInfoUtil.getUID(this),
				new ApiCallBack() {

					@Override
					public void response(Object object) {
						dissProgress();
						entity = (SFSignEntity) object;
						// "0" shows "审核中" and unlocks the images; any other value locks them and
						// hides the status.
						if (entity.getSigns().equals("0")) {
							status.setVisibility(View.VISIBLE);
							status.setText("审核中");
							canEdit = true;
						} else {
							canEdit = false;
							status.setVisibility(View.GONE);						
						}
						// This runs after the signs check and can override it: e.g. signs "1" with
						// both URLs empty hides the status above, then shows "未提交审核" here.
						if ("".equals(entity.getSfz1())
								&& "".equals(entity.getSfz2())) {
							status.setVisibility(View.VISIBLE);
							status.setText("未提交审核");
						} else {
							if (!"".equals(entity.getSfz1())) {
								DemoApplication.imageLoader.displayImage(
										entity.getSfz1(), mImg1);
							}
							if (!"".equals(entity.getSfz2())) {
								DemoApplication.imageLoader.displayImage(
										entity.getSfz2(), mImg2);
							}
						}
					}
				}, new ApiException() {

					@Override
					public void error(String error) {
						dissProgress();
						Toast.makeText(SFSignActivity.this, error,
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled crop or missing data skips straight to the super call.
		if (resultCode == RESULT_OK && data != null) {

			if (requestCode == 10010) {
				// 证件照片

				Boolean have_image = data.getBooleanExtra("result", false);
				if (have_image) {
					mImage1 = data.getStringExtra("image_path");

					// The preview is decoded at a third of the screen width; e.g. 1080 px gives
					// 360 by 360.
					Bitmap bm = CropImage.optimizeBitmap(mImage1,
							DemoApplication.metrics.widthPixels / 3,
							DemoApplication.metrics.widthPixels / 3);
					mImg1.setImageBitmap(bm);

					showProgress("正在上传认证信息...");

					Uri[] uris = { Uri.fromFile(new File(mImage1)) };
					UpLoadImage util = new UpLoadImage(this);
					util.setData(uris);
					util.start();

					util.setUploadListener(new UpLoadImage.UploadListener() {

						@Override
						public void result(ArrayList<String> result) {
							// 上传图片
							if (!"-1".equals(result.get(0))) {
								// A first result of "-1" marks a failed upload; otherwise that
								// value is saved on the server as sfz1.
								ApiClient.updateSignImg(SFSignActivity.this,
										UserInfoUtil.getUID(SFSignActivity.this), "sfz1",
										result.get(0), new ApiCallBack() {
											@Override
											public void response(Object object) {
												dissProgress();
												Toast.makeText(SFSignActivity.this,
														"手持身份证照片更新OK", Toast.LENGTH_LONG)
														.show();

												// Reloads so the status and images reflect what the
												// server now holds.
												getInfo();
											}
										}, new ApiException() {

											@Override
											public void error(String error) {
												dissProgress();
												Toast.makeText(SFSignActivity.this,
														error, Toast.LENGTH_LONG)
														.show();
											}
										});
							} else {
								// A failed upload dismisses the progress here, because no server
								// call follows.
								dissProgress();
								Toast.makeText(SFSignActivity.this,
										"图片上传失败,请重试", Toast.LENGTH_LONG)
										.show();
							}
						}
					});
				}

			} else if (requestCode == 10086) {
				// 上半身照片

				Boolean have_image = data.getBooleanExtra("result", false);
				// Same flow as request 10010, but for the second image, saved under sfz2.
				if (have_image) {
					mImage2 = data.getStringExtra("image_path");
					Bitmap bm = CropImage.optimizeBitmap(mImage2,
							DemoApplication.metrics.widthPixels / 3,
							DemoApplication.metrics.widthPixels / 3);
					mImg2.setImageBitmap(bm);
					showProgress("正在上传认证信息...");

					Uri[] uris = { Uri.fromFile(new File(mImage2)) };
					UpLoadImage util = new UpLoadImage(this);
					util.setData(uris);
					util.start();

					util.setUploadListener(new UpLoadImage.UploadListener() {

						@Override
						public void result(ArrayList<String> result) {
							// 上传图片
							if (!"-1".equals(result.get(0))) {
								ApiClient.updateSignImg(SFSignActivity.this,
										UserInfoUtil.getUID(SFSignActivity.this), "sfz2",
										result.get(0), new ApiCallBack() {
											@Override
											public void response(Object object) {
												dissProgress();
												Toast.makeText(SFSignActivity.this,
														"上半身照更新OK", Toast.LENGTH_LONG)
														.show();
												getInfo();
											}
										}, new ApiException() {

											@Override
											public void error(String error) {
												dissProgress();
												Toast.makeText(SFSignActivity.this,
														error, Toast.LENGTH_LONG)
														.show();
											}
										});
							} else {
								dissProgress();
								Toast.makeText(SFSignActivity.this,
										"图片上传失败,请重试", Toast.LENGTH_LONG)
										.show();
							}
						}
					});
				}

			}

		}
		// Called for every result, whether it was handled above or not.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
