/*
 * Shows two certification images for the user's shop, lets the user replace them while the
 * server's signs value is "0", and submits them. getInfo fetches the stored image addresses and
 * review state, onClick opens CropImage for a slot, and onActivityResult stores the chosen file
 * path and shows a thumbnail. commit uploads only the slots that hold a local path, then sends
 * both addresses to the server and calls getInfo again to refresh. mImage1, mImage2 and canEdit
 * are shared by all these steps.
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
import com.gallevo.client.shop.manager.entity.GCSignEntity;
import com.gallevo.client.utils.ApiCallBack;
import com.gallevo.client.utils.ApiClient;
import com.gallevo.client.utils.ApiException;
import com.gallevo.client.utils.UpLoadImage;
import com.gallevo.client.utils.UserInfoUtil;
import com.gallevo.client.widget.CropImage;

import java.io.File;
import java.util.ArrayList;

public class GCSignActivity extends BaseActivity {
	private ImageView mImg1, mImg2;
	private TextView status, mCommit;
	/**
	 * Each slot holds either a local file path from the picker or an address loaded from the
	 * server; an empty value means the slot has no image.
	 */
	private String mImage1 = "", mImage2 = "";
	/**
	 * Set only by getInfo; while it is false, taps on either image do nothing.
	 */
	private boolean canEdit = false;
	private GCSignEntity entity;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_shop_gc_sign);
		mImg1 = (ImageView) findViewById(R.id.img1);
		mImg2 = (ImageView) findViewById(R.id.img2);
		status = (TextView) findViewById(R.id.textView3);
		mCommit = (TextView) findViewById(R.id.textView4);
		showProgress("正在获取认证信息...");
		getInfo();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img1:
			if (canEdit) {
				Intent mIntent = new Intent(GCSignActivity.this,
						CropImage.class);
				mIntent.putExtra("outputX", 500);
				mIntent.putExtra("outputY", 500);
				mIntent.putExtra("aspectX", 1);
				mIntent.putExtra("aspectY", 1);
				mIntent.putExtra("ifTailorFlag", false);// 是否裁剪
				// The request code tells onActivityResult which slot to fill: 10010 for the first
				// image, 10086 for the second.
				startActivityForResult(mIntent, 10010);
			}
			break;
		case R.id.img2:
			if (canEdit) {
				Intent mIntent = new Intent(GCSignActivity.this,
						CropImage.class);
				mIntent.putExtra("outputX", 500);
				mIntent.putExtra("outputY", 500);
				mIntent.putExtra("aspectX", 1);
				mIntent.putExtra("aspectY", 1);
				mIntent.putExtra("ifTailorFlag", false);// 是否裁剪
				startActivityForResult(mIntent, 10086);
			}
			break;
		case R.id.textView4:
			commit();
			break;
		default:
			break;
		}
	}

	public void commit() {
		if (!("".equals(mImage1)) && !("".equals(mImage2))) {
			showProgress("正在上传认证信息...");
			// 已是网络地址的图片无需重新上传
			if (mImage1.contains("http://")) {
				if (!mImage2.contains("http://")) {
					Uri[] uris = { Uri.fromFile(new File(mImage2)) };
					UpLoadImage util = new UpLoadImage(GCSignActivity.this);
					util.setData(uris);
					util.start();
					util.setUploadListener(new UpLoadImage.UploadListener() {
						@Override
						public void result(ArrayList<String> result) {
							// An upload result of "-1" marks a failure; any other value is the
							// uploaded address and is sent in the same slot position.
							if (!("-1").equals(result.get(0))) {
								ApiClient.updateGCSignImg(GCSignActivity.this,
										UserInfoUtil.getUID(GCSignActivity.this),
										mImage1, result.get(0),
										new ApiCallBack() {

											@Override
											public void response(Object object) {
												dissProgress();
												// Reloading after success shows the server's images
												// and resets canEdit and the status views to the new
												// state.
												getInfo();
											}
										}, new ApiException() {

											@Override
											public void error(String error) {
												dissProgress();
											}
										});
							} else {
								dissProgress();
								Toast.makeText(GCSignActivity.this, "图片上传失败,请重试",
										Toast.LENGTH_LONG).show();
							}
						}
					});
				} else {
					// Both slots already hold server addresses, so nothing is uploaded or sent and
					// only the progress dialog is dismissed.
					dissProgress();
				}
			} else if (mImage2.contains("http://")) {
				if (!mImage1.contains("http://")) {
					Uri[] uris = { Uri.fromFile(new File(mImage1)) };
					UpLoadImage util = new UpLoadImage(GCSignActivity.this);
					util.setData(uris);
					util.start();
					util.setUploadListener(new UpLoadImage.UploadListener() {
						@Override
						public void result(ArrayList<String> result) {
							if (!("-1").equals(result.get(0))) {
								ApiClient.updateGCSignImg(GCSignActivity.this,
										UserInfoUtil.getUID(GCSignActivity.this),
										result.get(0), mImage2,
										new ApiCallBack() {

											@Override
											public void response(Object object) {
												getInfo();
												dissProgress();
											}
										}, new ApiException() {

											@Override
											public void error(String error) {
												dissProgress();
											}
										});
							} else {
								dissProgress();
								Toast.makeText(GCSignActivity.this, "图片上传失败,请重试",
										Toast.LENGTH_LONG).show();
							}
						}
					});

				}
			} else {
				Uri[] uris = { Uri.fromFile(new File(mImage1)),
						Uri.fromFile(new File(mImage2)) };
				UpLoadImage util = new UpLoadImage(GCSignActivity.this);
				util.setData(uris);
				util.start();
				util.setUploadListener(new UpLoadImage.UploadListener() {
					@Override
					public void result(ArrayList<String> result) {
						// Both uploads must succeed: result index 0 belongs to the first image and
						// index 1 to the second, matching the order of the uris array.
						if (!("-1").equals(result.get(0))
								&& (!("-1").equals(result.get(1)))) {
							ApiClient.updateGCSignImg(GCSignActivity.this,
									UserInfoUtil.getUID(GCSignActivity.this),
									result.get(0), result.get(1),
									new ApiCallBack() {

										@Override
										public void response(Object object) {
											dissProgress();
											getInfo();
										}
									}, new ApiException() {

										@Override
										public void error(String error) {
											dissProgress();
										}
									});
						} else {
							dissProgress();
							Toast.makeText(GCSignActivity.this, "图片上传失败,请重试",
									Toast.LENGTH_LONG).show();
						}
					}
				});

			}
		} else {
			Toast.makeText(this, "请选择要上传的认证图片", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only OK results that carry data are handled. The "result" extra says whether an image
		// was chosen; the thumbnail is decoded at a third of the screen width, for example 360 by
		// 360 on a screen 1080 pixels wide.
		if (resultCode == RESULT_OK && null != data) {
			if (requestCode == 10010) {
				Boolean have_image = data.getBooleanExtra("result", false);
				if (have_image) {
					mImage1 = data.getStringExtra("image_path");
					Bitmap bm = CropImage.optimizeBitmap(mImage1,
							DemoApplication.metrics.widthPixels / 3,
							DemoApplication.metrics.widthPixels / 3);
					mImg1.setImageBitmap(bm);
				}
			} else if (requestCode == 10086) {
				Boolean have_image = data.getBooleanExtra("result", false);
				if (have_image) {
					mImage2 = data.getStringExtra("image_path");
					Bitmap bm = CropImage.optimizeBitmap(mImage2,
							DemoApplication.metrics.widthPixels / 3,
							DemoApplication.metrics.widthPixels / 3);
					mImg2.setImageBitmap(bm);
				}
			}
		}
		// Called for every result, including cancelled ones and unknown request codes.
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void getInfo() {
		ApiClient.getGCSignImg(this, UserInfoUtil.getUID(this),
				new ApiCallBack() {

					@Override
					public void response(Object object) {
						dissProgress();
						entity = (GCSignEntity) object;
						// Server addresses replace any local paths picked earlier, so unsubmitted
						// picks are lost when this refresh runs.
						mImage2 = entity.getTx();
						mImage1 = entity.getYyzz();
						DemoApplication.imageLoader.displayImage(
								entity.getYyzz(), mImg1);
						DemoApplication.imageLoader.displayImage(entity.getTx(),
								mImg2);
						// A signs value of "0" shows the status text and commit view and enables
						// picking; any other value hides both and disables picking.
						if (entity.getSigns().equals("0")) {
							status.setVisibility(View.VISIBLE);
							status.setText("审核中");
							mCommit.setVisibility(View.VISIBLE);
							canEdit = true;
						}else{
							canEdit = false;
							status.setVisibility(View.GONE);
							mCommit.setVisibility(View.GONE);
						}
						// When both addresses are empty, the status text is shown whatever the
						// signs value was, overriding the hidden state set just above.
						if (("").equals(entity.getYyzz())
								&& ("").equals(entity.getTx())) {
							status.setVisibility(View.VISIBLE);
							status.setText("未提交审核");
						} else {
							if (!("").equals(entity.getTx())) {
								DemoApplication.imageLoader.displayImage(
										entity.getTx(), mImg2);
							}
							if (!("").equals(entity.getYyzz())) {
								DemoApplication.imageLoader.displayImage(
										entity.getYyzz(), mImg1);
							}
						}
					}
				}, new ApiException() {

					@Override
					public void error(String error) {
						dissProgress();
						Toast.makeText(GCSignActivity.this, error,
								Toast.LENGTH_SHORT).show();
					}
				});
	}
}
