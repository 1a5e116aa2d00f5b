/*
 * A single-choice picker over thirteen clickable rows. Each row is looked up in the inflated
 * layout, bound to onClick, and on tap its fixed label string is passed to a YSListener. No
 * selection is stored: each tap is reported at once. Without a listener a tap just dismisses. With
 * one, the dialog stays open until the listener closes it, since the back key and outside taps are
 * disabled.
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

public class LDialog3 extends Dialog implements android.view.View.OnClickListener {

	private Context mContext;
	private LayoutInflater mInflater;
	View view;
	/**
	 * One field per row; each holds the view found under the matching id and serves only to attach
	 * the click handler.
	 */
	private RelativeLayout pingbanche;
	private RelativeLayout dilanche;
	private RelativeLayout gaolanche;
	private RelativeLayout xiangshimifengche;
	private RelativeLayout xiangshiyupengche;
	private RelativeLayout xiangshiweibanche;
	private RelativeLayout kaipengche;
	private RelativeLayout gaodibanche;
	private RelativeLayout jizhuangxiang;
	private RelativeLayout kaidingxiangche;
	private RelativeLayout mianbaoche;
	private RelativeLayout lanbanche;
	private RelativeLayout guache;
	/**
	 * Receives the chosen label; while null, taps only dismiss.
	 */
	private YSListener listener;

	public LDialog3(Context context, String content) {
		super(context, R.style.dialog);
		init(context,content);
	}

	/**
	 * The casts require each of these ids to be a RelativeLayout in the layout. A missing id
	 * yields null, and the following setOnClickListener call then throws. Explicit params go to
	 * addContentView because the inflation uses a null root.
	 */
	@SuppressLint("InflateParams")
	private void init(Context context, String content) {
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
		view = mInflater.inflate(R.layout.ldialog3, null);
		pingbanche = (RelativeLayout) view.findViewById(R.id.pingbanche);
		dilanche = (RelativeLayout) view.findViewById(R.id.dilanche);
		gaolanche = (RelativeLayout) view.findViewById(R.id.gaolanche);
		xiangshimifengche = (RelativeLayout) view.findViewById(R.id.xiangshimifengche);
		xiangshiyupengche = (RelativeLayout) view.findViewById(R.id.xiangshiyupengche);
		xiangshiweibanche = (RelativeLayout) view.findViewById(R.id.xiangshiweibanche);
		kaipengche = (RelativeLayout) view.findViewById(R.id.kaipengche);
		gaodibanche = (RelativeLayout) view.findViewById(R.id.gaodibanche);
		jizhuangxiang = (RelativeLayout) view.findViewById(R.id.jizhuangxiang);
		kaidingxiangche = (RelativeLayout) view.findViewById(R.id.kaidingxiangche);
		mianbaoche = (RelativeLayout) view.findViewById(R.id.mianbaoche);
		lanbanche = (RelativeLayout) view.findViewById(R.id.lanbanche);
		guache = (RelativeLayout) view.findViewById(R.id.guache);
		// Registering this dialog on every row routes all taps through onClick, which tells them
		// apart by view id.
		pingbanche.setOnClickListener(this);
		dilanche.setOnClickListener(this);
		gaolanche.setOnClickListener(this);
		xiangshimifengche.setOnClickListener(this);
		xiangshiyupengche.setOnClickListener(this);
		xiangshiweibanche.setOnClickListener(this);
		kaipengche.setOnClickListener(this);
		gaodibanche.setOnClickListener(this);
		jizhuangxiang.setOnClickListener(this);
		kaidingxiangche.setOnClickListener(this);
		mianbaoche.setOnClickListener(this);
		lanbanche.setOnClickListener(this);
		guache.setOnClickListener(this);
		addContentView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		setCanceledOnTouchOutside(false);
		setCancelable(false);
	}
	
	@Override
	public void onClick(View v) {
		// Adding a row means a field, a lookup and a listener registration in init, plus a case
		// here. A row without a case falls to default, and its tap is ignored.
		switch (v.getId()) {
		case R.id.pingbanche:
			if(listener!=null)
				listener.selected("平板车");
			else
				dismiss();
			break;
		case R.id.dilanche:
			if(listener!=null)
				listener.selected("低栏车");
			else
				dismiss();
			break;
		case R.id.gaolanche:
			if(listener!=null)
				listener.selected("高栏车");
			else
				dismiss();
			break;
		case R.id.xiangshimifengche:
			if(listener!=null)
				listener.selected("厢式密封车");
			else
				dismiss();
			break;
		case R.id.xiangshiyupengche:
			if(listener!=null)
				listener.selected("厢式雨棚车");
			else
				dismiss();
			break;
		case R.id.xiangshiweibanche:
			if(listener!=null)
				listener.selected("厢式尾板车");
			else
				dismiss();
			break;
		case R.id.kaipengche:
			if(listener!=null)
				listener.selected("开篷车");
			else
				dismiss();
			break;
		case R.id.gaodibanche:
			if(listener!=null)
				listener.selected("高低板车");
			else
				dismiss();
			break;
		case R.id.jizhuangxiang:
			if(listener!=null)
				listener.selected("集装箱");
			else
				dismiss();
			break;
		case R.id.kaidingxiangche:
			if(listener!=null)
				listener.selected("开顶箱车");
			else
				dismiss();
			break;
		case R.id.mianbaoche:
			if(listener!=null)
				listener.selected("面包车");
			else
				dismiss();
			break;
		case R.id.lanbanche:
			if(listener!=null)
				listener.selected("栏板车");
			else
				dismiss();
			break;
		case R.id.guache:
			if(listener!=null)
				listener.selected("挂车");
			else
				dismiss();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Separate from LDialog2's listener of the same name, so a class handling both dialogs must
	 * implement each nested type.
	 */
	public interface YSListener {
		public void selected(String type);
	}
	/**
	 * Must be set before the first tap to catch it; a later call replaces the old listener.
	 */
	public void setListener(YSListener listener){
		this.listener=listener;
	}
}
