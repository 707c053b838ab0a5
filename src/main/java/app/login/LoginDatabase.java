/*
 * Wraps an SQLiteOpenHelper for dranorex.db at schema version 3, with three tables: login,
 * notification and cached tickets. The constructor only builds the helper and records read-write
 * mode. The database field starts null and must be assigned before findBySearchId or updateLogin
 * is called.
 */
package app.login;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Login, notification and cached-ticket tables in dranorex.db.
 */
public class LoginDatabase {
	public Context context;
	public SQLiteDatabase database;
	public DatabaseHelper helper;
	public int mode;
	/** How many SyncManagers were built on this database. */
	public int openCount;

	/**
	 * Because of LIKE, any % or _ in searchId act as wildcards. A pattern can therefore return
	 * several login rows.
	 */
	public Cursor findBySearchId(String searchId) {
		return database.query("tbl_login", LoginColumns.loginColumns,
				"search_id LIKE ?", new String[] { searchId }, null, null,
				null);
	}

	public LoginDatabase(Context context) {
		this.context = context;
		this.helper = new DatabaseHelper(this.context);
		this.mode = SQLiteDatabase.OPEN_READWRITE;
	}

	public class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context) {
			// Version 3: a new file runs onCreate, and a file with a lower stored version runs
			// onUpgrade.
			super(context, "dranorex.db", null, 3);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE IF NOT EXISTS tbl_login (_id integer primary key autoincrement,"
					+ "search_id text not null,web_id text,username text,categories text,statuses text,priorities text,user_custom text,ticket_custom text,staffs text,staff_info text,last_updated integer,created_at integer default current_timestamp,kb_article text,canned_action text,"
					+ "extra_1 text,extra_2 text" +
					")");
			db.execSQL("CREATE TABLE IF NOT EXISTS tbl_notification (_id integer primary key autoincrement,"
					+ "message text,subject text,display_id text,ticket_id text,time text,"
					+ "extra_1 text,extra_2 text" +
					")");
			db.execSQL("CREATE TABLE IF NOT EXISTS tbl_cached_tickets (_id integer primary key autoincrement,"
					+ "subject text,message text,assigned_to text,last_update text,status text,status_color integer,raised_by text,response_drawable integer" +
					")");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Upgrading from version 1 runs both branches. Upgrading from 2 only creates
			// tbl_notification.
			if (oldVersion <= 1) {
				db.execSQL("ALTER TABLE tbl_login ADD COLUMN kb_article "
						+ "text");
				db.execSQL("ALTER TABLE tbl_login ADD COLUMN canned_action "
						+ "text");
			}
			// With the helper at version 3, oldVersion is at most 2 whenever onUpgrade runs, so
			// this branch runs on every upgrade. IF NOT EXISTS keeps an existing table untouched.
			if (oldVersion <= 3) {
				db.execSQL("CREATE TABLE IF NOT EXISTS tbl_notification (_id integer primary key autoincrement,"
						+ "message text,subject text,display_id text,ticket_id text,time text,"
						+ "extra_1 text,extra_2 text" +
						")");
			}
		}
	}

	public long updateLogin(long id, ContentValues values) {
		// The id is compared as text through LIKE. The result is the number of rows changed, which
		// is 0 when no row has that id.
		return database.update("tbl_login", values, "_id LIKE ?",
				new String[] { String.valueOf(id) });
	}

}
