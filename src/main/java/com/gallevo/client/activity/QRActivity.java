/*
 * Shows the logged-in user's profile and a QR code built from that user's data. onCreate shows a
 * progress dialog and requests the user's info by uid and login name. The success callback
 * dismisses the dialog and fills in the name, address and avatar. It then generates the QR bitmap
 * from login name and uid at the size held in params and applies it to the image view. The bitmap
 * is kept in bm so onDestroy can recycle it.
 */
package com.gallevo.client.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallevo.client.DemoApplication;
import com.gallevo.client.R;
import com.gallevo.client.domain.User;
import com.gallevo.client.utils.ApiCallBack;
import com.gallevo.client.utils.ApiClient;
import com.gallevo.client.utils.ApiException;
import com.gallevo.client.utils.QRFactory;
import com.gallevo.client.utils.UserInfoUtil;
import com.google.zxing.WriterException;

public class QRActivity extends Activity {
	private ImageView mQR;
	private ImageView mAvatar;
	private TextView mNickName;
	private TextView mAddrss;
	Bitmap bm = null;
	private User mUser;
	private ProgressDialog progressDialog;
	private RelativeLayout.LayoutParams params = null;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DemoApplication.activitys.add(this);
		setContentView(R.layout.activity_qr);
		init();
		progressDialogInit();
		progressDialog.show();
		getUserInfo();
		// The QR view is a centered square two thirds of the screen width wide, e.g. 720 by 720 on
		// a 1080-pixel screen. The same width is passed to QR generation so the bitmap matches the
		// view.
		params = new RelativeLayout.LayoutParams(DemoApplication.metrics.widthPixels*2/3, DemoApplication.metrics.widthPixels*2/3);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
	}
	
	void progressDialogInit() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setIcon(android.R.drawable.ic_menu_info_details);
		progressDialog.setTitle("正在获取数据");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("请稍后...");
	}
	
	public void init() {
		this.mQR = (ImageView)findViewById(R.id.qr_img);
		this.mAvatar = (ImageView)findViewById(R.id.avatar);
		this.mNickName = (TextView)findViewById(R.id.name);
		this.mAddrss = (TextView)findViewById(R.id.address);
	}
	
	public void back(View v) {
		finish();
	}
	
	public void getUserInfo() {
		String uid = UserInfoUtil.getUID(this);
		ApiClient.getUserInfoByLoginName(QRActivity.this,
				uid,
				UserInfoUtil.getLoginName(this), 
				new ApiCallBack() {
					@Override
					public void response(Object object) {
						progressDialog.dismiss();
						mUser = (User) object;
						// A null nickname shows a fixed placeholder text instead.
						mNickName.setText(mUser.getNickname() == null?"未设置昵称":mUser.getNickname());
						// The four parts are joined with no separator.
						mAddrss.setText(mUser.getSheng()+mUser.getShi()+mUser.getXian() + mUser.getAddress());
						DemoApplication.imageLoader.displayImage(
								mUser.getUpic(),
								mAvatar,
								DemoApplication.options);
						try {
							bm = QRFactory.createQRCode(mUser.getLoginname(), mUser.getUid(), DemoApplication.metrics.widthPixels*2/3);
							mQR.setLayoutParams(params);
							mQR.setImageBitmap(bm);
						} catch (WriterException e) {
							e.printStackTrace();
						}
					}
				}, new ApiException() {
					@Override
					public void error(String errorMsg) {
						progressDialog.dismiss();
					}
				});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		DemoApplication.activitys.remove(this);
		// Recycling frees the bitmap's pixel memory; any exception here is swallowed so teardown
		// still completes.
		try {
			if (bm != null) {
				bm.recycle();
			}
		} catch (Exception e) {
		}
	}
}
