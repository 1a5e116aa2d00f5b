/*
 * Lists contacts as friend candidates. Account data comes from a map keyed by login name, and each
 * row shows one state: invite, added, pending or add. getView copies avatar, uid and nick from the
 * map onto each User whose login name is a key. Whether uid is set then decides whether the row
 * offers an SMS invite or opens ContactDetailsActivity. getSections builds the section tables that
 * getPositionForSection and getSectionForPosition read, so it must run before either of them.
 */
package com.gallevo.client.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gallevo.client.DemoApplication;
import com.gallevo.client.R;
import com.gallevo.client.activity.ContactDetailsActivity;
import com.gallevo.client.domain.User;
import com.gallevo.client.utils.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;

public class AddFriendsAdapter extends ArrayAdapter<User> {
	private Context mCntext;
	private int res;
	private LayoutInflater layoutInflater;
	/**
	 * Both tables stay null until getSections runs; calling the two lookup methods earlier throws
	 * a NullPointerException.
	 */
	private SparseIntArray positionOfSection;
	private SparseIntArray sectionOfPosition;
	/**
	 * update replaces this list, and getItem and getCount read it rather than the list first
	 * passed to the ArrayAdapter superclass.
	 */
	ArrayList<User> userList;
	/**
	 * Keyed by login name; when it is null, getView merges nothing.
	 */
	HashMap<String, User> map;

	public AddFriendsAdapter(Context context, int resource, ArrayList<User> objects,HashMap<String, User> web) {
		super(context, resource, objects);
		this.res = resource;
		this.userList=objects;
		this.map=web;
		this.mCntext = context;
		this.layoutInflater = LayoutInflater.from(context);
	}
	public void setUserList(ArrayList<User> userList) {
		this.userList = userList;
	}

