// Stand-in for Baidu's overlay helper (com.baidu.mapapi.overlayutil): adds a subclass's overlays to
// a map, whose marker-tap listener it can be. zoomToSpan does nothing on the renderer stand-in.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.OverlayOptions;

import java.util.List;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {

	private final BaiduMap baiduMap;

	public OverlayManager(BaiduMap baiduMap) {
		this.baiduMap = baiduMap;
	}

	public abstract List<OverlayOptions> getOverlayOptions();

	@Override
	public abstract boolean onMarkerClick(Marker marker);

	public final void addToMap() {
		for (OverlayOptions options : getOverlayOptions()) {
			baiduMap.addOverlay(options);
		}
	}

	/**
	 * Baidu's helper moves the map to fit the added overlays; here the map is left as it is.
	 */
	public void zoomToSpan() {
	}
}
