/*
 * Presents the find menu as a fragment. onCreateView inflates find_fragment, onActivityCreated
 * binds five entry rows and registers the fragment as their click listener, and onClick routes
 * each row to a screen. One row opens ClairvoyanceListActivity. The other four all open
 * SearchActivity and differ only in the integer "tab" extra, which runs from 1 to 4.
 */
package com.gallevo.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.gallevo.client.R;

public class FindFragment extends Fragment implements View.OnClickListener {

	private LinearLayout zxwl;// 最新物流
	private LinearLayout psaz;// 配送安装
	private LinearLayout jjwx;// 家居维修
	private LinearLayout qly;// 千里眼
	private LinearLayout jcfh;// 就近房货

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.find_fragment, container, false);
	}

	@Override
	public void onActivityCreated(android.os.Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are looked up here rather than in onCreateView because getView only returns the
		// inflated layout after onCreateView has returned.
		zxwl = (LinearLayout) getView().findViewById(R.id.zxwl);
		zxwl.setOnClickListener(this);

		psaz = (LinearLayout) getView().findViewById(R.id.psaz);
		psaz.setOnClickListener(this);

		jjwx = (LinearLayout) getView().findViewById(R.id.jjwx);
		jjwx.setOnClickListener(this);

		qly = (LinearLayout) getView().findViewById(R.id.qly);
		qly.setOnClickListener(this);

		jcfh = (LinearLayout) getView().findViewById(R.id.jcfh);
		jcfh.setOnClickListener(this);

	};

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Rows map to tab values zxwl 1, jcfh 2, psaz 3 and jjwx 4; an id outside these five falls
		// through with no action.
		switch (id) {
		case R.id.qly:// 千里眼
			startActivity(new Intent(getActivity(),
					ClairvoyanceListActivity.class));
			break;
		case R.id.zxwl:// 最新物流
			startActivity(new Intent(getActivity(), SearchActivity.class)
					.putExtra("tab", 1));
			break;
		case R.id.jcfh:// 就近房货
			startActivity(new Intent(getActivity(), SearchActivity.class)
					.putExtra("tab", 2));
			break;
		case R.id.psaz:// 配送安装
			startActivity(new Intent(getActivity(), SearchActivity.class)
					.putExtra("tab", 3));
			break;
		case R.id.jjwx:// 家居维修
			startActivity(new Intent(getActivity(), SearchActivity.class)
					.putExtra("tab", 4));
			break;
		}

	}
}
