// Stand-in for the Baidu map SDK (com.baidu.mapapi.map): a renderer, so a plain stand-in that keeps
// the overlays added to it (getOverlays()). Nothing is drawn, so no marker is ever tapped.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final List<Overlay> overlays = new ArrayList<Overlay>();

	BaiduMap() {
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.newOverlay();
		overlays.add(overlay);
		return overlay;
	}

	/**
	 * The listener is dropped here, unlike Baidu's map, which calls it when a marker is tapped.
	 */
	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}
}
