/*
 * Keeps logged-in accounts in the user table, where a row is found by uid. A status column marks
 * the current account: "1" for active and "0" for the others, as set here. Each method stores a
 * new handle from dbHelper in the shared database field, wraps its writes and most reads in a
 * transaction, and closes the handle before returning. setCurrentUser calls clearStatusExcept and
 * then updateUserStatus, which leaves only the given uid active. exitLogin deletes the row and
 * then calls PrefUtils.clearUser with the stored context.
 */
package cn.albevex.gzcity.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.albevex.gzcity.db.CityLifeDbHelper;
import cn.albevex.gzcity.bean.LoginUserInfoBean;
import cn.albevex.gzcity.util.PrefUtils;

import java.util.ArrayList;
import java.util.List;

public class UserDao {
	CityLifeDbHelper dbHelper;
	/**
	 * Overwritten by every method call, so it holds only the handle of the latest call.
	 */
	SQLiteDatabase database;
	Context context;
	
	public UserDao(Context context) {
		super();
		this.dbHelper = new CityLifeDbHelper(context);
		this.context = context;
	}
	
	/**
	 * The count is the number of matching rows, taken from the cursor. It is 0 if the query
	 * throws.
	 */
	public int countUserByUid(String uid){
		database = dbHelper.getReadableDatabase();
		int count = 0;
		try {
			Cursor cursor = database.rawQuery("select * from user where uid = ?", new String[]{uid});
			count = cursor.getCount();
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		database.close();
		return count;
	}
	
	/**
	 * Same as countUserByUid, but matches on username.
	 */
	public int countUserByUsername(String username){
		database = dbHelper.getReadableDatabase();
		int count = 0;
		try {
			Cursor cursor = database.rawQuery("select * from user where username = ?", new String[]{username});
			count = cursor.getCount();
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		database.close();
		return count;
	}
	
	/**
	 * A null bean writes nothing. No existing row is checked, so callers wanting one row per uid
	 * can test countUserByUid first.
	 */
	public void insertUser(LoginUserInfoBean bean){
		database = dbHelper.getWritableDatabase();
		database.beginTransaction();
		if(bean != null){
			try {
				ContentValues values = new ContentValues();
				values.put("uid", bean.getUid());
				values.put("username", bean.getUsername());
				values.put("hash", bean.getHash());
				values.put("cityname", bean.getCityname());
				values.put("site", bean.getSite());
				values.put("bb_birthday", bean.getBb_birthday());
				values.put("pic", bean.getPic());
				values.put("hospital", bean.getHospital());
				// A newly inserted user always starts active, whatever status the bean holds.
				values.put("status", "1");
				values.put("bb_type", bean.getBb_type());
				database.insert("user", null, values);
				database.setTransactionSuccessful();
			} catch (Exception e) {
				database.endTransaction();
				e.printStackTrace();
			}
			database.endTransaction();
			database.close();
		}
	}
	
	/**
	 * Overwrites every column of rows matching the bean's uid, including status taken from the
	 * bean. A bean with a null status therefore clears it.
	 */
	public void updateUser(LoginUserInfoBean bean){
		database = dbHelper.getWritableDatabase();
		database.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("uid", bean.getUid());
			values.put("username", bean.getUsername());
			values.put("hash", bean.getHash());
			values.put("cityname", bean.getCityname());
			values.put("site", bean.getSite());
			values.put("bb_birthday", bean.getBb_birthday());
			values.put("pic", bean.getPic());
			values.put("hospital", bean.getHospital());
			values.put("status", bean.getStatus());
			values.put("bb_type", bean.getBb_type());
			String where = "uid=?";
			database.update("user", values, where, new String[]{String.valueOf(bean.getUid())});
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			database.endTransaction();
		}
		database.endTransaction();
		database.close();
	}
	
	/**
	 * Returns null when no row matches. If several rows share the uid, the loop keeps the last one
	 * read.
	 */
	public LoginUserInfoBean getUserByUid(String uid){
		LoginUserInfoBean user = null;
		database = dbHelper.getReadableDatabase();
		database.beginTransaction();
		try {
			String sql = "select * from user where uid = ?";
			Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(uid)});
			while(cursor.moveToNext()){
				user = new LoginUserInfoBean();
				user.setUid(cursor.getString(cursor.getColumnIndex("uid")));
				user.setUsername(cursor.getString(cursor.getColumnIndex("username")));
				user.setHash(cursor.getString(cursor.getColumnIndex("hash")));
				user.setCityname(cursor.getString(cursor.getColumnIndex("cityname")));
				user.setSite(cursor.getString(cursor.getColumnIndex("site")));
				user.setBb_birthday(cursor.getString(cursor.getColumnIndex("bb_birthday")));
				user.setPic(cursor.getString(cursor.getColumnIndex("pic")));
				user.setHospital(cursor.getString(cursor.getColumnIndex("hospital")));
				user.setStatus(cursor.getString(cursor.getColumnIndex("status")));
				user.setBb_type(cursor.getString(cursor.getColumnIndex("bb_type")));
			}
			cursor.close();
			database.setTransactionSuccessful();
		} catch (Exception e) {
			database.endTransaction();
			e.printStackTrace();
		}
		database.endTransaction();
		database.close();
		return user;
	}
	
	/**
	 * Returns an empty list, not null, when the table has no rows or the query throws.
	 */
	public List<LoginUserInfoBean> getAllUsers(){
		database = dbHelper.getReadableDatabase();
		database.beginTransaction();
		List<LoginUserInfoBean> users = new ArrayList<LoginUserInfoBean>();
		try {			
			Cursor cursor = database.rawQuery("select * from user", null);
			while(cursor.moveToNext()){
				LoginUserInfoBean user = new LoginUserInfoBean();
				user.setUid(cursor.getString(cursor.getColumnIndex("uid")));
				user.setUsername(cursor.getString(cursor.getColumnIndex("username")));
				user.setHash(cursor.getString(cursor.getColumnIndex("hash")));
				user.setCityname(cursor.getString(cursor.getColumnIndex("cityname")));
				user.setSite(cursor.getString(cursor.getColumnIndex("site")));
				user.setBb_birthday(cursor.getString(cursor.getColumnIndex("bb_birthday")));
				user.setPic(cursor.getString(cursor.getColumnIndex("pic")));
				user.setHospital(cursor.getString(cursor.getColumnIndex("hospital")));
				user.setStatus(cursor.getString(cursor.getColumnIndex("status")));
				user.setBb_type(cursor.getString(cursor.getColumnIndex("bb_type")));
				users.add(user);
			}
			cursor.close();
			database.setTransactionSuccessful();
		} catch (Exception e) {
			database.endTransaction();
			e.printStackTrace();
		}
		database.endTransaction();
		database.close();
		return users;
	}
	
	/**
	 * 清除用户状态，将除该id对应的用户以外所有用户的状态设置为0
	 * @param uid 保留状态的用户id
	 */
	public void clearStatusExcept(String uid){
		// Example: users 1, 2 and 3 with uid "2" set rows 1 and 3 to "0" and leave row 2 as it
		// was. A null or empty uid changes no row.
		database = dbHelper.getWritableDatabase();
		database.beginTransaction();
		if(uid != null && !"".equals(uid)){
			try {
				ContentValues values = new ContentValues();
				values.put("status", "0");
				String where = "uid != ?";
				database.update("user", values, where, new String[]{uid});
				database.setTransactionSuccessful();
			} catch (Exception e) {
				database.endTransaction();
				e.printStackTrace();
			}
			database.endTransaction();
			database.close();
		}
	}
	
	/**
	 * 更改用户登录状态
	 * @param uid 用户id
	 * @param status 新状态
	 */
	public void updateUserStatus(String uid, String status){
		// Writes the given status text unchecked. A null or empty uid changes no row.
		database = dbHelper.getWritableDatabase();
		database.beginTransaction();
		if(uid != null && !"".equals(uid)){
			try {
				ContentValues values = new ContentValues();
				values.put("status", status);
				String where = "uid = ?";
				database.update("user", values, where, new String[]{uid});
				database.setTransactionSuccessful();
			} catch (Exception e) {
				database.endTransaction();
				e.printStackTrace();
			}
			database.endTransaction();
			database.close();
		}
	}
	
	/**
	 * 根据用户id删除该用户
	 * @param uid 用户id
	 */
	public void deleteUser(String uid){
		// String.valueOf turns a null uid into the text "null" before it is used as the match
		// value.
		database = dbHelper.getWritableDatabase();
		database.beginTransaction();
		try {
			String where = "uid=?";
			database.delete("user", where, new String[]{String.valueOf(uid)});
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			database.endTransaction();
		}
		database.endTransaction();
		database.close();
	}

	/**
	 * Always inserts, so saving the same uid twice leaves two rows.
	 */
	public void saveUser(LoginUserInfoBean bean){
		insertUser(bean);
	}

	/**
	 * Other users are cleared first and this uid is then set to "1". In the reverse order,
	 * clearStatusExcept would still skip this uid, but the two steps must stay paired so that only
	 * one row stays active.
	 */
	public void setCurrentUser(String uid){
		clearStatusExcept(uid);
		updateUserStatus(uid, "1");
	}

	/**
	 * The row is removed first, then PrefUtils.clearUser is called with this DAO's context.
	 */
	public void exitLogin(String uid){
		deleteUser(uid);
		PrefUtils.clearUser(context);
	}
}
