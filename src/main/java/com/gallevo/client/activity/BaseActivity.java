/*
 * Base screen that gives subclasses one spinner dialog, created on first use and never cancelable
 * by the user, plus a title-bar back handler.
 */
package com.gallevo.client.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;

import com.gallevo.client.DemoApplication;

/**
 * 所有页面的父类：等待框与标题栏的返回
 */
public class BaseActivity extends Activity {

	private ProgressDialog mProgress;

	/**
	 * 初始化等待框：有自己等待框的子类重写
	 */
	void progressDialogInit() {
	}

	/**
	 * 显示等待框
	 */
	public void showProgress(String msg) {
		// One dialog per activity; later calls only change its message.
		if (mProgress == null) {
			mProgress = new ProgressDialog(this);
			mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgress.setCancelable(false);
		}
		mProgress.setMessage(msg);
		mProgress.show();
	}

	/**
	 * 关闭等待框
	 */
	public void dissProgress() {
		if (mProgress != null && mProgress.isShowing()) {
			mProgress.dismiss();
		}
	}

	/**
	 * 标题栏返回
	 */
	public void back(View view) {
		finish();
	}

	@Override
	protected void onDestroy() {
		// Closes the dialog before the window goes and removes this screen from
		// DemoApplication.activitys, which subclasses join in onCreate.
		dissProgress();
		DemoApplication.activitys.remove(this);
		super.onDestroy();
	}
}
