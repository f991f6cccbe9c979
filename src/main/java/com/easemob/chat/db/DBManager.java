/*
 * Stores the chat contact list in a local SQLite table through one shared instance, whose helper
 * must be set by onInit before any read or write. A write either replaces the whole table or
 * writes one row with replace. A read rebuilds every row as a user keyed by username and gives it
 * a one-letter index header for grouping. All the public data methods are synchronized on the
 * instance, so calls from different threads run one at a time. Database calls go through the
 * instrumentation wrapper rather than straight to SQLiteDatabase.
 */
package com.easemob.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.easemob.chat.Constant;
import com.easemob.chat.domain.EaseUser;
import com.hyphenate.util.HanziToPinyin;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBManager {
	/**
	 * 数据库管理类
	 */
	private DbOpenHelper dbHelper;
	
	/**
	 * 单例实例
	 */
	private static DBManager dbMgr = new DBManager();

	/**
	 * 初始化
	 * 
	 * @param context
	 *            Context
	 */
	public void onInit(Context context) {
		// Must run before any data method here; until then the helper is null and each of those
		// methods throws.
		dbHelper = DbOpenHelper.getInstance(context);
	}

	/**
	 * 获取一个单例实例
	 * 
	 * @return DBManager
	 */
	public static synchronized DBManager getInstance() {
		return dbMgr;
	}

	/**
	 * 保存联系人
	 * 
	 * @param contactList
	 *            List<EaseUser>
	 */
	public synchronized void saveContactList(List<EaseUser> contactList) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			// Clears every row first, so the table ends up holding exactly the given list; an
			// empty list leaves it empty.
			NBSSQLiteInstrumentation.delete(db, "uers", null, null);
			for (EaseUser user : contactList) {
				ContentValues values = new ContentValues();
				values.put("username", user.getUsername());
				// A null nick or avatar is left out of the values, so that column takes its
				// default in the new row.
				if (user.getNick() != null)
					values.put("nick", user.getNick());		
				if (user.getAvatar() != null)
					values.put("avatar", user.getAvatar());
				// replace swaps out any existing row that clashes on a unique column of the table
				// instead of failing.
				NBSSQLiteInstrumentation.replace(db, "uers", null, values);
			}
		}
	}
	/**
	 * 获取联系人列表
	 * 
	 * @return 以用户名为键的联系人
	 */
	@SuppressWarnings("unchecked")
    public synchronized Map<String, EaseUser> getContactList() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Map<String, EaseUser> users = new HashMap<String, EaseUser>();
		if (db.isOpen()) {
			Cursor cursor = NBSSQLiteInstrumentation.rawQuery(db, "select * from uers", null);
			while (cursor.moveToNext()) {
				String username = cursor.getString(cursor.getColumnIndex("username"));
                String nick = cursor.getString(cursor.getColumnIndex("nick"));
                String avatar = cursor.getString(cursor.getColumnIndex("avatar"));
				EaseUser user = new EaseUser(username);
				user.setNick(nick);
				user.setAvatar(avatar);
                // The header comes from the nick when the nick is non-empty, and from the username
                // otherwise.
                String headerName = null;
                if (!TextUtils.isEmpty(user.getNick())) {
                    headerName = user.getNick();
                } else {
                    headerName = user.getUsername();
                }

                // Reserved list items get an empty header. A name that starts with a digit gets
                // '#'; for example, username 8chat with no nick gives '#'.
                if (username.equals(Constant.NEW_FRIENDS_USERNAME) || username.equals(Constant.GROUP_USERNAME)
                        || username.equals(Constant.CHAT_ROOM) || username.equals(Constant.CHAT_ROBOT)) {
                    user.setHeader("");
                } else if (Character.isDigit(headerName.charAt(0))) {
                    user.setHeader("#");
                } else {
                    // Otherwise the first character is converted with HanziToPinyin, and the first
                    // letter of the result is upper-cased. If that letter, lowered, falls outside
                    // a to z, the header becomes '#'. For example, a result starting with 'q'
                    // gives 'Q'.
                    user.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).target.substring(0, 1)
                            .toUpperCase());
                    char header = user.getHeader().toLowerCase().charAt(0);
                    if (header < 'a' || header > 'z') {
                        user.setHeader("#");
                    }
                }
				users.put(username, user);
			}
			cursor.close();
		}
		// Returns an empty map, not null, when the database is not open or the table has no rows.
		return users;
	}

	
	
	/**
	 * 保存单个contact
	 * @param user
	 */
	public synchronized void saveContact(EaseUser user){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("username", user.getUsername());
        if(user.getNick() != null)
        	values.put("nick", user.getNick());
		if (user.getAvatar() != null)
            values.put("avatar", user.getAvatar());
		// When the database is not open, the row is skipped without any error.
		if(db.isOpen()){
			NBSSQLiteInstrumentation.replace(db, "uers", null, values);
		}
	}
    /**
     * 关闭数据库
     */
    public synchronized void closeDB() {
        // The null check means closing before onInit does nothing.
        if (dbHelper != null) {
            dbHelper.closeDB();
        }
    }
}
