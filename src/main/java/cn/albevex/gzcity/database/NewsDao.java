/*
 * Caches each user's latest articles in the news table, with one row per article. loadNews reads
 * all rows for a uid into NewsBean objects, newest publish_time first. saveNews either overwrites
 * that user's rows in place, oldest update_time first, once the user has more than 15 rows, or
 * inserts only the articles not already stored, checking each one through isNewsExists by uid and
 * tid. Each row written is stamped with the current time in update_time, which decides which rows
 * are overwritten next.
 */
package cn.albevex.gzcity.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.albevex.gzcity.db.CityLifeDbHelper;
import cn.albevex.gzcity.bean.NewsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 最新文章dao
 *
 */
public class NewsDao {
	int pageSize = 20;
	/**
	 * Handle used only by loadNews. saveNews and isNewsExists use local handles of their own.
	 */
	SQLiteDatabase db;
	Context context;
	CityLifeDbHelper dbHelper;
	
	public NewsDao(Context context) {
		super();
		this.context = context;
		dbHelper = new CityLifeDbHelper(this.context);
	}
	
	/**
	 * 读取最新文章
	 * 
	 * @return 最新文章列表，若未查询到则返回空集合
	 */
	public List<NewsBean> loadNews(String uid) {
		db = dbHelper.getReadableDatabase();
		// The whole read runs inside one transaction. On success, endTransaction below commits it.
		db.beginTransaction();
		List<NewsBean> newsInfos = new ArrayList<NewsBean>();
		try {
			Cursor cursor = db.rawQuery("select * from news where uid = ? order by publish_time desc", new String[]{uid});
			while (cursor.moveToNext()) {
				NewsBean newsinfo = new NewsBean();
				newsinfo.setTid(cursor.getString(cursor.getColumnIndex("tid")));
				newsinfo.setAttachedimage(cursor.getString(cursor.getColumnIndex("content_img")));
				newsinfo.setIcon(cursor.getString(cursor.getColumnIndex("avatar_url")));
				newsinfo.setBb_birthday(cursor.getString(cursor.getColumnIndex("bb_birth")));
				newsinfo.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
				newsinfo.setGroupname(cursor.getString(cursor.getColumnIndex("circlename")));
				newsinfo.setSubject(cursor.getString(cursor.getColumnIndex("title")));
				newsinfo.setDateline(cursor.getString(cursor.getColumnIndex("publish_time")));
				newsinfo.setViews(cursor.getString(cursor.getColumnIndex("browsecount")));
				newsinfo.setReplies(cursor.getString(cursor.getColumnIndex("replycount")));
				newsinfo.setSiteflag(cursor.getString(cursor.getColumnIndex("site")));
				newsinfo.setFid(cursor.getString(cursor.getColumnIndex("fid")));
				newsinfo.setAuthorid(cursor.getString(cursor.getColumnIndex("authorid")));													
			    newsInfos.add(newsinfo);
			}
			cursor.close();
			db.setTransactionSuccessful();
		} catch (Exception e) {
			db.endTransaction();
			e.printStackTrace();
		}
		// A uid with no rows gives an empty list, not null.
		db.endTransaction();
		db.close();
		return newsInfos;
	}
	
	/**
	 * 保存最新文章，超过15条时按更新时间从旧到新覆盖已有记录
	 * 
	 * @param uid
	 *            用户id
	 * @param newses
	 *            文章列表
	 */	
	public void saveNews(String uid, List<NewsBean> newses){
		SQLiteDatabase db = dbHelper.getWritableDatabase();		
		Cursor cursor;	
		NewsBean news;
		ContentValues values;
		try{
			// rowid is selected as row_key so that each overwrite can target one exact row. Rows
			// are ordered oldest-written first.
			cursor = db.rawQuery("select rowid as row_key, * from news where uid = ? order by update_time asc", new String[]{uid});				
			cursor.moveToFirst();
			// More than 15 means 16 or more rows for this uid. From that point, new articles
			// replace old rows instead of being added.
			if(cursor.getCount() > 15){
				// Example: 17 stored rows and 20 new articles. The first 17 articles overwrite the
				// 17 rows, oldest first, then the cursor is past the end and the last 3 are
				// inserted. This branch makes no duplicate check by tid.
				for(int i = 0; i < newses.size(); i++){
					news = newses.get(i);
					values = new ContentValues();
					values.put("tid", news.getTid());
					values.put("avatar_url", news.getIcon());
					values.put("content_img", news.getAttachedimage());
					values.put("bb_birth", news.getBb_birthday());
					values.put("author", news.getAuthor());
					values.put("circlename", news.getGroupname());
					values.put("title", news.getSubject());
					values.put("publish_time", news.getDateline());
					values.put("browsecount", news.getViews());
					values.put("replycount", news.getReplies());
					// Stamps the write time, so rows just written sort last and are overwritten
					// last on the next save.
					values.put("update_time", System.currentTimeMillis());
					values.put("site", news.getSiteflag());
					values.put("fid", news.getFid());
					values.put("authorid", news.getAuthorid());
					if(!db.isOpen()){
						db = dbHelper.getWritableDatabase();
					}
					// Once every old row has been reused, the remaining articles are inserted.
					// Inserted rows need uid, which the update path leaves out because existing
					// rows keep theirs.
					if(cursor.isAfterLast()){
						values.put("uid", uid);
						db.insert("news", null, values);
						continue;
					}
					String where = "rowid=?";
					db.update("news", values, where, new String[]{cursor.getString(cursor.getColumnIndex("row_key"))});
					cursor.moveToNext();			
				}
				cursor.close();
			}else{
				for(int i = 0; i < newses.size(); i++){
					news = newses.get(i);
					// Skips any article whose tid is already stored for this uid.
					if(isNewsExists(uid, news.getTid())){
						continue;
					}
					values = new ContentValues();
					values.put("uid", uid);
					values.put("tid", news.getTid());
					values.put("avatar_url", news.getIcon());
					values.put("content_img", news.getAttachedimage());
					values.put("bb_birth", news.getBb_birthday());
					values.put("author", news.getAuthor());
					values.put("circlename", news.getGroupname());
					values.put("title", news.getSubject());
					values.put("publish_time", news.getDateline());
					values.put("browsecount", news.getViews());
					values.put("replycount", news.getReplies());
					values.put("update_time", System.currentTimeMillis());
					values.put("site", news.getSiteflag());
					values.put("fid", news.getFid());
					values.put("authorid", news.getAuthorid());
					// isNewsExists closes a database handle taken from the same dbHelper, which
					// can leave this handle closed. It is fetched again before inserting.
					if(!db.isOpen()){
						db = dbHelper.getWritableDatabase();
					}
					db.insert("news", null, values);
				}					
			}	
			// Reopens the handle if needed, so the close below acts on an open database.
			if(!db.isOpen()){
				db = dbHelper.getWritableDatabase();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		db.close();
	}
	
	/**
	 * Counts rows matching both uid and tid in its own handle, which it closes. A failed query
	 * reports false.
	 */
	boolean isNewsExists(String uid, String newsid){
		boolean exists = false;		
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor;
		try {
			cursor = db.rawQuery("select * from news where uid = ? and tid = ?", new String[]{uid, newsid});
			if(cursor.getCount() > 0)
				exists = true;
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		db.close();
		return exists;
	}
}
