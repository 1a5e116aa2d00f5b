/*
 * Opens in-app web pages. onClick takes the tapped view and starts WebViewAvtivity with a "title"
 * extra and a "url" extra built from the current user's uid and login name, read via UserInfoUtil.
 * Both entries build the same address and differ only in the title.
 */
package com.gallevo.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.gallevo.client.R;
import com.gallevo.client.utils.UserInfoUtil;

/**
 * 跳转web
 */
public class FmyServerActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fmy_server);
	}

	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.eya:// 千里眼
			Intent eyaWeb = new Intent(this, WebViewAvtivity.class);
			eyaWeb.putExtra("title", "千里眼");
			// Uri.encode escapes the uid and login name, so characters such as & or + cannot break
			// the query or add parameters to it.
			eyaWeb.putExtra("url", "https://www.service-host.example/appindex.aspx?uid="
					+ Uri.encode(UserInfoUtil.getUID(this)) + "&tel="
					+ Uri.encode(UserInfoUtil.getLoginName(this)));
			startActivity(eyaWeb);
			break;
		case R.id.today_car:// 今日发车
			Intent todayIntent = new Intent(this, WebViewAvtivity.class);
			todayIntent.putExtra("title", "今日发车");
			todayIntent.putExtra("url", "https://www.service-host.example/appindex.aspx?uid="
					+ Uri.encode(UserInfoUtil.getUID(this))+"&tel="
							+ Uri.encode(UserInfoUtil.getLoginName(this)));
			startActivity(todayIntent);
			break;
		}

	}

}
