/*
 * Downloads one slice of a remote file with an HTTP Range request and writes it at the same offset
 * in a local file. The local file must already have its full length, because file.length() caps
 * the end of the slice. The first byte follows from the count that DownloadDao holds for this path
 * and thread id. After each read the thread writes the bytes, stores the new count and passes the
 * read's length to the listener. A reply other than 206, or any exception, reports getError(-1).
 */
package com.example.download;

import android.content.Context;

import com.example.dao.DownloadDao;
import com.example.domain.DownloadInfo;
import com.example.inter.ProgressBarListener;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件中的一块：threadId*block 到 (threadId+1)*block-1（不超过文件末尾），从数据库记录的位置继续
 */
public class DownloadThread extends Thread {

    private int threadId;
    private String path;
    private File file;
    private ProgressBarListener listener;
    private int block;
    private DownloadDao downloadDao;

    public DownloadThread(int threadId, String path, File file, ProgressBarListener listener, int block, Context context) {
        this.threadId = threadId;
        this.path = path;
        this.file = file;
        this.listener = listener;
        this.block = block;
        this.downloadDao = new DownloadDao(context);
    }

    @Override
    public void run() {
        try {
            DownloadInfo downloadInfo = new DownloadInfo();
            downloadInfo.setPath(path);
            downloadInfo.setThreadId(String.valueOf(threadId));
            // 已下载的数据量，断点续传从这里开始
            int downloadSize = downloadDao.query(downloadInfo);
            // Example: block 1227, thread 1 and 500 bytes stored give start 1227 + 500 = 1727.
            int start = threadId * block + downloadSize;
            // End is inclusive. For a 3680-byte file, thread 2 gets min(3 * 1227, 3680) - 1 =
            // 3679.
            int end = (int) Math.min((threadId + 1) * block, file.length()) - 1;
            // A finished slice, such as thread 0 with 1227 stored, gives start 1227 > end 1226, so
            // no request is sent.
            if (start > end) {
                return;
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setConnectTimeout(10 * 1000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
            // Only a partial reply matches the seek below; a full 200 body would be written from
            // start onward.
            if (conn.getResponseCode() != 206) {
                conn.disconnect();
                listener.getError(-1);
                return;
            }
            InputStream is = conn.getInputStream();
            RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rwd");
            randomAccessFile.seek(start);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                randomAccessFile.write(buffer, 0, len);
                downloadSize += len;
                downloadInfo.setDownloadSize(downloadSize);
                // Storing the count after every buffer lets a later run resume right after the
                // last byte written.
                downloadDao.update(downloadInfo);
                listener.getDownload(len);
            }
            randomAccessFile.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
            listener.getError(-1);
        }
    }
}
