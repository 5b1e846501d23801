/*
 * Caches lists of circle posts in circle_list_table, using the request URL as the key that groups
 * rows into one list. queryPosts rebuilds the beans for a URL, and insert writes one post under
 * that URL. addCirclePost inserts a whole list one row at a time, and deleteByUrl clears a URL's
 * list. Each call opens and closes its own database.
 */
package cn.albevex.gzcity.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.albevex.gzcity.db.CityLifeDbHelper;
import cn.albevex.gzcity.bean.CirclePostListBean;

import java.util.ArrayList;
import java.util.List;

public class CirclePostDao {

	private Context context;

	CityLifeDbHelper dbHelper;

	public CirclePostDao(Context context) {
		this.context = context;
		dbHelper = new CityLifeDbHelper(this.context);
	}

	/*
	 * 查询某个url下缓存的帖子列表，url用以区分不同的列表，没有缓存时返回null
	 */
	public List<CirclePostListBean> queryPosts(String url) {

		List<CirclePostListBean> result = null;

		SQLiteDatabase db = dbHelper.getReadableDatabase();

		Cursor cursor = db.query("circle_list_table", null, "url = ?",
				new String[] { url }, null, null, null);

		if (cursor == null) {
			db.close();
			return result;
		}

		// A URL with no rows returns null rather than an empty list.
		if (cursor.moveToFirst()) {
			result = new ArrayList<CirclePostListBean>();
		} else {
			cursor.close();
			db.close();
			return result;
		}

		// Column indexes are resolved once, and every column is read back as a string.
		int index_fid = cursor.getColumnIndex("fid");
		int index_tid = cursor.getColumnIndex("tid");
		int index_siteflag = cursor.getColumnIndex("siteflag");
		int index_sfid = cursor.getColumnIndex("sfid");
		int index_subject = cursor.getColumnIndex("subject");
		int index_author = cursor.getColumnIndex("author");
		int index_authorid = cursor.getColumnIndex("authorid");
		int index_dateline = cursor.getColumnIndex("dateline");
		int index_lastpost = cursor.getColumnIndex("lastpost");
		int index_views = cursor.getColumnIndex("views");
		int index_replies = cursor.getColumnIndex("replies");
		int index_attachment = cursor.getColumnIndex("attachment");
		int index_digest = cursor.getColumnIndex("digest");
		int index_heats = cursor.getColumnIndex("heats");
		int index_ishelp = cursor.getColumnIndex("ishelp");
		int index_authorbbinfo = cursor.getColumnIndex("authorbbinfo");
		int index_pic = cursor.getColumnIndex("pic");
		int index_displayorder = cursor.getColumnIndex("displayorder");
		int index_newer = cursor.getColumnIndex("newer");

		do {

			// The bean constructor takes tid before fid, the reverse of the order the indexes were
			// read above.
			CirclePostListBean post = new CirclePostListBean(
					cursor.getString(index_tid), cursor.getString(index_fid),
					cursor.getString(index_siteflag),
					cursor.getString(index_sfid),
					cursor.getString(index_subject),
					cursor.getString(index_author),
					cursor.getString(index_authorid),
					cursor.getString(index_dateline),
					cursor.getString(index_lastpost),
					cursor.getString(index_views),
					cursor.getString(index_replies),
					cursor.getString(index_attachment),
					cursor.getString(index_digest),
					cursor.getString(index_heats),
					cursor.getString(index_ishelp),
					cursor.getString(index_authorbbinfo),
					cursor.getString(index_pic),
					cursor.getString(index_displayorder),
					cursor.getString(index_newer));

			result.add(post);

		} while (cursor.moveToNext());

		cursor.close();
		db.close();

		return result;
	}

	/*
	 * 以url为key，在数据库中添加一条帖子记录
	 */

	public void insert(CirclePostListBean data, String url) {

		// No existing row is looked up first; deleteByUrl removes a URL's rows when its list is to
		// be replaced.
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.clear();
		values.put("url", url);
		values.put("fid", data.getFid());
		values.put("tid", data.getTid());
		values.put("siteflag", data.getSiteflag());
		values.put("sfid", data.getSfid());
		values.put("subject", data.getSubject());
		values.put("author", data.getAuthor());
		values.put("authorid", data.getAuthorid());
		values.put("dateline", data.getDateline());
		values.put("lastpost", data.getLastpost());
		values.put("views", data.getViews());
		values.put("replies", data.getReplies());
		values.put("attachment", data.getAttachment());
		values.put("digest", data.getDigest());
		values.put("heats", data.getHeats());
		values.put("ishelp", data.getIshelp());
		values.put("authorbbinfo", data.getAuthorbbinfo());
		values.put("pic", data.getPic());
		values.put("displayorder", data.getDisplayorder());
		values.put("newer", data.getNewer());

		// 执行插入操作
		db.insert("circle_list_table", null, values);

		db.close();

	}

	/*
	 * 删除某个url下缓存的所有帖子
	 */

	public void deleteByUrl(String url) {

		SQLiteDatabase db = dbHelper.getWritableDatabase();

		db.delete("circle_list_table", "url = ?", new String[] { url });

		db.close();

	}

	/**
	 * Each post goes through insert, which opens and closes the database for every row with no
	 * shared transaction; a null list throws NullPointerException.
	 */
	public void addCirclePost(List<CirclePostListBean> list, String url) {
		for (CirclePostListBean data : list) {
			insert(data, url);
		}
	}

}
