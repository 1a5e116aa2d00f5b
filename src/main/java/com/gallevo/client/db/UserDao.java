/*
 * Stores chat contacts and two preference lists in SQLite through the shared DbOpenHelper
 * instance. Contact rows are identified by the username column. saveContactList rewrites the whole
 * table, saveContact and updateUser change one row, deleteContact removes one, and getContactList
 * reads every row back into User objects with an index header letter. The disabled group and id
 * lists are each joined into one "$"-separated string in a column of the pref table and split
 * again on read. Each method gets the database from the helper itself, so no call order is needed.
 */
package com.gallevo.client.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.easemob.util.HanziToPinyin;
import com.gallevo.client.domain.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserDao {
	/**
	 * Every query in this class uses these constants, so they must match the table and column
	 * names in the database schema.
	 */
	public static final String TABLE_NAME = "uers";
	public static final String COLUMN_NAME_NICK = "nick";
	public static final String COLUMN_NAME_AVATAR = "avatar";
	public static final String COLUMN_NAME_ID = "username";
	
	public static final String COLUMN_NAME_UID = "uid";
	public static final String COLUMN_NAME_LOGINNAME = "loginname";
	public static final String COLUMN_NAME_NICKNAME = "nickname";
	public static final String COLUMN_NAME_ADDRESS = "address";
	public static final String COLUMN_NAME_SENDTEL = "sendTel";
	public static final String COLUMN_NAME_SENDADDRESS = "sendAddress";
	public static final String COLUMN_NAME_USERTYPE = "usertype";
	public static final String COLUMN_NAME_COMNAME = "comName";
	public static final String COLUMN_NAME_UPIC = "upic";
	
	
	public static final String PREF_TABLE_NAME = "pref";
	public static final String COLUMN_NAME_DISABLED_GROUPS = "disabled_groups";
	public static final String COLUMN_NAME_DISABLED_IDS = "disabled_ids";
	
	public UserDao(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
	}

	private DbOpenHelper dbHelper;

	/**
	 * save contact list
	 * 
	 * @param contactList
	 */
	public void saveContactList(List<User> contactList) {
		// Clearing the table first makes contactList the complete new contents: any stored contact
		// missing from the list is dropped.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			db.delete(TABLE_NAME, null, null);
			for (User user : contactList) {
				ContentValues values = new ContentValues();
				values.put(COLUMN_NAME_ID, user.getUsername());
				// Null fields are replaced by placeholders or empty strings before storing, so
				// getContactList never reads null for these columns. uid, loginname and usertype
				// are written exactly as given.
				values.put(COLUMN_NAME_NICK, user.getNick() == null ? "未设置" : user.getNick());
                values.put(COLUMN_NAME_AVATAR, user.getAvatar() == null ? "" : user.getAvatar());
                values.put(COLUMN_NAME_UID, user.getUid());
                values.put(COLUMN_NAME_LOGINNAME, user.getLoginname());
				// The nickname column takes name first, then nickname, then an empty string. For
				// example, name null and nickname "Ann" stores "Ann".
				String nickname = user.getName();
				if(nickname == null)
				{
					nickname = user.getNickname();
					if(nickname == null)
					{
						nickname = "";
					}
				}
				values.put(COLUMN_NAME_NICKNAME, nickname);
                values.put(COLUMN_NAME_ADDRESS, user.getAddress() == null ? "未设置" : user.getAddress());
                values.put(COLUMN_NAME_SENDTEL, user.getSendTel() == null ? "未设置地址" : user.getSendTel());
                values.put(COLUMN_NAME_SENDADDRESS, user.getSendAddress() == null ? "未设置" : user.getSendAddress());
                values.put(COLUMN_NAME_USERTYPE, user.getUsertype());
                values.put(COLUMN_NAME_COMNAME, user.getComName() == null ? "" : user.getComName());
                values.put(COLUMN_NAME_UPIC, user.getUpic() == null ? "" : user.getUpic());

				// replace is SQLite's insert-or-replace, so a row that clashes with a stored row
				// on a unique constraint replaces it.
				db.replace(TABLE_NAME, null, values);
			}

		}
	}
	
	/**
	 * Builds every column with the same defaults as saveContactList, then updates the row with a
	 * matching username. No row is inserted if that username is not stored yet. It then broadcasts
	 * UPDATE_FRIENDS_INFO.
	 */
	public void updateUser(Context context, User user)
	{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			
			ContentValues values = new ContentValues();
			values.put(COLUMN_NAME_ID, user.getUsername());
			values.put(COLUMN_NAME_NICK, user.getNick() == null ? "未设置" : user.getNick());
            values.put(COLUMN_NAME_AVATAR, user.getAvatar() == null ? "" : user.getAvatar());
            values.put(COLUMN_NAME_UID, user.getUid());
            values.put(COLUMN_NAME_LOGINNAME, user.getLoginname());
			String nickname = user.getName();
			if(nickname == null)
			{
				nickname = user.getNickname();
				if(nickname == null)
				{
					nickname = "";
				}
			}
			values.put(COLUMN_NAME_NICKNAME, nickname);
            values.put(COLUMN_NAME_ADDRESS, user.getAddress() == null ? "未设置" : user.getAddress());
            values.put(COLUMN_NAME_SENDTEL, user.getSendTel() == null ? "未设置地址" : user.getSendTel());
            values.put(COLUMN_NAME_SENDADDRESS, user.getSendAddress() == null ? "未设置" : user.getSendAddress());
            values.put(COLUMN_NAME_USERTYPE, user.getUsertype());
            values.put(COLUMN_NAME_COMNAME, user.getComName() == null ? "" : user.getComName());
            values.put(COLUMN_NAME_UPIC, user.getUpic() == null ? "" : user.getUpic());
            
            db.update(TABLE_NAME, values, COLUMN_NAME_ID + " = ?", new String[] { String.valueOf(user.getUsername()) });
            
            Intent intent = new Intent("UPDATE_FRIENDS_INFO");
            // The broadcast is sent only when the database was open, and only after the update has
            // run.
            context.sendBroadcast(intent);
		}
	}

	/**
	 * get contact list
	 * 
	 * @return
	 */
	public Map<String, User> getContactList() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Map<String, User> users = new HashMap<String, User>();
		if (db.isOpen()) {
			// Reads every row of the contact table. The cursor is closed after the loop.
			Cursor cursor = db.rawQuery("select * from " + TABLE_NAME, null);
			while (cursor.moveToNext()) {
				String username = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ID));
				String nick = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NICK));
                String avatar = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_AVATAR));
                String uid = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_UID));
                String loginname = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_LOGINNAME));
                String nickname = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NICKNAME));
                String address = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ADDRESS));
                String sendTel = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_SENDTEL));
                String sendAddress = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_SENDADDRESS));
                String usertype = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_USERTYPE));
                String comName = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_COMNAME));
                String upic = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_UPIC));
				
				User user = new User();
				user.setUsername(username);
				// The single nickname column fills both name and nickname, so which of the two was
				// the source when saving is not kept.
				user.setName(nickname);
				user.setNick(nick);
                user.setAvatar(avatar);
                user.setUid(uid);
                user.setLoginname(loginname);
                user.setNickname(nickname);
                user.setAddress(address);
                user.setSendTel(sendTel);
                user.setSendAddress(sendAddress);
                user.setUsertype(usertype);
                user.setComName(comName);
                user.setUpic(upic);
				// The header letter comes from the nickname when it is non-empty, and from the
				// username otherwise.
				String headerName = null;
				if (!TextUtils.isEmpty(user.getNickname())) {
					headerName = user.getNickname();
				} else {
					headerName = user.getUsername();
				}
				// The two fixed entries "item_new_friends" and "item_groups" get an empty header.
				// Names starting with a digit get "#".
				if (username.equals("item_new_friends")) {
					user.setHeader("");
				} else if (username.equals("item_groups")) {
					user.setHeader("");
				} else if (Character.isDigit(headerName.charAt(0))) {
					user.setHeader("#");
				} else {
					// Otherwise the first character is converted with HanziToPinyin, and the first
					// letter of the first result is uppercased. If that letter is not a to z, the
					// header becomes "#". For example, "Bob" gives "B".
					user.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).target.substring(0, 1).toUpperCase());
					char header = user.getHeader().toLowerCase().charAt(0);
					if (header < 'a' || header > 'z') {
						user.setHeader("#");
					}
				}
				// The map is keyed by username, so of two rows with the same username, the one
				// read later wins.
				users.put(username, user);
			}
			cursor.close();
		}
		return users;
	}

	/**
	 * delete a contact
	 * 
	 * @param username
	 */
	public void deleteContact(String username) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			db.delete(TABLE_NAME, COLUMN_NAME_ID + " = ?", new String[] { username });
		}
	}

	/**
	 * save or replace a single contact, writing only the fields that are set
	 * 
	 * @param user
	 */
	public void saveContact(User user) {
		// Unlike saveContactList, null fields are left out of values. Because replace deletes the
		// clashing row and inserts a new one, any column left out takes its schema default rather
		// than keeping the old value.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_ID, user.getUsername());
		if(user.getNick() != null)
		{
			values.put(COLUMN_NAME_NICK, user.getNick());
		}
		if(user.getUid() != null)
		{
			values.put(COLUMN_NAME_UID, user.getUid());
		}
		if(user.getLoginname() != null)
		{
			values.put(COLUMN_NAME_LOGINNAME, user.getLoginname());
		}
		if(user.getNickname() != null)
		{
			values.put(COLUMN_NAME_NICKNAME, user.getNickname());
		}
		if(user.getAddress() != null)
		{
			values.put(COLUMN_NAME_ADDRESS, user.getAddress());
		}
		if(user.getSendTel() != null)
		{
			values.put(COLUMN_NAME_SENDTEL, user.getSendTel());
		}
		if(user.getSendAddress() != null)
		{
			values.put(COLUMN_NAME_SENDADDRESS, user.getSendAddress());
		}
		if(user.getUsertype() != null)
		{
			values.put(COLUMN_NAME_USERTYPE, user.getUsertype());
		}
		if(user.getAvatar() != null)
		{
			values.put(COLUMN_NAME_AVATAR, user.getAvatar());
		}
		if(user.getComName() != null)
		{
			values.put(COLUMN_NAME_COMNAME, user.getComName());
		}
		if(user.getUpic() != null)
		{
			values.put(COLUMN_NAME_UPIC, user.getUpic());
		}
		// values is built before the isOpen check, and nothing is written when the database is not
		// open.
		if (db.isOpen()) {
			db.replace(TABLE_NAME, null, values);
		}
	}
	
	/**
	 * These four methods only choose which pref column setList and getList work on.
	 */
	public void setDisabledGroups(List<String> groups){
	    setList(COLUMN_NAME_DISABLED_GROUPS, groups);
	}
	
	public List<String> getDisabledGroups(){
	    return getList(COLUMN_NAME_DISABLED_GROUPS);
	}
	
	public void setDisabledIds(List<String> ids){
	    setList(COLUMN_NAME_DISABLED_IDS, ids);
	}
	
	public List<String> getDisabledIds(){
	     return getList(COLUMN_NAME_DISABLED_IDS);
	}
	
	private void setList(String column, List<String> strList){
	    // Each id is followed by "$", so ["a","b"] becomes "a$b$" and an empty list becomes "".
	    StringBuilder strBuilder = new StringBuilder();
	    
	    for(String hxid:strList){
	            strBuilder.append(hxid).append("$");
	    }
	    
	    SQLiteDatabase db = dbHelper.getWritableDatabase();
	    if (db.isOpen()) {
	        ContentValues values = new ContentValues();
	        values.put(column, strBuilder.toString());
	        
	        // With no where clause, every row of the pref table gets the value, and nothing is
	        // stored if the table has no row.
	        db.update(PREF_TABLE_NAME, values, null, null);
	    }
	}
	
	private List<String> getList(String column){
	    SQLiteDatabase db = dbHelper.getReadableDatabase();
	    // Only the first row of the pref table is read.
	    Cursor cursor = db.rawQuery("select " + column+ " from " + PREF_TABLE_NAME, null);
		if (cursor.moveToFirst()) {
			String strVal = cursor.getString(0);
	        // Stored text that is null or empty returns null rather than an empty list, so callers
	        // must handle null.
	        if(strVal == null || strVal.equals("")){
	            cursor.close();
	            return null;
	        }
	        
	        cursor.close();
	        
	        // split drops trailing empty strings, so "a$b$" gives ["a","b"]. An id that itself
	        // contains "$" comes back as separate parts.
	        String[] array = strVal.split("\\$");
	        if(array != null && array.length > 0){
	            List<String> list = new ArrayList<String>();
                for(String str:array){
                    list.add(str);
                }
                
                return list;
	        }
		}
		// Reached when the pref table has no row; null is returned in that case too.
		cursor.close();
		
		return null;
	}
	

}
