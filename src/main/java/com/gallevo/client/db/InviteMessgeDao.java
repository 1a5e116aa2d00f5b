/*
 * Reads and writes friend invitations in the per-account database from DbOpenHelper. saveMessage
 * inserts or replaces a row by inviter, and updateMessage changes only the status of an existing
 * row. getMessagesList rebuilds InviteMessage objects, newest first. Status is stored as the enum
 * ordinal, so reordering the InviteMesageStatus constants changes what stored numbers mean.
 */
package com.gallevo.client.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gallevo.client.domain.InviteMessage;
import com.gallevo.client.domain.InviteMessage.InviteMesageStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友邀请 stored in the app's database, one per inviter (a new invitation replaces the inviter's old one).
 */
public class InviteMessgeDao {
	public static final String TABLE_NAME = "new_friends_msgs";
	public static final String COLUMN_NAME_FROM = "username";
	public static final String COLUMN_NAME_REASON = "reason";
	public static final String COLUMN_NAME_TIME = "time";
	public static final String COLUMN_NAME_STATUS = "status";

	private DbOpenHelper dbHelper;

	public InviteMessgeDao(Context context) {
		// The helper is fetched once here, so this DAO keeps using the account that was signed in
		// when it was created.
		dbHelper = DbOpenHelper.getInstance(context);
	}

	public void saveMessage(InviteMessage message) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_FROM, message.getFrom());
		values.put(COLUMN_NAME_REASON, message.getReason());
		values.put(COLUMN_NAME_TIME, message.getTime());
		// getStatus must not be null, since ordinal() is called on it; a null status throws before
		// anything is written.
		values.put(COLUMN_NAME_STATUS, message.getStatus().ordinal());
		// replace removes any row with the same username before inserting. If B invites twice, one
		// row remains, holding the newer reason, time and status.
		db.replace(TABLE_NAME, null, values);
	}

	public void updateMessage(String from, InviteMesageStatus status) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_STATUS, status.ordinal());
		// Changes nothing when the inviter has no row; the count of changed rows is not checked.
		db.update(TABLE_NAME, values, COLUMN_NAME_FROM + " = ?", new String[] { from });
	}

	/** newest first */
	public List<InviteMessage> getMessagesList() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List<InviteMessage> msgs = new ArrayList<InviteMessage>();
		// Sorts by the stored long time, descending: rows with times 200 and 100 come back as 200,
		// then 100.
		Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " order by " + COLUMN_NAME_TIME + " desc", null);
		while (cursor.moveToNext()) {
			InviteMessage msg = new InviteMessage();
			msg.setFrom(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_FROM)));
			msg.setReason(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_REASON)));
			msg.setTime(cursor.getLong(cursor.getColumnIndex(COLUMN_NAME_TIME)));
			// Maps the stored integer back by position: 0 gives BEINVITEED and 1 gives AGREED. Any
			// other number throws ArrayIndexOutOfBoundsException.
			msg.setStatus(InviteMesageStatus.values()[cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_STATUS))]);
			msgs.add(msg);
		}
		cursor.close();
		return msgs;
	}
}