	public void setMap(HashMap<String, User> map) {
		this.map = map;
	}
	public void update(ArrayList<User> list, HashMap<String, User> map){
		setUserList(list);
		setMap(map);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A recycled row reuses its ViewHolder tag, so every field and listener set below must be
		// set again for each state.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(res,null);
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.unreadMsgView = (TextView) convertView.findViewById(R.id.please);
			holder.nameTextview = (TextView) convertView.findViewById(R.id.name);
			holder.tvHeader = (TextView) convertView.findViewById(R.id.header);
			holder.sign = (TextView) convertView.findViewById(R.id.signature);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final User user = getItem(position);
		// The merge changes the User inside userList itself, so the copied avatar, uid and nick
		// stay after the row scrolls away.
		if(map != null){
			if(map.containsKey(user.getLoginname())){
				user.setAvatar(map.get(user.getLoginname()).getAvatar());
				user.setUid(map.get(user.getLoginname()).getUid());
				user.setNick(map.get(user.getLoginname()).getNickname());
			}
		}
		if (user != null) {
			String username = user.getUsername();
			String header = user.getHeader();
			// A header shows on row 0, or when it differs from the previous row's header; && binds
			// tighter than ||. For example, headers A, A, B show on rows 0 and 2 only, and an
			// empty header hides the view even on row 0.
			if (position == 0 || header != null && !header.equals(getItem(position - 1).getHeader())) {
				if ("".equals(header)) {
					holder.tvHeader.setVisibility(View.GONE);
				} else {
					holder.tvHeader.setVisibility(View.VISIBLE);
					holder.tvHeader.setText(header);
				}
			} else {
				holder.tvHeader.setVisibility(View.GONE);
			}
			// 显示
			holder.nameTextview.setText(user.getNickname());
			// A null uid means the map had no match for this login name, or matched a user without
			// a uid. The row then offers an SMS invite, and tapping the row itself only shows a
			// toast.
			if(user.getUid()==null){
				holder.sign.setVisibility(View.GONE);
				holder.sign.setText("");
				holder.unreadMsgView.setVisibility(View.VISIBLE);
				holder.unreadMsgView.setText("邀请");
				holder.unreadMsgView.setTextColor(mCntext.getResources().getColor(R.color.top_bar_normal_bg));
				holder.unreadMsgView.setBackgroundResource(R.drawable.app_color_write_radius_p_top5_left10);
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Toast.makeText(mCntext, "该联系人尚未开通飞蚂蚁", Toast.LENGTH_SHORT).show();
					}
				});
				holder.unreadMsgView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The login name is used as the SMS recipient address.
						Uri smsToUri = Uri.parse("smsto:" + user.getLoginname());
						Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
						intent.putExtra("sms_body", "我正在使用飞蚂蚁服务，特邀请你一起来哈...+\n http://zhushou.360.cn/detail/index/soft_id/3053069");
						mCntext.startActivity(intent);	
					}
				});
			}else{
				holder.sign.setText("飞蚂蚁:" + user.getNick());
				holder.sign.setVisibility(View.VISIBLE);
				// For someone already in ApiClient.getFriends(), the row shows a grey added label,
				// and tapping the row opens the contact details.
				if(ApiClient.getFriends().containsKey(user.getLoginname())){
					holder.unreadMsgView.setVisibility(View.VISIBLE);
					holder.unreadMsgView.setText("已添加");
					holder.unreadMsgView.setTextColor(mCntext.getResources().getColor(R.color.white));
					holder.unreadMsgView.setBackgroundResource(R.drawable.app_color_gay_radius_p_top5_left10);
					// The label's listener is cleared because a recycled convertView may still
					// hold one from a row bound in another state.
					holder.unreadMsgView.setOnClickListener(null);
					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mCntext.startActivity(new Intent(mCntext, ContactDetailsActivity.class).putExtra("uId", user.getUid()));
						}
					});
				}else{
					holder.unreadMsgView.setVisibility(View.VISIBLE);
					holder.unreadMsgView.setTextColor(mCntext.getResources().getColor(R.color.white));
					holder.unreadMsgView.setBackgroundResource(R.drawable.app_color_blue_radius_p_top5_left10);
					// For a pending request, the label shows the waiting text. Its empty listener
					// replaces any listener left from a recycled row, so tapping the label does
					// nothing.
					if(DemoApplication.pendingFriendRequests.containsKey(user.getLoginname())){
						holder.unreadMsgView.setText("待验证");
						holder.unreadMsgView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						});
					}else{
						holder.unreadMsgView.setText("添加");
						holder.unreadMsgView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								mCntext.startActivity(new Intent(mCntext, ContactDetailsActivity.class).putExtra("uId", user.getUid()));
							}
						});
					}
					
					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mCntext.startActivity(new Intent(mCntext, ContactDetailsActivity.class).putExtra("uId", user.getUid()));
						}
					});
				}
			}
			if (user.getAvatar() != null && !"".equals(user.getAvatar())) {
				// Only avatar values that contain "http" are loaded through the image loader; any
				// other non-empty value falls back to the contact drawable.
				if(user.getAvatar().contains("http"))
					DemoApplication.imageLoader.displayImage(user.getAvatar(),holder.avatar);
				else
					holder.avatar.setImageResource(R.drawable.contact);
			} else {
				holder.avatar.setImageResource(R.drawable.contact);
			}
		}
		return convertView;
	}
	@Override
	public User getItem(int position) {
		return userList.get(position);
	}

	@Override
	public int getCount() {
		return userList.size();
	}
	public int getPositionForSection(int section) {

		return positionOfSection.get(section);
	}

	public int getSectionForPosition(int position) {
		return sectionOfPosition.get(position);
	}

	/**
	 * Rebuilt from scratch on every call. Section 0 is always the search header, mapped to
	 * position 0, and row 0's header is never read. From row 1 on, a new section starts when a
	 * row's header differs from the last title. For example, rows 1 to 3 with headers A, A, B give
	 * [search, A, B], with positionOfSection {0:0, 1:1, 2:3} and sectionOfPosition {0:0, 1:1, 2:1,
	 * 3:2}.
	 */
	public ArrayList<String> getSections() {
		positionOfSection = new SparseIntArray();
		sectionOfPosition = new SparseIntArray();
		int count = getCount();
		ArrayList<String> list = new ArrayList<String>();
		list.add(getContext().getString(R.string.search_header));
		positionOfSection.put(0, 0);
		sectionOfPosition.put(0, 0);
		for (int i = 1; i < count; i++) {

			String letter = getItem(i).getHeader();
			System.err.println("contactadapter getsection getHeader:" + letter + " name:" + getItem(i).getUsername());
			int section = list.size() - 1;
			if (list.get(section) != null && !list.get(section).equals(letter)) {
				list.add(letter);
				section++;
				positionOfSection.put(section, i);
			}
			sectionOfPosition.put(i, section);
		}
		return list;
	}

	private static class ViewHolder {
		/** 联系人头像 */
		ImageView avatar;
		/** 联系人姓名 */
		TextView nameTextview;
		/** 字母序列 */
		TextView tvHeader;
		/**是否添加*/
		TextView unreadMsgView;
		/**
		 * Shown only for rows with a uid, where it holds the merged nick.
		 */
		TextView sign;
		
	}
}
