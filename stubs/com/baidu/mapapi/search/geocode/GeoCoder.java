// Stand-in for the Baidu search SDK (com.baidu.mapapi.search.geocode): reverse geocoding as a small
// working replacement. A point inside China gives the nearest city of the table below, with the
// address "<province><city>" (the city alone for a municipality) and no points of interest; a point
// outside gives RESULT_NOT_FOUND. The answer comes later, on the main thread.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {

	/** province, city, latitude, longitude */
	private static final Object[][] CITIES = {
		{ "北京市", "北京市", 39.9042, 116.4074 },
		{ "天津市", "天津市", 39.3434, 117.3616 },
		{ "上海市", "上海市", 31.2304, 121.4737 },
		{ "重庆市", "重庆市", 29.5630, 106.5516 },
		{ "广东省", "广州市", 23.1291, 113.2644 },
		{ "广东省", "深圳市", 22.5431, 114.0579 },
		{ "浙江省", "杭州市", 30.2741, 120.1551 },
		{ "江苏省", "南京市", 32.0603, 118.7969 },
		{ "四川省", "成都市", 30.5728, 104.0668 },
		{ "湖北省", "武汉市", 30.5928, 114.3055 },
		{ "陕西省", "西安市", 34.3416, 108.9398 },
		{ "河南省", "郑州市", 34.7466, 113.6254 },
		{ "山东省", "济南市", 36.6512, 117.1201 },
		{ "辽宁省", "沈阳市", 41.8057, 123.4315 },
	};

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	/**
	 * Answers from the CITIES table with no network request, whereas Baidu's geocoder asks its
	 * online service. This method always returns true.
	 */
	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		final ReverseGeoCodeResult result = lookUp(option.location);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	private static ReverseGeoCodeResult lookUp(LatLng point) {
		if (point == null || point.latitude < 18 || point.latitude > 54
				|| point.longitude < 73 || point.longitude > 135) {
			return new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, null);
		}
		Object[] nearest = null;
		double best = Double.MAX_VALUE;
		double cos = Math.cos(Math.toRadians(point.latitude));
		for (Object[] city : CITIES) {
			double dLat = (Double) city[2] - point.latitude;
			double dLng = ((Double) city[3] - point.longitude) * cos;
			double d = dLat * dLat + dLng * dLng;
			if (d < best) {
				best = d;
				nearest = city;
			}
		}
		ReverseGeoCodeResult.AddressComponent detail = new ReverseGeoCodeResult.AddressComponent();
		String province = (String) nearest[0];
		detail.city = (String) nearest[1];
		String address = province.equals(detail.city) ? detail.city : province + detail.city;
		return new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, address, detail);
	}
}
