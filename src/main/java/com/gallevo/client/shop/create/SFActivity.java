/*
 * Collects a shop name and up to two cropped images, then submits them with the logged-in user's
 * region and address to create a shop. In onCreate the user profile is fetched asynchronously, so
 * mUser stays null until that callback fills the phone, region and address fields; commit and the
 * address receiver both refuse to act while it is null. Region picks made in another screen arrive
 * as an UPDATE_ADDRESS broadcast and are written into mUser, which commit later reads. The image
 * paths set in onActivityResult decide which of commit's four upload-then-submit paths runs.
 */
package com.gallevo.client.shop.create;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gallevo.client.DemoApplication;
import com.gallevo.client.R;
import com.gallevo.client.activity.BaseActivity;
import com.gallevo.client.activity.ProvinceListActivity;
import com.gallevo.client.domain.User;
import com.gallevo.client.utils.ApiCallBack;
import com.gallevo.client.utils.ApiClient;
import com.gallevo.client.utils.ApiException;
import com.gallevo.client.utils.StringUtils;
import com.gallevo.client.utils.UpLoadImage;
import com.gallevo.client.utils.UserInfoUtil;
import com.gallevo.client.widget.CropImage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class SFActivity extends BaseActivity {
	private EditText mShopName;
	private TextView mPhone, mSheng, mAddress;
	private ImageView mImg1, mImg2;
	/**
	 * Local paths of the cropped images; the empty string means no image was chosen, and commit
	 * compares against "" to pick its branch.
	 */
	private String mImage1 = "", mImage2 = "";
	/**
	 * Null until the profile request answers; the address receiver also edits it in place, so
	 * commit submits the latest picked region.
	 */
	private User mUser;
	/**
	 * Created and registered in onCreate and unregistered in onDestroy, so the two calls must stay
	 * paired.
	 */
	private AddressSelectedReceiver receiver;
	// 广播传回的地址参数
	private HashMap<String, String> sendmap;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// 设置activity显示的视图
		setContentView(R.layout.activity_shop_sf_create);
		// Views must be bound before the profile callback writes into them.
		init();
		ApiClient.getUserInfoByLoginName(this, UserInfoUtil.getUID(this),
				UserInfoUtil.getLoginName(this), new ApiCallBack() {

					@Override
					public void response(Object object) {
						mUser = (User) object;
						// sheng, shi and xian are joined with empty strings, so no separator
						// appears between them.
						mSheng.setText(mUser.getSheng() + "" + mUser.getShi()
								+ "" + mUser.getXian());
						mAddress.setText(mUser.getAddress());
						mPhone.setText(mUser.getLoginname() + "");
					}
				}, null);
		// 初始化广播接收者receiver
		receiver = new AddressSelectedReceiver();
		// 设置过滤器
		IntentFilter filter = new IntentFilter("UPDATE_ADDRESS");
		// 注册广播接收者
		registerReceiver(receiver, filter);
	}

	protected void onDestroy() {
		super.onDestroy();
		// Without this, the receiver registered in onCreate would outlive the activity.
		unregisterReceiver(receiver);
	}

	/** 初始化控件 **/
	private void init() {
		mShopName = (EditText) findViewById(R.id.value1);
		mPhone = (TextView) findViewById(R.id.value2);
		mImg1 = (ImageView) findViewById(R.id.img1);
		mImg2 = (ImageView) findViewById(R.id.img2);
		mSheng = (TextView) findViewById(R.id.value5);
		mAddress = (TextView) findViewById(R.id.value6);
	}

	/**
	 * Dispatches by view id; both image ids launch CropImage with a 500x500 output and 1:1 aspect,
	 * differing only in request code, which onActivityResult uses to tell the two image slots
	 * apart.
	 */
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.commit:
			commit();
			break;
		case R.id.layout5:
			// The chosen region does not come back as an activity result but as an UPDATE_ADDRESS
			// broadcast handled by AddressSelectedReceiver.
			startActivity(new Intent(SFActivity.this,
					ProvinceListActivity.class).putExtra("address", "wl"));
			break;
		case R.id.img1: {
			Intent intent = new Intent(SFActivity.this, CropImage.class);
			intent.putExtra("outputX", 500);
			intent.putExtra("outputY", 500);
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("ifTailorFlag", false);
			startActivityForResult(intent, 10010);
		}
			break;
		case R.id.img2: {
			Intent intent = new Intent(SFActivity.this, CropImage.class);
			intent.putExtra("outputX", 500);
			intent.putExtra("outputY", 500);
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("ifTailorFlag", false);
			startActivityForResult(intent, 10086);
		}
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or empty result leaves the previous image and path untouched.
		if (resultCode == RESULT_OK && data != null) {
			if (requestCode == 10010) {
				// 裁剪图片返回的数据
				Boolean have_image = data.getBooleanExtra("result", false);
				if (have_image) {
					// 得到裁剪后图片的路径
					mImage1 = data.getStringExtra("image_path");
					// The preview is decoded with both bounds at a third of the screen width, e.g.
					// 360 px on a 1080 px wide screen, while the full path is kept for upload.
					Bitmap bm = CropImage.optimizeBitmap(mImage1,
							DemoApplication.metrics.widthPixels / 3,
							DemoApplication.metrics.widthPixels / 3);
					mImg1.setImageBitmap(bm);
				}
			} else if (requestCode == 10086) {
				// 裁剪图片返回的数据
				Boolean have_image = data.getBooleanExtra("result", false);
				if (have_image) {
					// 得到裁剪后图片的路径
					mImage2 = data.getStringExtra("image_path");
					Bitmap bm = CropImage.optimizeBitmap(mImage2,
							DemoApplication.metrics.widthPixels / 3,
							DemoApplication.metrics.widthPixels / 3);
					mImg2.setImageBitmap(bm);
				}
			}
		}
		// Forwarded for every request code, including ones handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 提交店铺资料，有图片时先上传图片
	 * */
	public void commit() {
		// The shop name is checked before mUser, so an empty name is reported even while the
		// profile is still loading.
		if (StringUtils.contentIsNull(mShopName)) {
			Toast.makeText(SFActivity.this, "请完善资料后再提交", Toast.LENGTH_SHORT)
					.show();
		} else if (mUser == null) {
			Toast.makeText(SFActivity.this, "正在获取数据...", Toast.LENGTH_SHORT).show();
		} else {
			// Branches on which paths are set; only chosen images are uploaded, and each upload
			// result fills the image argument matching its slot, with "" for an unused slot.
			if ("".equals(mImage1)) {
				if ("".equals(mImage2)) {
					// No images: submits directly with both image arguments empty.
					ApiClient.createSFShop(SFActivity.this,
							UserInfoUtil.getUID(SFActivity.this), mShopName
									.getText().toString(), mUser.getSheng(),
							mUser.getShi(), mUser.getXian(), mUser.getAddress(),
							"", "", new ApiCallBack() {
								public void response(Object object) {
									Toast.makeText(SFActivity.this, "已提交",
											Toast.LENGTH_LONG).show();
									SFActivity.this.finish();
								}
							}, new ApiException() {

								@Override
								public void error(String error) {
									Toast.makeText(SFActivity.this, error,
											Toast.LENGTH_LONG).show();
								}
							});
				} else {
					Uri[] uris = { Uri.fromFile(new File(mImage2)) };
					UpLoadImage util = new UpLoadImage(SFActivity.this);
					util.setData(uris);
					util.start();
					// The listener is attached after start(); any result it receives drives the
					// shop creation that follows.
					util.setUploadListener(new UpLoadImage.UploadListener() {

						@Override
						public void result(ArrayList<String> result) {
							// Any "-1" entry aborts the whole submission and keeps the screen
							// open, so the user can press commit again and re-upload.
							if (result.contains("-1")) {
								Toast.makeText(SFActivity.this, "图片上传失败,请重试", Toast.LENGTH_LONG).show();
								return;
							}
							// With only the second image, its single result goes into the second
							// image argument and the first stays "".
							ApiClient.createSFShop(SFActivity.this,
									UserInfoUtil.getUID(SFActivity.this),
									mShopName.getText().toString(),
									mUser.getSheng(), mUser.getShi(),
									mUser.getXian(), mUser.getAddress(), "",
									result.get(0), new ApiCallBack() {
										public void response(Object object) {
											Toast.makeText(SFActivity.this,
													"已提交", Toast.LENGTH_LONG)
													.show();
											SFActivity.this.finish();
										}
									}, new ApiException() {

										@Override
										public void error(String error) {
											Toast.makeText(SFActivity.this,
													error, Toast.LENGTH_LONG)
													.show();
										}
									});
						}
					});
				}
			} else {
				if ("".equals(mImage2)) {
					Uri[] uris = { Uri.fromFile(new File(mImage1)) };
					UpLoadImage util = new UpLoadImage(SFActivity.this);
					util.setData(uris);
					util.start();
					util.setUploadListener(new UpLoadImage.UploadListener() {

						@Override
						public void result(ArrayList<String> result) {
							if (result.contains("-1")) {
								Toast.makeText(SFActivity.this, "图片上传失败,请重试", Toast.LENGTH_LONG).show();
								return;
							}
							// With only the first image, result.get(0) goes into the first image
							// argument.
							ApiClient.createSFShop(SFActivity.this,
									UserInfoUtil.getUID(SFActivity.this),
									mShopName.getText().toString(),
									mUser.getSheng(), mUser.getShi(),
									mUser.getXian(), mUser.getAddress(),
									result.get(0), "", new ApiCallBack() {
										public void response(Object object) {
											Toast.makeText(SFActivity.this,
													"已提交", Toast.LENGTH_LONG)
													.show();
											SFActivity.this.finish();
										}
									}, new ApiException() {

										@Override
										public void error(String error) {
											Toast.makeText(SFActivity.this,
													error, Toast.LENGTH_LONG)
													.show();
										}
									});
						}
					});

				} else {
					// The order of uris fixes the order of results: index 0 is mImage1 and index 1
					// is mImage2.
					Uri[] uris = { Uri.fromFile(new File(mImage1)),
							Uri.fromFile(new File(mImage2)) };
					UpLoadImage util = new UpLoadImage(SFActivity.this);
					util.setData(uris);
					util.start();
					util.setUploadListener(new UpLoadImage.UploadListener() {

						@Override
						public void result(ArrayList<String> result) {
							if (result.contains("-1")) {
								Toast.makeText(SFActivity.this, "图片上传失败,请重试", Toast.LENGTH_LONG).show();
								return;
							}
							ApiClient.createSFShop(SFActivity.this,
									UserInfoUtil.getUID(SFActivity.this),
									mShopName.getText().toString(),
									mUser.getSheng(), mUser.getShi(),
									mUser.getXian(), mUser.getAddress(),
									result.get(0), result.get(1),
									new ApiCallBack() {
										public void response(Object object) {
											Toast.makeText(SFActivity.this,
													"已提交", Toast.LENGTH_LONG)
													.show();
											// Success is the only path that closes the screen;
											// errors just show the message.
											SFActivity.this.finish();
										}
									}, new ApiException() {

										@Override
										public void error(String error) {
											Toast.makeText(SFActivity.this,
													error, Toast.LENGTH_LONG)
													.show();
										}
									});
						}
					});

				}
			}
		}
	}

	// 一个广播接收者，用于接受返回的地址参数
	class AddressSelectedReceiver extends BroadcastReceiver

	{
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if ("UPDATE_ADDRESS".equals(action)) {
				String xian;
				// A broadcast before the profile loads is dropped, so the user must pick the
				// region again.
				if (mUser == null) {
					Toast.makeText(SFActivity.this, "正在获取数据...", Toast.LENGTH_SHORT).show();
					return;
				}
				// Cleared before reading the extras so a pick without a usable xian does not keep
				// the previous value.
				mUser.setXian("");
				// The extras carry a HashMap under "params"; only keys present replace the
				// matching fields of mUser.
				sendmap = (HashMap<String, String>) intent.getExtras().get(
						"params");
				if (sendmap.containsKey("sheng"))

				{
					mUser.setSheng(sendmap.get("sheng"));
				}
				if (sendmap.containsKey("shi"))

				{
					mUser.setShi(sendmap.get("shi"));
				}
				if (sendmap.containsKey("xian")
						&& !"null".equals(sendmap.get("xian"))) {
					mUser.setXian(sendmap.get("xian") != null ? sendmap
							.get("xian") : "");
				}

				// Display substitutes "" for a null or "null" xian so the text never shows the
				// word null.
				if (mUser.getXian() == null
						|| "null".equals(mUser.getXian()))
					xian = "";
				else
					xian = mUser.getXian();
				mSheng.setText(mUser.getSheng() + "" + mUser.getShi() + ""
						+ xian);
			}

		}

	}
}
