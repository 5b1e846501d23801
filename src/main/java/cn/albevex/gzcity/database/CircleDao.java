/*
 * Stores circle records in circle_table, keyed by fid together with the user's uid, so each user
 * keeps a separate copy. Each public method opens a database from the helper and closes it before
 * returning. save looks the row up with findFid, then calls insert or update. A circle's thread
 * list is flattened into subject strings joined by # on write and split back into ThreadlistBean
 * objects on read.
 */
package cn.albevex.gzcity.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.albevex.gzcity.db.CityLifeDbHelper;
import cn.albevex.gzcity.bean.CricleBean;
import cn.albevex.gzcity.bean.ThreadlistBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子数据的持久化，按uid区分保存
 */

public class CircleDao {

	private Context context;

	CityLifeDbHelper dbHelper;

	public CircleDao(Context context) {
		this.context = context;
		dbHelper = new CityLifeDbHelper(this.context);
	}

	/**
	 * 将以#号分隔的字符串解析为帖子列表
	 */

	private List<ThreadlistBean> parseThreadList(String threadlist) {
		// A null or empty string gives null rather than an empty list; empty pieces are skipped,
		// so "a##b" gives two beans.
		List<ThreadlistBean> beans = null;

		if (threadlist != null && !"".equals(threadlist)) {

			beans = new ArrayList<ThreadlistBean>();

			String[] data = threadlist.split("#");

			for (String item : data) {
				if (item != null && item.length() > 0) {
					beans.add(new ThreadlistBean(item));
				}
			}

		}

		return beans;
	}

	/**
	 * 查找是否有此fid这一条记录 这样可以用更新来替代创建
	 */

	public String findFid(CricleBean circle, String uid) {

		String fid = null;

		// Returns the stored fid of the row matching both fid and uid, or null when there is none.
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		Cursor cursor = db.query("circle_table", null, "fid = ? and uid = ?", new String[] {
				circle.getFid(), uid }, null, null, null);

		if (cursor == null) {
			db.close();
			return fid;
		}

		// 游标如果是空的话，那么会moveToFirst返回false
		if (cursor.moveToFirst()) {

			fid = cursor.getString(cursor.getColumnIndex("fid"));

			cursor.close();
			db.close();

		} else {
			cursor.close();
			db.close();
			return fid;
		}

		return fid;

	}

	/**
	 * 将帖子列表的标题以#号连接成字符串，以便保存到数据库中
	 */

	public String joinThreadList(List<ThreadlistBean> threadlist) {

		// Example: subjects A and B give "A#B", and a null or empty list gives null, stored as a
		// null column; a subject containing # comes back as several items.
		StringBuilder builder = new StringBuilder();

		if (threadlist != null && threadlist.size() > 0) {

			for (ThreadlistBean bean : threadlist) {
				// 添加一条帖子的标题，外加上#号分隔
				builder.append(bean.getSubject()).append("#");
			}

			// 删除掉最后一个#符号
			builder.deleteCharAt(builder.lastIndexOf("#"));

		} else {
			return null;
		}

		return builder.toString();
	}

	public List<CricleBean> queryCircles(String uid) {

		// Returns every circle for the uid in cursor order, or null when there are none; column
		// indexes are resolved once, before the loop.
		List<CricleBean> circles = null;

		SQLiteDatabase db = dbHelper.getReadableDatabase();

		Cursor cursor = db.query("circle_table", null, "uid = ?", new String[] { uid }, null, null,
				null);

		// 检测游标是否为null
		if (cursor == null) {
			db.close();
			return circles;
		}

		// 游标如果是空的话，那么会moveToFirst返回false
		if (cursor.moveToFirst()) {

			circles = new ArrayList<CricleBean>();

			int index_fid = cursor.getColumnIndex("fid");
			int index_name = cursor.getColumnIndex("name");
			int index_members = cursor.getColumnIndex("members");
			int index_displayorder = cursor.getColumnIndex("displayorder");
			int index_threads = cursor.getColumnIndex("threads");
			int index_posts = cursor.getColumnIndex("posts");
			int index_todayposts = cursor.getColumnIndex("todayposts");
			int index_lastpost = cursor.getColumnIndex("lastpost");
			int index_sharetimes = cursor.getColumnIndex("sharetimes");
			int index_siteflag = cursor.getColumnIndex("siteflag");
			int index_icon = cursor.getColumnIndex("icon");
			int index_threadlist = cursor.getColumnIndex("threadlist");

			do {

				// parseThreadList rebuilds the thread list from the joined column; a null column
				// gives a null list.
				CricleBean circle = new CricleBean(cursor.getString(index_fid), cursor
						.getString(index_name), cursor.getString(index_members), cursor
						.getString(index_displayorder), cursor.getString(index_threads), cursor
						.getString(index_posts), cursor.getString(index_todayposts), cursor
						.getString(index_lastpost), cursor.getString(index_sharetimes), cursor
						.getString(index_siteflag), cursor.getString(index_icon), parseThreadList(cursor
						.getString(index_threadlist)));
				circles.add(circle);

			} while (cursor.moveToNext());

			cursor.close();
			db.close();

		} else {
			cursor.close();
			db.close();
			return circles;
		}

		return circles;

	}

