/*
 * Holds one progress record: the file path and thread id that key a row in DownloadDao, and the
 * amount that thread has downloaded, which DownloadDao.update writes as downloadlength.
 */
package com.example.domain;

public class DownloadInfo {
    private int _id;// 记录编号
    private String path;// 下载文件路径
    /**
     * Kept as a String because DownloadDao passes it directly as a selection argument;
     * DownloadManager fills it with String.valueOf of the thread index.
     */
    private String threadId;// 下载线程编号
    /**
     * DownloadDao.query returns the stored amount as an int and does not set this field.
     */
    private int downloadSize;

    public DownloadInfo() {
        super();
    }

    public DownloadInfo(int _id, String path, String threadId, int downloadSize) {
        super();
        this._id = _id;
        this.path = path;
        this.threadId = threadId;
        this.downloadSize = downloadSize;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThreadId() {
        return threadId;
    }

    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }

    public int getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(int downloadSize) {
        this.downloadSize = downloadSize;
    }
}
