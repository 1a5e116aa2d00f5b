/*
 * Shows friend invitations, one row each with the inviter, their reason and an accept button.
 * Pressing accept asks the chat SDK's contact manager to accept the invitation. Only if that
 * succeeds is the message marked AGREED, both on the object and in the invitation table. The
 * button then becomes a disabled 已同意 label, so the row looks the same after a rebind.
 */
package com.gallevo.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMContactManager;
import com.gallevo.client.R;
import com.gallevo.client.db.InviteMessgeDao;
import com.gallevo.client.domain.InviteMessage;
import com.gallevo.client.domain.InviteMessage.InviteMesageStatus;

import java.util.List;

/**
 * 好友邀请 rows: who, the reason, and 同意 (accept) until accepted, then 已同意.
 */
public class NewFriendsMsgAdapter extends ArrayAdapter<InviteMessage> {
	private Context context;
	private InviteMessgeDao messgeDao;

	public NewFriendsMsgAdapter(Context context, int textViewResourceId, List<InviteMessage> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		// The DAO takes the helper for whichever account is signed in when the adapter is built,
		// and it writes status changes to that account's database.
		messgeDao = new InviteMessgeDao(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.row_invite_msg, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.name);
		TextView reason = (TextView) convertView.findViewById(R.id.message);
		final Button agree = (Button) convertView.findViewById(R.id.agree);
		final InviteMessage msg = getItem(position);
		name.setText(msg.getFrom());
		reason.setText(msg.getReason());
		// Both branches set the text and the enabled state because rows are recycled. Skipping
		// either would leave a reused row showing the previous invitation's button.
		if (msg.getStatus() == InviteMesageStatus.AGREED) {
			agree.setText("已同意");
			agree.setEnabled(false);
		} else {
			agree.setText("同意");
			agree.setEnabled(true);
			agree.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					acceptInvitation(agree, msg);
				}
			});
		}
		return convertView;
	}

	private void acceptInvitation(Button agree, InviteMessage msg) {
		try {
			// If the SDK throws, the object and the stored row stay unanswered and only a toast
			// shows the error, so the user can press again.
			EMContactManager.getInstance().acceptInvitation(msg.getFrom());
		} catch (Exception e) {
			Toast.makeText(context, "同意失败:" + e.getMessage(), Toast.LENGTH_SHORT).show();
			return;
		}
		// The local status changes only after the SDK call returns without throwing, so neither
		// memory nor disk shows an accept that failed.
		msg.setStatus(InviteMesageStatus.AGREED);
		messgeDao.updateMessage(msg.getFrom(), InviteMesageStatus.AGREED);
		agree.setText("已同意");
		agree.setEnabled(false);
	}
}
