/*
 * Hosts the main screen and, on creation, starts the app's self-update check. onCreate binds the
 * views and builds a DownloadManager and a DownloadDao. It then sets the static DownloadDao.daourl
 * and UpdateAPK.apkname and asks an UpdateAPK whether any network is connected; only if one is
 * does it start the server version check. mHandler turns messages posted from other threads into
 * progress-bar and text updates on the main thread.
 */
package com.example.multi;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dao.DownloadDao;
import com.example.download.DownloadManager;

public class MainActivity extends Activity {

    private EditText ed_path;
    private ProgressBar pb;
    private TextView tv_info;
    private DownloadDao downloadDao;
    private DownloadManager manager;

    protected static final int ERROR_DOWNLOAD = 0;
    protected static final int SET_PROGRESS_MAX = 1;
    protected static final int UPDATE_PROGRESS = 2;
    // 用于将放置在子线程中的数据在主线程中更新
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // 设置进度条最大值
                case SET_PROGRESS_MAX:
                    int max = (Integer) msg.obj;
                    pb.setMax(max);
                    break;
                // 更新进度
                case UPDATE_PROGRESS:
                    // Each UPDATE_PROGRESS message carries an increment, not a total, so it is
                    // added to the bar's current value. For example, with max 1000, progress 400
                    // and len 100, the bar becomes 500 and the text shows 50%.
                    int currentprogress =  pb.getProgress();
                    int len = (Integer)msg.obj;
                    int currentTotalProgress = currentprogress + len;
                    pb.setProgress(currentTotalProgress);

                    int maxProgress = pb.getMax();
                    float value = (float)currentTotalProgress/maxProgress;
                    int percent = (int)(value * 100);
                    tv_info.setText("下载:"+ percent+ "%");
                    // The record keyed by the text in ed_path is removed only when progress lands
                    // exactly on the max.
                    if( maxProgress == currentTotalProgress)
                    {
                        //当下载完成后,就删除记录 从而不能断点下载
                        downloadDao.delete(ed_path.getText().toString());
                    }
                    break;
                case ERROR_DOWNLOAD:
                    Toast.makeText(MainActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        };
    };
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //实例化UI
        ed_path = super.findViewById(R.id.ed_path);
        pb = super.findViewById(R.id.pb);
        tv_info = super.findViewById(R.id.tv_info);
        //构建文件下载工具类的实例
        manager = new DownloadManager(this);
        //构建数据库管理类的实例
        downloadDao = new DownloadDao(this);
        boolean isnetwork;
        //下载记录的内容提供者
        DownloadDao.daourl = getPackageName() + ".tqminedownload";
        UpdateAPK update = new UpdateAPK(this);
        //设置新版本保存名字
        UpdateAPK.apkname = "PrajnaChess.apk";
        update.strPublishID    = "";
        isnetwork = update.isNetworkAvailable();
        //上网了
        if (isnetwork)
        {
             update.getServerVer();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu1){
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu1);
        return true;
    }

}
