/*
 * Gets one device location through the Baidu location SDK and completes it with a reverse geocode
 * before handing it to a callback. getLocation starts a LocationClient, and MyLocationListenner
 * turns each fix into an LLocationInfo and asks a shared GeoCoder for that point. The geocode
 * listener fills in the address and city when the fix gave none, delivers info, and stops the
 * client. The two listeners share info, currentLoc and currentAdress. setmLocarionCallBack must be
 * called before results arrive, or nothing is delivered and the client keeps running.
 */
package com.gallevo.client.map;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.util.List;

/**地理位置管理类*/
public class LLocationManager {
	
	/**
	 * A new client is created on each getLocation call; it is stopped only after a result reaches
	 * a non-null callback.
	 */
	private LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	private LLSearchCallBack mLocarionCallBack;
	public LatLng currentLoc;
	/**
	 * Stays empty until a geocoded address is used to fill in a missing located address.
	 */
	public String currentAdress="";
	private Context mContext;
	/**
	 * Built per fix in onReceiveLocation and completed in the geocode listener.
	 */
	LLocationInfo info;
	private LocationClientOption option;
	private GeoCoder msearch;

	public LLocationManager(Context mContext){
		this.mContext = mContext;
		// Runs when the manager is built, before any GeoCoder is created in the location listener.
		SDKInitializer.initialize(mContext.getApplicationContext());
	}
	
	public void setmLocarionCallBack(LLSearchCallBack callback){
		this.mLocarionCallBack=callback;
	}
	
	/***
	 * 发起定位
	 */
	public void getLocation() {
		// 定位初始化
		mLocClient = new LocationClient(mContext);
		mLocClient.registerLocationListener(myListener);
		option = new LocationClientOption();
		option.setOpenGps(true);// 是否打开gps进行定位
		// bd09ll returns the fix in Baidu's own coordinate system, the same one the GeoCoder
		// receives.
		option.setCoorType("bd09ll");
		option.disableCache(false);
		mLocClient.setLocOption(option);
		mLocClient.start();
		mLocClient.requestNotifyLocation();
	}

	/**
	 * 定位监听，收到新位置后发起反地理编码
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Null fixes are dropped, leaving currentLoc and info from the previous fix.
			if (location == null) {
				return;
			}
			currentLoc = new LatLng(location.getLatitude(), location.getLongitude());
			// The address is the city and street joined by a colon; a fix with neither gives
			// "null:null" through string concatenation, which the geocode listener treats as
			// unusable.
			info = new LLocationInfo(location.getCity()+":"+ location.getAddrStr(), currentLoc, location.getAddrStr(), null, location.getCity());
			// 获取周边信息（一个反地理编码器反复用）
			if (msearch == null) {
				msearch = GeoCoder.newInstance();
				msearch.setOnGetGeoCodeResultListener(listener);
			}
			msearch.reverseGeoCode(new ReverseGeoCodeOption()
					.location(currentLoc));
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	
	/**
	 * Replaces info's address and city from the reverse-geocode result only when the located
	 * address is unusable and the geocode succeeded, then delivers info.
	 */
	OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
		}
		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

			if (result == null
					|| result.error != SearchResult.ERRORNO.NO_ERROR) {
				// 反地理编码失败：不用它的结果补全，定位照样回调
				result = null;
			}
			// Example: for a "null:null" fix with a good geocode, the address becomes the geocoded
			// address plus "-" and the first POI name.
			try {
				// 定位地址无效时用反地理编码结果补全
				if (result != null && (info.getAddress() == null
						|| "null".equals(info.getAddress())
						|| "".equals(info.getAddress())
						|| "null:null".equals(info.getAddress()))) {
					currentAdress = result.getAddress();
					List<PoiInfo> plist = result.getPoiList();
					info.setAddress(currentAdress);
					if (result.getAddressDetail() != null
							&& result.getAddressDetail().city != null) {
						info.setCity(result.getAddressDetail().city);
					} else {
						info.setCity("定位异常,获取当前城市失败");
					}
					
					// This overwrites the address set just above, so with no POIs the geocoded
					// address is replaced by "点击打开".
					if (plist == null || plist.isEmpty()) {
						info.setAddress("点击打开");
					} else {
						info.setAddress(currentAdress + "-" + plist.get(0).name);
					}
				}
				// Any exception in this block ends the handler silently, skipping the callback.
				if (mLocarionCallBack != null) {
					// 回调
					mLocarionCallBack.getLocationInfo(info);
					// 停止定位
					option.setOpenGps(false);
					mLocClient.stop();
				}
			} catch (Exception e) {
			}
		}
	};
}
