/*
 * Callbacks in which getDownload receives each read's byte count, not a running total.
 */
package com.example.inter;

/**
 * 下载进度的回调：文件总长度、每次新下载的数据量、下载失败
 */
public interface ProgressBarListener {

    void getMax(int length);

    void getDownload(int length);

    void getError(int value);
}
