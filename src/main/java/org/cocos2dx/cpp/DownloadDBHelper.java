/*
 * Creates and opens a SQLite database with one table of download progress rows. Each row holds a
 * path, a thread id and the length downloaded so far. The schema is built once, in onCreate.
 */
package org.cocos2dx.cpp;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownloadDBHelper extends SQLiteOpenHelper {
	 private static final String NAME = "tqminedownload.db";
	 /**
	  * Package-visible, so other classes in this package can name the table directly.
	  */
	 static final String table = "tqminedownload";
	public DownloadDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}
	
    public DownloadDBHelper(Context context){
        // Fixes the file name and schema version 1, so the framework calls onCreate only when the
        // file does not exist yet.
        super(context,NAME,null,1);
    }
    
	@Override
	public void onCreate(SQLiteDatabase db) {
       String sql = "create table "+DownloadDBHelper.table+"(_id integer primary key autoincrement,"
       		+"path text,threadid integer,downloadlength integer)";
       db.execSQL(sql);
	}
	

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
