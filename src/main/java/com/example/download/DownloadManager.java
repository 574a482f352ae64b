/*
 * Starts a multi-threaded download of one URL. A first GET request reads the total length. The
 * provider records are then looked up or created through DownloadDao, a file of that length is
 * created in external storage, and THREAD_SIZE DownloadThread instances are started, each given
 * its index and the block size. The ProgressBarListener receives getMax with the total,
 * getDownload with the amount recorded by an earlier run, or getError with -1. download returns
 * once the threads are started, not when they finish.
 */
package com.example.download;

import android.content.Context;
import android.os.Environment;

import com.example.dao.DownloadDao;
import com.example.domain.DownloadInfo;
import com.example.inter.ProgressBarListener;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 客服端 多个线程 同时下载 更新数据库操作
 *
 */
public class DownloadManager {

    private static final int THREAD_SIZE = 3; // 线程个数
    private Context context;
    private DownloadDao downloadDao;
    /**
     * Set by download before the threads start; getFile returns null until then.
     */
    private File file;// 下载文件

    public DownloadManager(Context context) {
        super();
        this.context = context;
        this.downloadDao = new DownloadDao(context);
    }

    public File getFile() {
        return file;
    }

    public void download(String path, File saveDir, String filename, ProgressBarListener listener) throws Exception {

        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(10 * 1000);
        conn.setRequestMethod("GET");
        // Only a 200 response with a known length starts a download. Any other code, or no length
        // (-1: chunked, or over 2 GB), is reported as -1 through getError, and nothing is written.
        if (conn.getResponseCode() == 200 && conn.getContentLength() >= 0) {
            /**
             * 获取下载文件总长度
             */
            int filesize = conn.getContentLength();
            // This connection only served the response code and length, so it is closed before the
            // records and threads are set up.
            conn.disconnect();
            listener.getMax(filesize);
            /**
             * 如果当前文件在数据库存在 只需更新每个线程每次下载过的的数据量
             */
            boolean ret = downloadDao.isExist(path);
            if (ret) {
                int count = downloadDao.queryCount(path);
                // Resuming: the sum of all thread rows tells the listener how much is already
                // done.
                listener.getDownload(count);
            } else {
                // 没有文件下载记录 生成每个下载线程在数据库下的记录
                for (int i = 0; i < THREAD_SIZE; i++) {
                    DownloadInfo downloadInfo = new DownloadInfo();
                    downloadInfo.setPath(path);
                    downloadInfo.setThreadId(String.valueOf(i));
                    // Thread ids are the strings 0 to 2, matching the index later passed to each
                    // DownloadThread.
                    downloadDao.save(downloadInfo);
                }
            }

            /**
             * 在本地存储卡中创建与下载文件同名的文件 文件长度设置为下载文件的总长度
             */
            file = new File(Environment.getExternalStorageDirectory(), getFileName(path));
            // rwd mode writes content changes synchronously; setLength then grows or truncates the
            // file to the reported size.
            RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rwd");
            try {
                randomAccessFile.setLength(filesize);
            } finally {
                randomAccessFile.close();
            }

            int block = 0;// 每个线程下载的数据大小
            // Block is the ceiling of filesize / THREAD_SIZE, so three blocks cover the whole
            // file: 9 bytes give 3, and 10 bytes give 4.
            if (filesize % THREAD_SIZE == 0) {
                block = filesize / THREAD_SIZE;
            } else {
                block = filesize / THREAD_SIZE + 1;
            }

            /**
             * 开启多个线程去下载
             */
            for (int i = 0; i < THREAD_SIZE; i++) {
                DownloadThread downloadThread = new DownloadThread(i, path, file, listener, block,context);
                downloadThread.start();
            }
        } else {
            conn.disconnect();
            listener.getError(-1);
        }
    }

    private String getFileName(String path) {
        return path.substring(path.lastIndexOf("/") + 1);
    }
}
