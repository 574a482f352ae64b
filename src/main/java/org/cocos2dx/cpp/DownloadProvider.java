/*
 * Creates the database helper when the provider starts and opens the database again on each call.
 * insert answers with the caller's uri plus the new row id; SQLiteDatabase.insert returns -1 on
 * failure, so a failed insert yields a uri ending in -1. getType returns null for every uri, and
 * query passes no grouping or having clause.
 */
package org.cocos2dx.cpp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * The content provider that DownloadDao reads and writes through. Every uri maps to the
 * tqminedownload table of DownloadDBHelper; selections and their arguments pass straight through.
 */
public class DownloadProvider extends ContentProvider {
	private DownloadDBHelper helper;

	@Override
	public boolean onCreate() {
		helper = new DownloadDBHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return helper.getReadableDatabase().query(DownloadDBHelper.table, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = helper.getWritableDatabase().insert(DownloadDBHelper.table, null, values);
		// The id is appended to whatever uri the caller used, because the uri is not matched
		// against anything.
		return Uri.withAppendedPath(uri, String.valueOf(id));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return helper.getWritableDatabase().update(DownloadDBHelper.table, values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return helper.getWritableDatabase().delete(DownloadDBHelper.table, selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
