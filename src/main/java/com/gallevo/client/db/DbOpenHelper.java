/*
 * Opens the SQLite database of the signed-in chat account, named after that account, and creates
 * the friends, pref and invitation tables that the DAOs use. getInstance keeps one helper at a
 * time. When the account name or the application context changes, it closes the old helper and
 * builds a new one.
 */
package com.gallevo.client.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.gallevo.client.DemoApplication;

/**
 * The database of the signed-in chat account: its friends (UserDao), the pref row (UserDao) and its friend
 * invitations (InviteMessgeDao).
 */
public class DbOpenHelper extends SQLiteOpenHelper {
	/**
	 * onCreate runs only when no database file with the computed name exists yet, so the schema
	 * below applies to new files.
	 */
	private static final int DATABASE_VERSION = 1;
	private static DbOpenHelper instance;
	/**
	 * Kept only so getInstance can compare it with the caller's application context.
	 */
	private final Context appContext;

	private DbOpenHelper(Context context, String name) {
		super(context, name, null, DATABASE_VERSION);
		appContext = context;
	}

	public static synchronized DbOpenHelper getInstance(Context context) {
		// One database per chat account, so that each account signed in on this device keeps its own friends
		// and invitations.
		String name = DemoApplication.getInstance().getUserName() + "_gallevo.db";
		// Example: while user "a" is signed in, the name is "a_gallevo.db". After "b" signs in the
		// name differs, so the old helper is closed and a new one opens "b_gallevo.db".
		if (instance == null || !instance.getDatabaseName().equals(name)
				|| instance.appContext != context.getApplicationContext()) {
			if (instance != null) {
				instance.close();
			}
			// The application context is stored rather than the caller's, so the static helper
			// never holds on to an Activity.
			instance = new DbOpenHelper(context.getApplicationContext(), name);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// COLUMN_NAME_ID is the primary key, so no two friend rows can share that value.
		db.execSQL("CREATE TABLE " + UserDao.TABLE_NAME + " ("
				+ UserDao.COLUMN_NAME_ID + " TEXT PRIMARY KEY, "
				+ UserDao.COLUMN_NAME_NICK + " TEXT, "
				+ UserDao.COLUMN_NAME_AVATAR + " TEXT, "
				+ UserDao.COLUMN_NAME_UID + " TEXT, "
				+ UserDao.COLUMN_NAME_LOGINNAME + " TEXT, "
				+ UserDao.COLUMN_NAME_NICKNAME + " TEXT, "
				+ UserDao.COLUMN_NAME_ADDRESS + " TEXT, "
				+ UserDao.COLUMN_NAME_SENDTEL + " TEXT, "
				+ UserDao.COLUMN_NAME_SENDADDRESS + " TEXT, "
				+ UserDao.COLUMN_NAME_USERTYPE + " TEXT, "
				+ UserDao.COLUMN_NAME_COMNAME + " TEXT, "
				+ UserDao.COLUMN_NAME_UPIC + " TEXT)");
		db.execSQL("CREATE TABLE " + UserDao.PREF_TABLE_NAME + " ("
				+ UserDao.COLUMN_NAME_DISABLED_GROUPS + " TEXT, "
				+ UserDao.COLUMN_NAME_DISABLED_IDS + " TEXT)");
		// UserDao only updates pref, so its one row is there from the start.
		db.execSQL("INSERT INTO " + UserDao.PREF_TABLE_NAME + " VALUES (NULL, NULL)");
		// COLUMN_NAME_FROM is the primary key, which is what lets saveMessage's replace keep one
		// invitation per inviter. status holds the enum ordinal as an integer.
		db.execSQL("CREATE TABLE " + InviteMessgeDao.TABLE_NAME + " ("
				+ InviteMessgeDao.COLUMN_NAME_FROM + " TEXT PRIMARY KEY, "
				+ InviteMessgeDao.COLUMN_NAME_REASON + " TEXT, "
				+ InviteMessgeDao.COLUMN_NAME_TIME + " INTEGER, "
				+ InviteMessgeDao.COLUMN_NAME_STATUS + " INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
