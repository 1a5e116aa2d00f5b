/*
 * A confirm dialog built from an inflated layout holding a content text, a title and two text
 * buttons. The constructor inflates the layout and routes both buttons to onClick. Callers then
 * adjust texts, visibility and styling through the setters, and may register a BtnClickListener
 * before calling show. Because the dialog can be closed neither by the back key nor by outside
 * touches, a button press is the only way for the user to leave it.
 */
package com.gallevo.client.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallevo.client.R;

public class LDialog extends Dialog implements
		android.view.View.OnClickListener {

	private Context mContext;
	private LayoutInflater mInflater;
	View view;
	private TextView mMakeSure;
	private TextView mColse;
	private TextView mContent,mTitle;
	private BtnClickListener listener;

	public LDialog(Context context, String content) {
		super(context, R.style.dialog);
		init(context,content);
	}

	/**
	 * Inflating with a null root drops the layout root's own layout params, so explicit
	 * match-width, wrap-height params are passed to addContentView. The annotation silences the
	 * lint warning about that null root.
	 */
	@SuppressLint("InflateParams")
	private void init(Context context, String content) {
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
		view = mInflater.inflate(R.layout.ldialog, null);
		mMakeSure = (TextView) view.findViewById(R.id.yes);
		mColse = (TextView) view.findViewById(R.id.no);
		mMakeSure.setOnClickListener(this);
		mColse.setOnClickListener(this);

		mContent = (TextView) view.findViewById(R.id.content);
		mContent.setText(content);
		mTitle=(TextView) view.findViewById(R.id.title);
		addContentView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// Both cancel paths are switched off, so the back key and outside taps leave the dialog
		// open.
		setCanceledOnTouchOutside(false);
		setCancelable(false);
	}
	/**
	 * Null or empty text keeps the button's label from the layout.
	 */
	public void setCancleText(String content){
		if(!"".equals(content)&&content!=null)
			mColse.setText(content);
	}
	public void setContent(String content){
		if(!"".equals(content)&&content!=null){
			mContent.setText(content);
			mContent.invalidate();
			view.invalidate();
		}
	}
	public void setTitle(String title){
		mTitle.setText(title);
	}
	
	/**
	 * 隐藏取消按钮
	 */
	public void setHitBtn() {
		mColse.setVisibility(View.GONE);
	}
	public void showMakeSure(){
		mMakeSure.setVisibility(View.VISIBLE);
	}
	public void showClose(){
		mColse.setVisibility(View.VISIBLE);
	}
	public void setMakeSureBackground(int resid){
		mMakeSure.setBackgroundResource(resid);
	}
	public void setMakeSureTextColor(int color){
		mMakeSure.setTextColor(color);
	}
	public void setCloseBackground(int resid){
		mColse.setBackgroundResource(resid);
	}
	public void setCloseTextColor(int color){
		mColse.setTextColor(color);
	}
	public String getText(){
		String ret=mContent.getText().toString();
		if(ret==null)
			ret="";
		return ret;
	}
	public interface BtnClickListener {
		public void makeSure();
		public void cancle();
	}
	/**
	 * Replaces any earlier listener; passing null brings back plain dismiss on both buttons.
	 */
	public void setListener(BtnClickListener listener){
		this.listener=listener;
	}
	@Override
	public void onClick(View v) {
		// with a listener set, dismissing is left to the listener
		switch (v.getId()) {
		case R.id.yes:
			if(listener!=null)
				listener.makeSure();
			else
				dismiss();
			break;
		case R.id.no:
			if(listener!=null)
				listener.cancle();
			else
				dismiss();
			break;

		default:
			break;
		}
	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}
	

}
