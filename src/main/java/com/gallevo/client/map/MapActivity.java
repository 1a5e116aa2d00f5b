/*
 * Plots the SearchEntity list from the "data" extra on a Baidu map. Each entry with parseable lat
 * and lng becomes a marker titled with its name. LOverlayManager receives all the markers, is
 * registered for marker taps, adds the markers to the map and zooms to them.
 */
package com.gallevo.client.map;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.gallevo.client.R;
import com.gallevo.client.activity.BaseActivity;
import com.gallevo.client.domain.SearchEntity;

import java.util.ArrayList;

/**
 * 地图：把 "data" 里的每一项按经纬度标在地图上，标记显示名称
 */
public class MapActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		BaiduMap baiduMap = ((MapView) findViewById(R.id.bmapView)).getMap();
		// An unchecked cast, so the sender must put an ArrayList of SearchEntity. A missing extra
		// gives null, and the loop below is skipped.
		ArrayList<SearchEntity> data = (ArrayList<SearchEntity>) getIntent().getSerializableExtra("data");
		ArrayList<OverlayOptions> list = new ArrayList<OverlayOptions>();
		if (data != null) {
			for (SearchEntity entity : data) {
				// 没有经纬度的不标
				try {
					// LatLng takes latitude first. Example: lat "31.2" and lng "121.5" give a
					// marker. lat "" throws NumberFormatException and a null lat throws
					// NullPointerException; either way only that entry is dropped.
					LatLng point = new LatLng(Double.parseDouble(entity.getLat()), Double.parseDouble(entity.getLng()));
					list.add(new MarkerOptions().position(point).title(entity.getName()));
				} catch (NumberFormatException e) {
				} catch (NullPointerException e) {
				}
			}
		}
		LOverlayManager overlayManager = new LOverlayManager(this, baiduMap, list);
		// 点击标记交给覆盖物管理类处理
		baiduMap.setOnMarkerClickListener(overlayManager);
		overlayManager.addToMap();
		overlayManager.zoomToSpan();
	}
}
