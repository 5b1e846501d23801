/*
 * Opens the local CITYLIFE.db SQLite database at schema version 1 and creates its six tables for
 * classify, circle, user, circle type, news and circle list data, with every column stored as
 * text.
 */
package cn.albevex.gzcity.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CityLifeDbHelper extends SQLiteOpenHelper {
	public CityLifeDbHelper(Context context) {
		//数据库名称为CITYLIFE.db,版本为1.版本可以让我们对数据库进行升级等操作
		super(context, "CITYLIFE.db", null, 1);
	}
	
	//把要创建的表都写在这里进行创建
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every statement uses if not exists, so running it on a database that already has a table
		// leaves that table and its rows unchanged.
		db.execSQL("create table if not exists classify_table(fid text,name text,site text,type_string text,update_time text)");
		db.execSQL("create table if not exists circle_table(uid text,fid text,name text,members text,displayorder text,threads text,posts text,todayposts text,lastpost text,sharetimes text,siteflag text,threadlist text,icon text)");
		db.execSQL("create table if not exists user(uid text,username text,hash text,cityname text,site text,bb_birthday text,hospital text,pic text,status text,bb_type text)");
		db.execSQL("create table if not exists circle_type_table(type_string text,update_time text)");
		db.execSQL("create table if not exists news(fid text,site text,authorid text,uid text,tid text,avatar_url text,content_img text,bb_birth text,author text,circlename text,title text,publish_time text,browsecount text,replycount text,update_time text)");
		db.execSQL("create table if not exists circle_list_table(url text,fid text,tid text,siteflag text,sfid text,subject text,author text,authorid text,dateline text,lastpost text,views text,replies text,attachment text,digest text,heats text,ishelp text,authorbbinfo text,pic text,displayorder text,newer text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade therefore only creates missing tables; existing tables keep their old columns
		// and data.
		onCreate(db);
	}
	
}
