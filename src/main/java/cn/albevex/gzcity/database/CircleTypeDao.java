/*
 * Keeps the circle type list as one encoded string, plus an update time, in circle_type_table, and
 * treats it as a single-row table. joinCircles encodes each circle's fid, name and icon joined by
 * #kp and separates circles with commas. parseCircles reverses this when queryCircles reads the
 * first row. save calls getUpdateTime to choose between inserting the row and updating every row.
 */
package cn.albevex.gzcity.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.albevex.gzcity.db.CityLifeDbHelper;
import cn.albevex.gzcity.bean.CricleBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存圈子类型列表及其更新时间，表中只保存一条记录
 */
public class CircleTypeDao {

	private Context context;

	CityLifeDbHelper dbHelper;

	/**
	 * Separates the fields of one circle entry; commas separate the entries. It is also used as a
	 * regular expression by split.
	 */
	private final String separator = "#kp";

	public CircleTypeDao(Context context) {
		this.context = context;
		dbHelper = new CityLifeDbHelper(this.context);
	}

	/**
	 * Example: "1#kpNews#kpa.png,2#kpSport#kp" gives two beans, the second with an empty icon,
	 * because the limit of -1 keeps trailing empty fields. Entries with fewer than three fields
	 * are dropped, and null or empty input returns null.
	 */
	private List<CricleBean> parseCircles(String circles) {
		List<CricleBean> beans = null;

		if (circles != null && !"".equals(circles)) {

			beans = new ArrayList<CricleBean>();

			String[] tmps = circles.split(",");

			for (String item : tmps) {
				String[] twinItem = item.split(separator, -1);
				if (twinItem != null && twinItem.length >= 3) {
					beans.add(new CricleBean(twinItem[0], twinItem[1],
							twinItem[2]));
				}
			}

		}

		return beans;
	}

	private void insert(String cricles, String updateTime) {

		SQLiteDatabase db = dbHelper.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.clear();
		values.put("type_string", cricles);
		values.put("update_time", updateTime);

		// 执行插入操作
		db.insert("circle_type_table", null, values);

		db.close();

	}

	/**
	 * 将圈子列表连接成字符串，字段之间以#kp分隔，圈子之间以逗号分隔
	 */
	public String joinCircles(List<CricleBean> circles) {

		// A null or empty list gives null; a name or icon containing a comma or #kp splits wrongly
		// when read back.
		StringBuilder builder = new StringBuilder();

		if (circles != null && circles.size() > 0) {

			for (CricleBean bean : circles) {
				// 添加一个圈子的fid、名称和图标，外加上逗号分隔
				builder.append(bean.getFid()).append(separator)
						.append(bean.getName()).append(separator)
						.append(bean.getIcon()).append(",");
			}

			// 删除掉最后一个逗号
			builder.deleteCharAt(builder.lastIndexOf(","));

		} else {
			return null;
		}

		return builder.toString();
	}

	/**
	 * Reads only the first row and returns null when the table is empty or that row's string is
	 * null or empty.
	 */
	public List<CricleBean> queryCircles() {
		List<CricleBean> beans = null;
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		Cursor cursor = db.query("circle_type_table", null, null, null, null,
				null, null);

		// 检测游标是否为null
		if (cursor == null) {
			db.close();
			return beans;
		}

		// 游标如果是空的话，那么会moveToFirst返回false
		if (cursor.moveToFirst()) {
			beans = parseCircles(cursor.getString(cursor
					.getColumnIndex("type_string")));
			cursor.close();
			db.close();
		} else {
			cursor.close();
			db.close();
		}
		return beans;
	}

	/**
	 * 表中只保存一条记录，已有记录时更新，否则插入
	 */

	public void save(String types, String updateTime) {
		// A row whose update time is null or empty counts as absent, so a further row is inserted.
		String flag = getUpdateTime();
		if (flag == null || "".equals(flag)) {
			insert(types, updateTime);
		} else {
			update(types, updateTime);
		}
	}

	public String getUpdateTime() {
		String updateTime = null;

		SQLiteDatabase db = dbHelper.getReadableDatabase();

		Cursor cursor = db.query("circle_type_table", null, null, null, null,
				null, null);

		// 检测游标是否为null
		if (cursor == null) {
			db.close();
			return updateTime;
		}

		// 游标如果是空的话，那么会moveToFirst返回false
		if (cursor.moveToFirst()) {
			updateTime = cursor.getString(cursor.getColumnIndex("update_time"));
			cursor.close();
			db.close();
		} else {
			cursor.close();
			db.close();
			return updateTime;
		}

		return updateTime;
	}

	/**
	 * With no where clause, every row in the table receives the new values.
	 */
	public void update(String types, String update_time) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.clear();
		values.put("type_string", types);
		values.put("update_time", update_time);

		// 执行更新操作
		db.update("circle_type_table", values, null, null);

		db.close();
	}

	public void deleteAll() {

		SQLiteDatabase db = dbHelper.getWritableDatabase();

		// 这里填写了所有的条件全部为空，因此他是全部删除
		db.delete("circle_type_table", null, null);

		db.close();

	}

}
