/*
 * Hands a caller-supplied list of OverlayOptions to Baidu's OverlayManager, which draws them on
 * the given BaiduMap and can zoom to fit them. Marker clicks are consumed without further action.
 */
package com.gallevo.client.map;

import android.content.Context;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.overlayutil.OverlayManager;

import java.util.ArrayList;
import java.util.List;

/**覆盖物管理类 */
public class LOverlayManager extends OverlayManager {

	private ArrayList<OverlayOptions> mList;
	private Context mContext;
	
	public LOverlayManager(Context mContext, BaiduMap baiduMap,ArrayList<OverlayOptions> list) {
		super(baiduMap);
		this.mContext=mContext;
		this.mList=list;
	}

	/**
	 * Returning true marks every marker click as handled.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		//监听标记点
		return true;
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		List<OverlayOptions> mll=new ArrayList<OverlayOptions>();
		for(int i=0;i<mList.size();i++){
			
		}
		// Returns the constructor's list object itself; a null list throws at mList.size().
		return mList;
	}

	@Override
	public void zoomToSpan() {
		super.zoomToSpan();
	}

	
	
}