	/**
	 * Removes the rows of every uid, unlike deleteByUid.
	 */
	public void deleteAll() {

		SQLiteDatabase db = dbHelper.getWritableDatabase();

		// 这里填写了所有的条件全部为空，因此他是全部删除
		db.delete("circle_table", null, null);

		db.close();

	}

	/**
	 * Writes every column, including uid, without looking for an existing row; save chooses
	 * between this and update.
	 */
	public void insert(CricleBean beans, String uid) {

		SQLiteDatabase db = dbHelper.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.clear();
		values.put("uid", uid);
		values.put("fid", beans.getFid());
		values.put("name", beans.getName());
		values.put("members", beans.getMembers());
		values.put("threads", beans.getThreads());
		values.put("displayorder", beans.getDisplayorder());
		values.put("posts", beans.getPosts());
		values.put("todayposts", beans.getTodayposts());
		values.put("lastpost", beans.getLastpost());
		values.put("sharetimes", beans.getSharetimes());
		values.put("siteflag", beans.getSiteflag());
		values.put("icon", beans.getIcon());
		// Only subjects are kept for the thread list, so other ThreadlistBean data is not stored.
		values.put("threadlist", joinThreadList(beans.getThreadlist()));

		// 执行插入操作
		db.insert("circle_table", null, values);

		db.close();

	}

	public void deleteByUid(String uid) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete("circle_table", "uid = ?", new String[] { uid });
		db.close();
	}

	/**
	 * 先查找是否有这一项，再保存 如果有的话，那么进行更新操作，如果没有，那么创建
	 */
	public void save(CricleBean circle, String uid) {
		// A stored empty fid counts as no row, so such a row leads to another insert.
		String fid = findFid(circle, uid);
		if (fid == null || "".equals(fid)) {
			insert(circle, uid);
		} else {
			update(circle, uid);
		}
	}

	public void delete(CricleBean beans, String uid) {

		SQLiteDatabase db = dbHelper.getWritableDatabase();

		db.delete("circle_table", "fid = ? and uid = ?", new String[] { beans.getFid(), uid });

		db.close();

	}

	/**
	 * Overwrites all columns of the row matching fid and uid; when nothing matches, no row is
	 * written.
	 */
	public void update(CricleBean beans, String uid) {

		SQLiteDatabase db = dbHelper.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.clear();
		values.put("uid", uid);
		values.put("fid", beans.getFid());
		values.put("name", beans.getName());
		values.put("members", beans.getMembers());
		values.put("threads", beans.getThreads());
		values.put("displayorder", beans.getDisplayorder());
		values.put("posts", beans.getPosts());
		values.put("todayposts", beans.getTodayposts());
		values.put("lastpost", beans.getLastpost());
		values.put("sharetimes", beans.getSharetimes());
		values.put("siteflag", beans.getSiteflag());
		values.put("icon", beans.getIcon());
		values.put("threadlist", joinThreadList(beans.getThreadlist()));

		// 执行更新操作
		db.update("circle_table", values, "fid = ? and uid = ?", new String[] { beans.getFid(), uid });

		db.close();

	}

}
