/*
 * Binds Tuijian records to list rows showing a city, a transport-mode string and four price
 * fields. Tapping a row's city text opens ServiceProvideAvtivity for that row's uid. The current
 * holder lives in the field mHandleView, which getView overwrites on every call, so it only refers
 * to the row being bound during that call. updataAdapter replaces the list reference and triggers
 * a redraw; setList alone does not redraw.
 */
package com.gallevo.client.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallevo.client.R;
import com.gallevo.client.activity.ServiceProvideAvtivity;
import com.gallevo.client.domain.Tuijian;

import java.util.ArrayList;

public class StruckMsgAdapter extends BaseAdapter {
	private ArrayList<Tuijian> mlist;
	private Context mcontext;
	HandleView mHandleView;
	private LayoutInflater inflater;

	public StruckMsgAdapter(Context context, ArrayList<Tuijian> list) {
		super();
		mlist = list;
		mcontext = context;
		inflater = LayoutInflater.from(mcontext);
	}
    // 更新数据
	public void updataAdapter(ArrayList<Tuijian> list) {
		// The list is kept by reference, and notifyDataSetChanged makes the widget call getCount
		// and getView again against it.
		setList(list);
		notifyDataSetChanged();

	}

	public void setList(ArrayList<Tuijian> list) {
		mlist = list;
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Tuijian getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mlist.get(position).hashCode();
	}

	@SuppressLint("InflateParams") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row gets a fresh holder stored in its tag. A recycled row's holder is read back
		// from its tag and put into the shared field.
		if (convertView == null) {
			mHandleView = new HandleView();
			convertView = inflater.inflate(R.layout.struck_msg_item, null);
			mHandleView.tv_struck_address = (TextView) convertView.findViewById(R.id.tv_struck_address);
			mHandleView.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			mHandleView.tv_lightprice = (TextView) convertView.findViewById(R.id.tv_lightprice);
			mHandleView.tv_leaveprice = (TextView) convertView.findViewById(R.id.tv_leaveprice);
			mHandleView.tv_glassprice = (TextView) convertView.findViewById(R.id.tv_glassprice);
			mHandleView.tv_marbleprice = (TextView) convertView.findViewById(R.id.tv_marbleprice);
			convertView.setTag(mHandleView);
		} else {
			mHandleView = (HandleView) convertView.getTag();
		}
		// Declared final so the click listener below can capture it. Each listener therefore
		// carries the uid of the row it was bound with.
		final Tuijian searchEntity = mlist.get(position);
		mHandleView.tv_struck_address.setText(searchEntity.getCity());
		mHandleView.tv_type.setText(searchEntity.getYunshufangshi());
		// Each price shows its own value unless that value is exactly the empty string, which
		// shows a fixed placeholder instead. For example "" gives the placeholder and "120" gives
		// "120".
		mHandleView.tv_lightprice.setText(!"".equals(searchEntity.getPrice_qh()) ? searchEntity.getPrice_qh() : "暂无");
		mHandleView.tv_leaveprice.setText(!"".equals(searchEntity.getPrice_zh()) ? searchEntity.getPrice_zh() : "暂无");
		mHandleView.tv_glassprice.setText(!"".equals(searchEntity.getPrice_bl()) ? searchEntity.getPrice_bl() : "暂无");
		mHandleView.tv_marbleprice.setText(!"".equals(searchEntity.getPrice_dls()) ? searchEntity.getPrice_dls() : "暂无");
		// A new listener is attached on every bind. Otherwise a recycled row would keep the
		// listener, and so the uid, of the item it showed before.
		mHandleView.tv_struck_address.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The activity is started from the adapter's context, with the row's uid under the
				// "uid" extra.
				Intent intent = new Intent(mcontext,ServiceProvideAvtivity.class);
				intent.putExtra("uid",searchEntity.getUid());
				mcontext.startActivity(intent);
			}
		});
		return convertView;
	}

	class HandleView {
		TextView tv_struck_address;
		TextView tv_type;
		TextView tv_lightprice;
		TextView tv_leaveprice;
		TextView tv_glassprice;
		TextView tv_marbleprice;
	}

}
