/*
 * Lists SFAZOrWXEntity rows using a ViewHolder cached in each row's tag, so view lookups run only
 * when a row is first inflated. The text fields get their labels prefixed, and the picture comes
 * through the shared image loader.
 */
package com.gallevo.client.shop.manager.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallevo.client.DemoApplication;
import com.gallevo.client.R;
import com.gallevo.client.shop.manager.entity.SFAZOrWXEntity;

import java.util.ArrayList;

/**
 * 安装/维修条目的列表：名称、分类、费用和单位、描述，以及案例图片（anli 中以"|"分隔的最后一张）。
 * 点击和长按由列表自己处理。
 */
public class SFAZOrWXAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<SFAZOrWXEntity> mList;
	private LayoutInflater mInflater;

	public SFAZOrWXAdapter(Context context, ArrayList<SFAZOrWXEntity> list) {
		super();
		mContext = context;
		mList = list;
		mInflater = LayoutInflater.from(mContext);
	}

	public void update(ArrayList<SFAZOrWXEntity> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public SFAZOrWXEntity getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.sf_shop_manager_azwx_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.textView1);
			holder.leixing = (TextView) convertView.findViewById(R.id.textView2);
			holder.jiage = (TextView) convertView.findViewById(R.id.textView3);
			holder.beizhu = (TextView) convertView.findViewById(R.id.textView4);
			holder.icon = (ImageView) convertView.findViewById(R.id.imageView1);
			// Storing the holder in the tag lets recycled rows take the else branch and skip the
			// findViewById calls.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SFAZOrWXEntity entity = mList.get(position);
		holder.name.setText(entity.getName());
		holder.leixing.setText("分类:" + entity.getLeixing());
		// Example: jiage "50" and danwei "次" give "费用:50元/次". A null part prints as "null".
		holder.jiage.setText("费用:" + entity.getJiage() + "元/" + entity.getDanwei());
		holder.beizhu.setText(entity.getBeizhu());
		// 案例图片以"|"分隔，显示最后一张；没有图片时显示默认图
		String url = "";
		if (entity.getAnli() != null) {
			String[] anlis = entity.getAnli().split("\\|");
			// Example: "a.jpg|b.jpg" splits into two parts and b.jpg is used. A string with no "|"
			// is used whole, and "a.jpg|" gives a.jpg because split drops trailing empty strings.
			url = anlis[anlis.length - 1];
		}
		// Runs on every bind, so a recycled row loads the picture of its current entity.
		DemoApplication.imageLoader.displayImage(url, holder.icon, DemoApplication.options);
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView leixing;
		TextView jiage;
		TextView beizhu;
		ImageView icon;
	}
}
