/*
 * Edits one profile field picked by the "index" extra (4 street address, 5 nickname, 10 note),
 * prefilled from the "information" extra. A click sends the text to ApiClient.updateUserInfo and
 * shows a spinner; the response callback dismisses it, asks friends to refresh through
 * pushMyUpdateToFriends and finishes. The activity adds itself to DemoApplication.activitys on
 * create and removes itself on destroy.
 */
package com.gallevo.client.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gallevo.client.DemoApplication;
import com.gallevo.client.R;
import com.gallevo.client.domain.User;
import com.gallevo.client.utils.ApiCallBack;
import com.gallevo.client.utils.ApiClient;
import com.gallevo.client.utils.UserInfoUtil;

import java.util.HashMap;

public class ChangeUserinfoActivity extends Activity {

	private EditText et_change_infos;
	private TextView tv_change_infos;
	public static final String INFORMATION = "INFORMATIONS";
	/**
	 * Set once from the "index" extra and read by three switches that must share the values 4, 5
	 * and 10; any other value leaves title and hint unset, and onClick's value stays "" so it only
	 * ever toasts.
	 */
	private int INFO_NUM;
	/**
	 * Result code for back(), distinct from the RESULT_OK (-1) an address update returns, so the
	 * caller can tell the two apart.
	 */
	private int BACK = 99;
	private String nickname=" ";
	private String about="";
	/**
	 * Kept as a field because the server callback reads it to fill the "addressInfo" result.
	 */
	private String doornumber="";
	private User mUser;
	private TextView hint;
	
	private ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DemoApplication.activitys.add(this); //将此Activity 添加到列表中
		Intent intent=this.getIntent();
		INFO_NUM=intent.getExtras().getInt("index");
		mUser=(User) intent.getExtras().getSerializable("user");
		setContentView(R.layout.activity_change_userinfos);
		// Must run before any click, since onClick calls progressDialog.show().
		progressDialogInit();
		tv_change_infos=(TextView)findViewById(R.id.tv_change_userinfo);
		et_change_infos=(EditText)findViewById(R.id.et_change_userinfo);
		hint=(TextView)this.findViewById(R.id.hint);
		switch (INFO_NUM) {

		case 4:
			tv_change_infos.setText("街道门牌地址");
			hint.setText("详细地址");
			break;
		case 5:
			tv_change_infos.setText("更改昵称");
			hint.setText("好名字可以让你的朋友更容易记住你");
			break;
		case 10:
			tv_change_infos.setText("介绍说明");
			hint.setText("介绍说明可以让朋友更容易了解你");
			break;
		}
		et_change_infos.setText(intent.getExtras().getString("information"));
	}
	public void onClick(View v){
		String key = "";
		String value = "";
		switch (INFO_NUM) {
		case 4:
			key = "address";
			doornumber=et_change_infos.getText().toString();
			value = doornumber;
			break;
		case 5:
			key = "nickname";
			nickname=et_change_infos.getText().toString();
			value = nickname;
			break;
		case 10:
			key = "note";
			about=et_change_infos.getText().toString();
			value = about;
			break;
		}
		// Only an exact empty string is refused; whitespace-only text is still submitted.
		if("".equals(value)){
			Toast.makeText(this, "请输入您要修改的内容", Toast.LENGTH_LONG).show();
		}else{
			updateUserInfo(key,value);
			progressDialog.show();
		}
	}
	public void back(View v){
		Intent intent=new Intent();
		setResult(BACK, intent);
		finish();
	}
	
	void progressDialogInit(){
		progressDialog = new ProgressDialog(this); 
        progressDialog.setIcon(android.R.drawable.ic_menu_info_details); 
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); 
        progressDialog.setMessage("正在提交");
	}
	
	public void updateUserInfo(final String key, String values){
		HashMap<String, String> map = new HashMap<String, String>();
		// One-entry map whose key is the server field name chosen in onClick, e.g. {"nickname":
		// text}.
		map.put(key, values);
		ApiClient.updateUserInfo(this, UserInfoUtil.getUID(this), map, new ApiCallBack() {
			
			@SuppressLint("ShowToast")
			@Override
			public void response(Object object) {
				 progressDialog.dismiss();
				// Only the address case calls setResult with the new text; nickname and note
				// finish without a result, so the caller gets the default RESULT_CANCELED.
				switch (INFO_NUM) {
				case 4:
                   Intent intent=new Intent();
                   intent.putExtra("addressInfo", doornumber);
                   pushMyUpdateToFriends();
                   setResult(RESULT_OK, intent);
                   Toast.makeText(ChangeUserinfoActivity.this, "街道门牌信息已更新", Toast.LENGTH_SHORT).show();
                   finish();
                   break;
				case 5:
					Toast.makeText(ChangeUserinfoActivity.this, "昵称已修改", Toast.LENGTH_SHORT).show();
					pushMyUpdateToFriends();
					finish();
					break;
				case 10:
					Toast.makeText(ChangeUserinfoActivity.this, "简介说明已修改", Toast.LENGTH_SHORT).show();
					pushMyUpdateToFriends();
					finish();
					break;
				}
			}
		}, null);
	}
	
	
	/**
	 * 更新个人信息，通知所有好友更新
	 */
	public void pushMyUpdateToFriends(){
		String uid=UserInfoUtil.getUID(this);
		// Reloads the user by login name after the update so friends are pushed the server's
		// current record, not the mUser passed in through the intent.
		ApiClient.getUserInfoByLoginName(this, uid,UserInfoUtil.getLoginName(this), new ApiCallBack() {
			
			@Override
			public void response(Object object) {
				mUser = (User) object;
				ApiClient.pushMyUpdateToFriends(mUser);
			}
		}, null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DemoApplication.activitys.remove(this);
	}
}
