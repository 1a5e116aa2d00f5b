/*
 * Shows the signed-in user's profile and lets them change the avatar, or open the screens that
 * edit the nickname, address and bio. Every onResume fetches the profile again through ApiClient,
 * and the callback fills the views and dismisses the progress dialog. Picking an avatar opens
 * CropImage with request code 11086. onActivityResult then starts uploadImageRunnable on a
 * background thread, which posts a multipart request. On a status of "100" it hands the new image
 * URL to mHandler with what 10089, so the main thread can show it and call pushMyUpdateToFriends.
 * The activity adds itself to DemoApplication.activitys in onCreate and removes itself in
 * onDestroy.
 */
package com.gallevo.client.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gallevo.client.DemoApplication;
import com.gallevo.client.R;
import com.gallevo.client.domain.User;
import com.gallevo.client.utils.ApiCallBack;
import com.gallevo.client.utils.ApiClient;
import com.gallevo.client.utils.NetUtil;
import com.gallevo.client.utils.UserInfoUtil;
import com.gallevo.client.widget.CropImage;

import java.io.DataOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserInfoActivity extends Activity {
	private ImageView mAvatar;
	private TextView mNickName;//昵称
	private TextView mAddress;//地址
	private TextView mAbout;//简介
	/**
	 * Set only in the getUserInfo callback, so it stays null until the first fetch returns; the
	 * 10089 handler case passes it to pushMyUpdateToFriends.
	 */
	private User mUser;
	private ProgressDialog progressDialog;
	/**
	 * Created at the end of onCreate; uploads start only from onActivityResult, which runs later,
	 * so the worker thread always finds it set.
	 */
	private Handler mHandler;
	@SuppressLint("HandlerLeak")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DemoApplication.activitys.add(this);
		setContentView(R.layout.activity_userinfo);
		progressDialogInit();
		init();
		// The dialog is shown here and dismissed by the getUserInfo callback, which onResume
		// triggers right after onCreate.
		progressDialog.show();
		mHandler = new Handler() {
			@SuppressLint("ShowToast")
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// 10089 is the what code that uploadImageRunnable sends after a status of "100";
				// msg.obj carries the new avatar URL as a String.
				case 10089:
					String avatar = (String) msg.obj;
					DemoApplication.imageLoader.displayImage(avatar,mAvatar,DemoApplication.options);
					Toast.makeText(UserInfoActivity.this, "头像已修改", Toast.LENGTH_SHORT).show();
					ApiClient.pushMyUpdateToFriends(mUser);
					break;
				default:
					break;
				}
			}
		};
	}

	void progressDialogInit() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setIcon(android.R.drawable.ic_menu_info_details);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条的形式为圆形转动的进度条
		// This message also appears during an avatar upload, because onActivityResult shows this
		// same dialog.
		progressDialog.setMessage("正在获取个人信息...");
	}

	/**
	 * init views
	 */
	private void init() {
		mAvatar = (ImageView) findViewById(R.id.imageView1);
		mNickName = (TextView) findViewById(R.id.nick_name);
		mAddress = (TextView) findViewById(R.id.address);
		mAbout = (TextView) findViewById(R.id.about);
	}

	/**
	 * Update UI
	 */
	public void getUserInfo() {
		String uid = UserInfoUtil.getUID(UserInfoActivity.this);
		// The login name is read from UserInfoUtil together with the UID, and the response object
		// is cast to User without a check.
		ApiClient.getUserInfoByLoginName(UserInfoActivity.this, uid, UserInfoUtil.getLoginName(this), new ApiCallBack() {

			@Override
			public void response(Object object) {
				progressDialog.dismiss();
				mUser = (User) object;
				// A null nickname shows the not-set placeholder instead of an empty field.
				mNickName.setText(mUser.getNickname() == null ? "未设置昵称" : mUser.getNickname());
				// Joins getSheng, getShi, getXian and getAddress with no separator; by string
				// concatenation a null part appears as the text null.
				mAddress.setText(mUser.getSheng() + "" + mUser.getShi() + mUser.getXian() + mUser.getAddress());
				DemoApplication.imageLoader.displayImage(mUser.getUpic(),mAvatar,DemoApplication.options);
				// If the bio is null, the placeholder sentence is shown, and it later becomes the
				// starting text sent from the bio row in onClick.
				mAbout.setText(mUser.getNote() == null ? "这个人很懒，什么也没说" : mUser.getNote());
			}
		}, null);
	}

	/**
	 * onclick function
	 * @param v
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relativeLayout1://头像
			Intent intentPhoto = new Intent(this,CropImage.class);
			// Asks CropImage for a 500 by 500 output at a 1:1 aspect; the request code 11086 is
			// the one onActivityResult matches.
			intentPhoto.putExtra("outputX", 500); // 这里改成你要的长
			intentPhoto.putExtra("outputY", 500); // 这里改成你要的宽
			intentPhoto.putExtra("aspectX", 1);
			intentPhoto.putExtra("aspectY", 1);
			intentPhoto.putExtra("ifTailorFlag", false);
			startActivityForResult(intentPhoto,11086);
			break;
		case R.id.relativeLayout2://昵称
			Intent intent = new Intent();
			Bundle bundle = new Bundle();// 用Bundle携带数据
			intent.setClass(this, ChangeUserinfoActivity.class);
			// The nickname row sends index 5 with the shown nickname under "information"; the bio
			// row below sends index 10 to the same activity.
			int index = 5;// 名字
			bundle.putInt("index", index);
			bundle.putString("information", mNickName.getText().toString().trim());
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.relativeLayout3://二维码
			intent = new Intent(UserInfoActivity.this, QRActivity.class);
			startActivity(intent);
			break;
		case R.id.relativeLayout4://地址
			intent = new Intent(UserInfoActivity.this, SetAddressActivity.class);
			startActivity(intent);
			break;
		case R.id.relativeLayout5://简介
			intent = new Intent();
			bundle = new Bundle();// 用Bundle携带数据
			intent.setClass(this, ChangeUserinfoActivity.class);
			// If no bio was set, the text sent here is the placeholder that getUserInfo put into
			// mAbout.
			index = 10;// 简介
			bundle.putInt("index", index);
			bundle.putString("information", mAbout.getText().toString().trim());
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching here instead of in onCreate refreshes the views after the user returns from the
		// edit screens that onClick opens.
		getUserInfo();
	}

	/**
	 * Written on the main thread in onActivityResult before the upload thread starts; that thread
	 * reads it to build the File.
	 */
	private String mImagePath = "";
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result or a null Intent skips straight to the superclass call.
		if(resultCode == RESULT_OK && data != null){
			switch (requestCode) {
			case 11086:
				// CropImage reports success through the boolean extra "result"; image_path is read
				// and the upload started only when it is true.
				Boolean have_image = data.getBooleanExtra("result", false);
				if(have_image){
					mImagePath = data.getStringExtra("image_path");
					new Thread(uploadImageRunnable).start();
					progressDialog.show();
				}
				break;
			default:
				break;
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	Runnable uploadImageRunnable = new Runnable() {
        
        @Override
        public void run() {
            // The UID travels as a query parameter, and the image goes in the multipart body.
            String imgUrl = "http://upload.example/app/im/uploadUpic.ashx?uid="+UserInfoUtil.getUID(UserInfoActivity.this);
            if(TextUtils.isEmpty(imgUrl)){
                Toast.makeText(UserInfoActivity.this, "还没有设置上传服务器的路径！", Toast.LENGTH_SHORT).show();
                return;
            }
            // textParams is never filled, so the body holds only the file part named "image".
            Map<String, String> textParams = new HashMap<String, String>();
            Map<String, File> fileparams = new HashMap<String, File>();
            try {
                URL url = new URL(imgUrl);
                // 创建要上传的文件
                File file = new File(mImagePath);
                // 将要上传的文件放到map里
                fileparams.put("image", file);
                // 创建一个HttpURLConnection链接
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // A connect timeout of 5000 ms throws, and the catch block below handles it with
                // the failure toast.
                conn.setConnectTimeout(5000);
                // 将doOutput赋值为true
                conn.setDoOutput(true);
                // 设置请求的方法为POST
                conn.setRequestMethod("POST");
                // 设置请求头
                conn.setUseCaches(false);
                conn.setRequestProperty("Charset", "UTF-8");
                conn.setRequestProperty("ser-Agent", "Fiddler");
                // In multipart bodies, the boundary in this header must equal the delimiter
                // written between parts, so the NetUtil writers have to use the same
                // NetUtil.BOUNDARY.
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + NetUtil.BOUNDARY);

                // 设置请求头与请求的内容分隔开
                OutputStream os = conn.getOutputStream();
                DataOutputStream ds = new DataOutputStream(os);
                // 将要上传的内容循环写到缓存中
                NetUtil.writeStringParams(textParams, ds);
                // The order is required: text parts, then file parts, then the closing boundary
                // from paramsEnd.
                NetUtil.writeFileParams(fileparams, ds);
                // 最后添加请求的结尾信息
                NetUtil.paramsEnd(ds);
                // 将数据从缓冲区域写道os当中
                os.close();
                // getResponseCode completes the request and blocks this worker thread until the
                // status line arrives.
                final int code = conn.getResponseCode();
                if(code==HttpURLConnection.HTTP_OK){
                	progressDialog.dismiss();
                	String resultStr = NetUtil.readString(conn.getInputStream());
                	Log.i("avatar", "头像妇女会---"+resultStr);
                	JSONObject jsonObject = new JSONObject(resultStr);
                	// A 200 response must hold JSON with a string "status". Only "100" counts as
                	// success; any other status ends with no toast and no view change.
                	String status = jsonObject.getString("status");//100上传成功
                	if("100".equals(status)){
                		String avatar = jsonObject.getString("result");
                		// The new URL goes through mHandler because this code runs on the worker
                		// thread, and views may only be changed on the main thread.
                		Message msg = mHandler.obtainMessage();
                		msg.what = 10089;
                		msg.obj = avatar;
                		mHandler.sendMessage(msg);	
                	}
                }
                
                else{
                	progressDialog.dismiss();
                	// Toast 需要在主线程显示
                	runOnUiThread(new Runnable() {
                		@Override
                		public void run() {
                			Toast.makeText(UserInfoActivity.this, "更新头像失败", Toast.LENGTH_SHORT).show();
                		}
                	});
                }
            } catch (Exception e) {
                // One handler covers a bad URL, I/O errors, an unreadable file and JSON errors
                // such as a missing key; each shows the same failure toast.
                e.printStackTrace();
                progressDialog.dismiss();
                runOnUiThread(new Runnable() {
                	@Override
                	public void run() {
                		Toast.makeText(UserInfoActivity.this, "更新头像失败", Toast.LENGTH_SHORT).show();
                	}
                });
            }
        }
    };
	/**
	 * reback to last screen
	 * @param v
	 */
	public void back(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This keeps DemoApplication.activitys from holding a destroyed activity.
		DemoApplication.activitys.remove(this);
	}
}
