/*
 * A two-choice dialog: the layout holds two clickable rows, and tapping one reports that row's
 * fixed label string to a YSListener. With no listener registered, a tap simply dismisses. The
 * back key and outside touches cannot cancel it, so with a listener set it stays open until the
 * listener dismisses it.
 */
package com.gallevo.client.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.gallevo.client.R;

public class LDialog2 extends Dialog implements android.view.View.OnClickListener {

	private Context mContext;
	private LayoutInflater mInflater;
	View view;
	private RelativeLayout qiyun;
	private RelativeLayout haiyun;
	private YSListener listener;

	public LDialog2(Context context, String content) {
		super(context, R.style.dialog);
		init(context,content);
	}

	@SuppressLint("InflateParams")
	private void init(Context context, String content) {
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
		view = mInflater.inflate(R.layout.ldialog2, null);
		qiyun = (RelativeLayout) view.findViewById(R.id.qiyun);
		haiyun = (RelativeLayout) view.findViewById(R.id.haiyun);
		qiyun.setOnClickListener(this);
		haiyun.setOnClickListener(this);
		addContentView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		setCanceledOnTouchOutside(false);
		setCancelable(false);
	}
	
	@Override
	public void onClick(View v) {
		// Each row id maps to its own label; clicks from any other view fall to default and do
		// nothing.
		switch (v.getId()) {
		case R.id.qiyun:
			if(listener!=null)
				listener.selected("汽运");
			else
				dismiss();
			break;
		case R.id.haiyun:
			if(listener!=null)
				listener.selected("海运");
			else
				dismiss();
			break;

		default:
			break;
		}
	}
	
	public interface YSListener {
		public void selected(String type);
	}
	public void setListener(YSListener listener){
		this.listener=listener;
	}
}
