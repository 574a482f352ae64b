package com.example.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.example.domain.DownloadInfo;

/**
 * 综合业务逻辑组件
 *
 */
public class DownloadDao {

    private ContentResolver cr;// 操作系统通讯时的Android组件
    public static String daourl;

    public DownloadDao(Context context) {
        this.cr = context.getContentResolver();
    }

    /**
     * 通过内容提供者保存线程的下载记录
     *
     * @param downloadInfo
     * @throws Exception
     */
    public void save(DownloadInfo downloadInfo) throws Exception {
        Uri uri = Uri.parse("content://" + daourl + "/" + daourl);
        ContentValues values = new ContentValues();
        values.put("path", downloadInfo.getPath());
        values.put("threadid", downloadInfo.getThreadId());
        cr.insert(uri, values);
    }

    /**
     * 更新数据库的下载信息
     *
     * @param downloadInfo
     */
    public void update(DownloadInfo downloadInfo) {
        Uri uri = Uri.parse("content://" + daourl+ "/" + daourl);
        ContentValues values = new ContentValues();
        values.put("downloadlength", downloadInfo.getDownloadSize());
        values.put("threadid", downloadInfo.getThreadId());
        // Rows are matched on both path and threadid, so putting threadid again leaves the key
        // unchanged; a pair with no saved row is not created here.
        cr.update(uri, values, " path = ? and threadid = ? ", new String[]{downloadInfo.getPath(), downloadInfo.getThreadId()});
    }

    /**
     * 删除数据库中该线程的下载信息
     *
     * @param downloadInfo
     */
    public void delete(DownloadInfo downloadInfo) {
        Uri uri = Uri.parse("content://" + daourl + "/" + daourl);
        cr.delete(uri, " path = ? and threadid = ? ", new String[]{downloadInfo.getPath(), downloadInfo.getThreadId()});
    }

    public void delete(String path) {
        Uri uri = Uri.parse("content://" + daourl + "/" + daourl);
        cr.delete(uri, " path = ? ", new String[]{path});
    }

    public boolean isExist(String path) {
        boolean ret = false;
        Uri uri = Uri.parse("content://" + daourl + "/" + daourl);
        Cursor cursor = cr.query(uri, null, " path = ? ", new String[]{path}, null);
        // Only the first row matters: any match ends the loop with true, and an empty cursor
        // leaves false.
        while (cursor.moveToNext()) {
            ret = true;
            break;
        }
        cursor.close();
        return ret;
    }

    /**
     * 获取对应路径下载的线程下载量总计
     *
     * @param path
     * @return 所有线程已下载的数据量之和
     */
    public int queryCount(String path) {
        int total = 0;
        Uri uri = Uri.parse("content://" + daourl + "/" + daourl);
        Cursor cursor = cr.query(uri, new String[]{"downloadlength"}, " path = ? ", new String[]{path}, null);
        // Sums the length of every thread row for the path: rows of 100, 250 and 0 give 350, which
        // DownloadManager reports as already downloaded when resuming.
        while (cursor.moveToNext()) {
            int downsize = cursor.getInt(0);
            total += downsize;
        }
        cursor.close();
        return total;
    }

    /**
     * 查询当前线程已经下载的数据量\这对于断点下载尤为重要
     *
     * @param downloadInfo
     * @return 当前线程已下载的数据量
     */
    public int query(DownloadInfo downloadInfo) {
        int downloadSize = 0;
        Uri uri = Uri.parse("content://" + daourl + "/" + daourl);
        Cursor cursor = cr.query(uri, new String[]{"downloadlength"}, " path = ? and threadid = ?", new String[]{downloadInfo.getPath(), downloadInfo.getThreadId()}, null);
        // Normally one row matches; if several share the path and thread id their lengths are
        // added, and no match gives 0.
        while (cursor.moveToNext()) {
            int downsize = cursor.getInt(0);
            downloadSize += downsize;
        }
        cursor.close();
        return downloadSize;
    }
}
