/*
 * Stores and reads each forum's category list in the classify_table SQLite table, where a row is
 * found by the pair of fid and site. The list is kept in one text column. serializeClassifyList
 * joins beans into "id:name" pairs separated by commas, and parseClassifyList splits that text
 * back into beans when findClassify reads a row. saveClassify first calls getUpdateTime to choose
 * between insert and update. Each method gets its own database handle from dbHelper and closes it
 * before returning.
 */
package cn.albevex.gzcity.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.albevex.gzcity.db.CityLifeDbHelper;
import cn.albevex.gzcity.bean.ClassifyBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类dao
 *
 */
public class ClassifyDao {
	
	private Context context;

	/**
	 * Shared by every method, and each call asks it for a fresh handle. A handle is never kept
	 * open between calls.
	 */
	CityLifeDbHelper dbHelper;
	
	public ClassifyDao(Context context) {
		super();
		this.context = context;
		dbHelper = new CityLifeDbHelper(this.context);
	}
	
	/**
	 * 反序列化字符串
	 * 
	 * @param str
	 *            由序列化对象获得的字符串
	 * @return 对象集合
	 */
	private List<ClassifyBean> parseClassifyList(String str) {
		// Returns null for null or empty text, and an empty list when no piece holds a colon.
		// Example: "1:News,2:Help" gives beans (1, News) and (2, Help). A type name holding ',' or
		// ':' is split apart on reading. With "1:a:b", only "1" and "a" are used.
		List<ClassifyBean> list = null;
		if (null != str && !"".equals(str)) {
			list = new ArrayList<ClassifyBean>();
			String[] splitlv1 = str.split(",");
			for (String val : splitlv1) {
				String[] splitlv2 = val.split(":");
				// Pieces without a colon are skipped, such as "3" or the empty piece between the
				// commas in "1:a,,2:b".
				if (null == splitlv2 || splitlv2.length < 2)
					continue;
				list.add(new ClassifyBean(splitlv2[0], splitlv2[1]));
			}
		}
		return list;
	}

	/**
	 * 插入分类信息
	 * 
	 * @param fid
	 *            论坛id
	 * @param name
	 *            名称
	 * @param site
	 *            站id
	 * @param type_string
	 *            论坛分类列表
	 * @param update_time
	 *            更新时间
	 */
	private void insertClassify(String fid, String name, String site,
			String type_string, String update_time) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.clear();
		values.put("fid", fid);
		values.put("name", name);
		values.put("site", site);
		values.put("type_string", type_string);
		values.put("update_time", update_time);
		// No duplicate check is made here. saveClassify calls this only when getUpdateTime found
		// no update time for the pair.
		db.insert("classify_table", null, values);
		db.close();
	}

	/**
	 * 序列化对象
	 * 
	 * @param list
	 *            要被序列化的对象集合
	 * @return 格式：typeid:typename,typeid:typename，集合为null时返回null
	 */
	public String serializeClassifyList(List<ClassifyBean> list) {
		// Example: beans (1, A) and (2, B) build "1:A,2:B,", and the last comma is then removed.
		// An empty list yields "" because there is nothing to delete, while a null list yields
		// null.
		StringBuilder sb = new StringBuilder();
		if (null != list) {
			for (ClassifyBean val : list) {
				sb.append(val.getTypeid()).append(":").append(val.getTypename()).append(",");
			}
			if (sb.length() > 0) {
				sb.deleteCharAt(sb.lastIndexOf(","));
			}
			return sb.toString();
		}
		return null;
	}

	/**
	 * 查询该站某论坛的分类
	 * 
	 * @param fid
	 *            论坛id
	 * @param site
	 *            站内标志
	 * @return 该站该论坛的分类，若未查询到，返回null
	 */
	public List<ClassifyBean> findClassify(String fid, String site) {
		List<ClassifyBean> list = null;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// All columns are fetched, but only the first matching row is read below.
		Cursor cursor = db.query("classify_table", null, "fid = ? and site = ?", new String[] { fid,
				site }, null, null, null);
		if (null == cursor) {
			db.close();
			return list;
		} else if (cursor.moveToFirst()) {
			// A null or empty type_string gives null through parseClassifyList, so callers must
			// handle null even when a row exists.
			list = parseClassifyList(cursor.getString(cursor.getColumnIndex("type_string")));
			cursor.close();
			db.close();
			return list;
		} else {
			cursor.close();
			db.close();
			return list;
		}
	}

	/**
	 * 存储分类信息，已存在则更新，否则插入
	 * 
	 * @param fid
	 *            论坛id
	 * @param name
	 *            名称
	 * @param site
	 *            站id
	 * @param typestring
	 *            论坛分类列表
	 * @param updatetime
	 *            更新时间
	 */
	public void saveClassify(String fid, String name, String site,
			String typestring, String updatetime) {
		// A row whose stored update_time is null or empty counts as missing here, so an insert is
		// made rather than an update.
		String time = getUpdateTime(fid, site);
		if (null == time || "".equals(time)) {
			insertClassify(fid, name, site, typestring, updatetime);
		} else {
			updateClassify(fid, name, site, typestring, updatetime);
		}
	}
	
	/**
	 * 根据fid和site获取分类更新时间
	 * 
	 * @param fid
	 *            论坛id
	 * @param site
	 *            站内标志
	 * @return 分类更新时间，若未查询到，返回null
	 */
	public String getUpdateTime(String fid, String site) {
		String updatetime = null;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query("classify_table", null, "fid = ? and site = ?", new String[] { fid, site }, null, null, null);
		if(null == cursor){
			db.close();
			return updatetime;
		}
		if (cursor.moveToFirst()) {
			// Takes the update_time of the first matching row.
			updatetime = cursor.getString(cursor.getColumnIndex("update_time"));
			cursor.close();
			db.close();
			return updatetime;
		} else {
			cursor.close();
			db.close();
			return updatetime;
		}
	}
	
	/**
	 * 更新分类信息
	 * 
	 * @param fid
	 *            论坛id
	 * @param name
	 *            名称
	 * @param site
	 *            站id
	 * @param type_string
	 *            论坛分类列表
	 * @param update_time
	 *            更新时间
	 */
	public void updateClassify(String fid, String name, String site,
			String type_string, String update_time) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.clear();
		values.put("fid", fid);
		values.put("name", name);
		values.put("site", site);
		values.put("type_string", type_string);
		values.put("update_time", update_time);
		// Rewrites every row that matches both fid and site. It also writes fid and site back with
		// the same values.
		db.update("classify_table", values, "fid=? and site=?", new String[] { fid, site });
		db.close();
	}
}
