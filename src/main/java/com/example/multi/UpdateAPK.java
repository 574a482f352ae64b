/*
 * Checks a server for a newer build of this app, prompts the user, then downloads and installs the
 * new APK. getServerVer fetches an XML descriptor in a background task, and readXML stores its
 * thresholds, download URL and messages in fields. onPostExecute compares these with the installed
 * versionCode to choose a forced prompt, an optional prompt or nothing, after letting getInstall
 * offer an already downloaded newer APK instead. Accepting a prompt runs showDownloadDialog, which
 * binds the progress views and then starts download's worker thread. That thread reports through
 * mHandler, which updates the dialog on the main thread and calls installApp once progress reaches
 * the total.
 */
package com.example.multi;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dao.DownloadDao;
import com.example.download.DownloadManager;
import com.example.inter.ProgressBarListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UpdateAPK
{
    /**
     * Message codes for mHandler, with the same values MainActivity uses for its own handler.
     */
    protected static final int ERROR_DOWNLOAD = 0;
    protected static final int SET_PROGRESS_MAX = 1;
    protected static final int UPDATE_PROGRESS = 2;

    private static final String TAG = "Update_log";
    private static final int INSTALL_TOKEN = 1;

    //获得app的id
    public String  strPublishID = "";
    //url文件名字
    public String  urlfilename = "update.xml";
    //下载的网络服务器
    public String updateurl = "http://updates.example/update/";
    //下载地址
    public String updataurlapk = "";
    //app信息
    public String appinfo = "";
    /**
     * It is static so MainActivity can replace it before any check. download saves the APK under
     * this name in FILE_PATH, while getInstall looks for the same name directly in the external
     * storage root.
     */
    public static String apkname = "chuanma.apk";
    int newVerCode = -1;
    ProgressDialog pd=null;
    private ProgressDialog progressDialog;
    /**
     * Thresholds filled by readXML. At or below minverCode the update is forced, at or below
     * updatever it is offered, and below maxverCode it is offered at random.
     */
    int minverCode = 0;     //强制更新的版本
    int maxverCode = 0;     //可以忽悠的最高版本
    int updatever  = 0;     //可以更新的版本
    String msg = "";        //更新msg
    String msgapp = "";     //忽略update msg
    int allsize = 0;

    /**
     * Download directory, with a trailing slash, resolved once when the class loads.
     */
    private static final String FILE_PATH=Environment.getExternalStorageDirectory()+"/AutoUpdate/";
    private final String FILE_NAME = FILE_PATH + apkname;

    private DownloadManager manager;
    private DownloadDao downloadDao;
    TextView tv_title;
    TextView tv_info_size;
    ProgressBar pb;
    AlertDialog myDialog;

    Context context;

    //放置在子线程中的数据在主线程中更新
    private Handler mHandler = new Handler() {
        // The no-argument Handler binds to the looper of the thread that constructs UpdateAPK, so
        // the instance must be created on the main thread for these view updates to run there.
        @Override
        public void handleMessage(Message msg) {
                switch (msg.what) {
                    // 设置进度条最大值
                    case SET_PROGRESS_MAX:
                        // Marks the update as unfinished as soon as the download length is known;
                        // the completion branch below sets the flag back to true.
                        Savefinishstate(context, false);
                        int max = (Integer) msg.obj;
                        pb.setMax(max);

                        // Shows the total in megabytes to one decimal, rounding half up. For
                        // example, a length of 5,505,024 gives 5.25, displayed as 5.3.
                        float b = max / 1024f / 1024f;
                        BigDecimal bdtotal = new BigDecimal(b);
                        float valuet = bdtotal.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                        tv_info_size.setText(valuet + "");

                        break;
                    // 更新进度
                    case UPDATE_PROGRESS:
                        // Each message carries an increment rather than a running total, so it is
                        // added to the bar's current value.
                        int currentprogress = pb.getProgress();
                        int len = (Integer) msg.obj;
                        int currentTotalProgress = currentprogress + len;
                        pb.setProgress(currentTotalProgress);

                        int maxProgress = pb.getMax();
                        float value = (float) currentTotalProgress / maxProgress;
                        int percent = (int) (value * 100);

                        tv_title.setText("下载:" + percent + "%");

                        // Both sizes are shown in megabytes to two decimals, and the downloaded
                        // figure uses the progress from before this increment. For example, with
                        // max 2,097,152, progress 1,048,576 and len 524,288, the bar moves to
                        // 1,572,864 (75%) while the text reads 1.0m/2.0m.
                        float b3 = maxProgress / 1024f / 1024f;
                        BigDecimal bd = new BigDecimal(b3);
                        float value1 = bd.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();


                        float b2 = currentprogress / 1024f / 1024f;
                        BigDecimal bd2 = new BigDecimal(b2);
                        float value2 = bd2.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                        tv_info_size.setText(value2 + "m/" + value1 + "m");

                        // Completion is detected only by exact equality with the max. The finish
                        // flag is then set and the resume record for this URL deleted, so a later
                        // download starts over. Finally the dialog closes and the installer is
                        // launched.
                        if (maxProgress == currentTotalProgress) {
                            Savefinishstate(context, true);
                            System.out.println("删除记录");
                            //当下载完成后,就删除记录 从而不能断点下载
                            downloadDao.delete(updataurlapk);
                            myDialog.dismiss();
                            installApp();
                        }

                        break;
                    case ERROR_DOWNLOAD:
                        // download is called only from showDownloadDialog, which sets myDialog
                        // first, so the dialog exists when an error arrives.
                        Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                        myDialog.dismiss();
                        break;
                    default:
                        break;
                }
        }
    };


    /**
     * Stores the context used for every dialog, preference file and startActivity call. Also
     * builds the download helper and the resume-record store that download, installApp and the
     * handler use.
     */
    public UpdateAPK(Context context)
    {
        this.context = context;
        manager = new DownloadManager(this.context);
        downloadDao = new DownloadDao(this.context);
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsgapp() {
        return msgapp;
    }

    public void setMsgapp(String msgapp) {
        this.msgapp = msgapp;
    }

    public int getUpdatever() {
        return updatever;
    }

    public void setUpdatever(int updatever) {
        this.updatever = updatever;
    }

    /*判断手机有没有网*/
    public boolean isNetworkAvailable()
    {
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivity = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        // Returns true on the first network reported as CONNECTED; a missing service, a null list
        // or no connected entry all give false.
        if (connectivity == null)
        {
            return false;
        }
        else
        {
            // 获取网络连接管理的对象
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
            {
                for (int i = 0; i < info.length; i++)
                {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED)
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /*获得xml的参数值保存在内存中*/
    public List<String> readXML(InputStream inputstream)throws XmlPullParserException, IOException
    {
        // Parses the descriptor as GBK text, copying the value attribute of elements apkpara1 to
        // apkpara6 into minverCode, updatever, maxverCode, the APK URL, the forced-update message
        // and the optional-update message. A missing or non-numeric value on the first three makes
        // Integer.parseInt throw, which the callers catch. An absent element leaves its field
        // unchanged. Results live in the fields; the returned list is only created at
        // START_DOCUMENT.
        List<String> values = null;
        // 获取XmlPullParser的实例
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(inputstream, "gbk");
        int eventCode = parser.getEventType();
        while (eventCode != XmlPullParser.END_DOCUMENT)
        {
            switch (eventCode)
            {
                case XmlPullParser.START_DOCUMENT:
                    values = new ArrayList<String>();
                    break;
                case XmlPullParser.START_TAG:
                    if ("apkpara1".equals(parser.getName()))
                    {
                        String attrValue = parser.getAttributeValue(null, "value");
                        setMinverCode(Integer.parseInt(attrValue));
                    }

                    if ("apkpara2".equals(parser.getName()))
                    {
                        String attrValue = parser.getAttributeValue(null, "value");
                        setUpdatever(Integer.parseInt(attrValue));
                    }

                    if ("apkpara3".equals(parser.getName()))
                    {
                        String attrValue = parser.getAttributeValue(null, "value");
                        setMaxverCode(Integer.parseInt(attrValue));
                    }

                    if ("apkpara4".equals(parser.getName()))
                    {
                        String attrValue = parser.getAttributeValue(null, "value");
                        setUpdataurlapk(attrValue);
                    }

                    if ("apkpara5".equals(parser.getName()))
                    {
                        String attrValue = parser.getAttributeValue(null, "value");
                        setMsg(attrValue);
                    }

                    if ("apkpara6".equals(parser.getName()))
                    {
                        String attrValue = parser.getAttributeValue(null, "value");
                        setMsgapp(attrValue);
                    }
                    break;
                default:
                    break;
            }
            eventCode = parser.next();
        }
        return values;
    }
    /*保存更新APK的url*/
    public String getUpdataurlapk() {
        return updataurlapk;
    }
    public void setUpdataurlapk(String updataurlapk) {
        this.updataurlapk = updataurlapk;
    }

    public int getMinverCode() {
        return minverCode;
    }

    public void setMinverCode(int minverCode) {
        this.minverCode = minverCode;
    }

    public int getMaxverCode() {
        return maxverCode;
    }

    public void setMaxverCode(int maxverCode) {
        this.maxverCode = maxverCode;
    }


    public int getVerCode()
    {
        // Looks up this app's own versionCode by package name. If the lookup fails it stays -1,
        // which is at or below any non-negative minverCode and so falls into the forced branch of
        // onPostExecute.
        int verCode = -1;
        try
        {
            verCode = context.getPackageManager().getPackageInfo(getAppInfo(context), 0).versionCode;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Log.e("版本号获取异", e.getMessage());
        }
        return verCode;
    }

    private String getAppInfo(Context ctx)
    {
        // Returns the package name and also caches it in the appinfo field. It serves as a path
        // segment of the update URL and as the version label in notNewVersionUpdate.
        String appinfo = null;
        try
        {
            String pkName = ctx.getPackageName();
            this.appinfo = pkName;
            appinfo = this.appinfo;
        }
        catch (Exception e)
        {
            Log.e(TAG, e.getMessage());
        }

        return appinfo;
    }


    public boolean getServerVer()
    {
        // Runs the fetch off the main thread and the decision in onPostExecute on it, so the
        // dialogs are created on the UI thread.
        class mAsyncTask extends AsyncTask<String, Integer, String>{

            @Override
            protected String doInBackground(String... params){
                //做从网络上获取更新信息的实现
                HttpURLConnection httpConnection = null;
                try
                {
                    // The descriptor URL is updateurl, then the package name, a slash and
                    // urlfilename.
                    URL url = new URL(updateurl + getAppInfo(context)+"/"+urlfilename);
                    //获取连接
                    httpConnection = (HttpURLConnection) url.openConnection();
                    //设置连接属性
                    httpConnection.setDoInput(true);
                    httpConnection.setDoOutput(false);
                    //设置请求方式
                    httpConnection.setRequestMethod("GET");
                    //开始请求
                    httpConnection.connect();
	/* 通过InputStream读取服务端发送过来的返回信息 */
                    InputStream is = httpConnection.getInputStream();
                    readXML(is);
                }catch(Exception e) {
                    // Failures are only logged, and null is returned either way. onPostExecute
                    // therefore still runs and decides with whatever values the fields held
                    // before.
                    Log.e("获取异常", "" + e.getMessage());
                }finally {
                    if (httpConnection != null) httpConnection.disconnect();
                }

                return null;
            }

            /*****************************************************
             *
             * 作用：onPostExecute 在doInBackground 方法完成后调用，
             * 根据获取的版本信息对UI界面进行必要的更新。
             *
             *****************************************************/
            @Override
            protected void onPostExecute(String result)
            {
                // Chooses the prompt by bands. With minver 10, updatever 15 and maxver 20,
                // installed version 8 gets the forced dialog and 12 or 15 gets the optional one.
                // Version 17 gets the optional one with a 10 percent chance, and 20 or above gets
                // nothing. In each case getInstall first checks for a downloaded APK newer than
                // the threshold; if it offers that instead, it returns false and no update dialog
                // appears.
                int minver = getMinverCode();
                int maxver = getMaxverCode();
                int updatever = getUpdatever();
                int currentver = getVerCode();
                boolean e;
                //强制更新
                if (currentver <= minver)
                {
                    e = getInstall(minver, true);
                    if (e) {
                        doMustNewVersionUpdate(context);
                    }
                }
                else if (currentver <= updatever && currentver > minver)
                {
                    e = getInstall(updatever, true);
                    if (e) {
                        doNewVersionUpdate(context);
                    }
                }
                else if (currentver > updatever && currentver < maxver) {
                    //以10%的概率提示可选更新
                    float i = (float) (Math.random() * 100);
                    if (i < 10) {
                        e = getInstall(maxver, true);
                        if (e) {
                            doNewVersionUpdate(context);
                        }
                    }
                }
            }
        }

        //启动异步任务,在后台执行doInBackground方法
        new mAsyncTask().execute();
        // Returns true as soon as the task is queued, not when the check completes.
        return true;
    }
    /*******************************************
     *
     * 作用：有网情况下获取更新的版本，然后再做下载apk任务
     *
     ******************************************/
    public boolean againdown()
    {
        // Performs the same descriptor fetch as getServerVer, to refresh the APK URL before
        // downloading again; failure is reported as the string error.
        class mAsyncTask extends AsyncTask<String, Integer, String>{

            @Override
            protected String doInBackground(String... params){
                //做从网络上获取更新信息的实现
                HttpURLConnection httpConnection = null;
                try
                {
                    URL url = new URL(updateurl + getAppInfo(context)+"/"+urlfilename);
                    //获取连接
                    httpConnection = (HttpURLConnection) url.openConnection();
                    //设置连接属性
                    httpConnection.setDoInput(true);
                    httpConnection.setDoOutput(false);
                    //设置请求方式
                    httpConnection.setRequestMethod("GET");
                    //开始请求
                    httpConnection.connect();
	/* 通过InputStream读取服务端发送过来的返回信息 */
                    InputStream is = httpConnection.getInputStream();
                    readXML(is);
                }catch(Exception e) {
                    Log.e("获取异常", "" + e.getMessage());
                    // The return inside catch still runs finally, so the connection is closed
                    // before onPostExecute sees error.
                    return "error";
                }finally {
                    if (httpConnection != null) httpConnection.disconnect();
                }


                return null;
            }

            /*****************************************************
             *
             * 作用：onPostExecute 在doInBackground 方法完成后调用，
             * 显示下载进度界面并开始下载。
             *
             *****************************************************/
            @Override
            protected void onPostExecute(String result)
            {
                //获取更新信息失败则不开始下载
                if ("error".equals(result)) {
                    Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                // There is no version comparison here: any successful fetch goes straight to the
                // download dialog with the freshly parsed URL.
                showDownloadDialog();
            }
        }

        //启动异步任务,在后台执行doInBackground方法
        new mAsyncTask().execute();
        return true;
    }

    public void notNewVersionUpdate(Context ctx)
    {
        // Builds an info dialog with the package name and versionCode; its only button does
        // nothing beyond the dialog's own dismissal.
        int verCode = getVerCode();
        String verName = getAppInfo(ctx);
        StringBuffer sb = new StringBuffer();
        sb.append("当前版本");
        sb.append(verName);
        sb.append(" Code:");
        sb.append(verCode);
        sb.append("\n已是最新");
        Dialog dialog = new AlertDialog.Builder(ctx).setTitle("软件更新").setMessage(sb.toString())
                .setPositiveButton("确定",new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which){}
                }).create();
        //显示更新框
        dialog.show();
    }

    public void doMustNewVersionUpdate(Context ctx)
    {
        StringBuffer sb = new StringBuffer();
        // The server text carries literal backslash-n sequences, which are turned into real line
        // breaks before display.
        sb.append(msg.replace("\\n", "\n"));
        Dialog dialog = new AlertDialog.Builder(ctx).setTitle("重要提示").setMessage(sb.toString())
                .setPositiveButton("更新",new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        //更新函数
                        showDownloadDialog();
                    }
                })
                .create();// 创建

        // The dialog is not cancelable, so Back cannot close it and the update button is the only
        // way out.
        dialog.setCancelable(false);
        //显示更新框
        dialog.show();
    }

    public void doNewVersionUpdate(Context ctx)
    {
        StringBuffer sb = new StringBuffer();
        // Works like the forced prompt but uses msgapp and adds a button that just closes the
        // dialog, so the user may decline.
        sb.append(msgapp.replace("\\n", "\n"));
        new AlertDialog.Builder(ctx).setTitle("友情提示").setMessage(sb.toString())
                .setPositiveButton("更新",new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        //更新函数
                        showDownloadDialog();
                    }
                })
                .setNegativeButton("暂不更新",new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                    }
                })
                .show();// 创建并显示
    }

    //显示下载进度条的界面
    public void showDownloadDialog()
    {
        // The views are stored in fields because mHandler updates them later. They must be bound
        // before download starts, or the first progress message would find them unset.
        myDialog= new AlertDialog.Builder(context).create();
        myDialog.setCancelable(false); // 按返回键为无效
        LayoutInflater inflater=LayoutInflater.from(context);
        View view=inflater.inflate(R.layout.updiglog, null);
        myDialog.setView(view); // 设置填充内容
        tv_title = view.findViewById(R.id.tv_info);
        tv_info_size = view.findViewById(R.id.tv_info_size);
        pb = view.findViewById(R.id.pb);
        myDialog.show();

        // The window size is set after show(), fixing the dialog at 600 by 400 pixels.
        myDialog.getWindow().setLayout(600, 400);

        download();
    }
    //保存更新的没有完成的标志
    public void Savefinishstate(Context context, boolean isfinish)
    {
        // The preference file is named after strPublishID and holds one flag. commit writes it
        // synchronously on the calling thread, which here is the main thread through mHandler.
        String PREFS_NAME = strPublishID;
        SharedPreferences share = context.getSharedPreferences(PREFS_NAME,	 Context.MODE_PRIVATE);
        SharedPreferences.Editor speditor = share.edit();
        speditor.putBoolean("updatefinish", isfinish);
        speditor.commit();
    }
    //读取更新是否已完成的标志
    public boolean Getfinishstate()
    {

        String PREFS_NAME = strPublishID;
        SharedPreferences share = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // When the flag was never written, this reports true, the same as a finished update.
        return share.getBoolean("updatefinish", true);
    }


    /**用于下载apk文件**/
    public void download()
    {
        // The URL and directory are read here on the calling thread and captured as finals for the
        // worker thread.
        final String path = updataurlapk;
        final File savedir = new File(FILE_PATH);
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    //开始下载文件
                    manager.download(path, savedir, UpdateAPK.apkname, new ProgressBarListener() {
                        @Override
                        public void getMax(int length) {
                            Message message = new Message(); // 使用消息队列发送数据到主线程中
                            message.what = SET_PROGRESS_MAX; // 传递的值，接收该消息的handle根据此消息判断数据来源是哪一个线程
                            message.obj = length;
                            mHandler.sendMessage(message);
                        }

                        @Override
                        public void getDownload(int value) {
                            Message message = new Message();
                            message.what = UPDATE_PROGRESS;
                            message.obj = value;
                            mHandler.sendMessage(message);
                        }

                        @Override
                        public void getError(int value) {
                            // Only an error value of -1 is reported; any other value is ignored.
                            if (value == -1) {
                                Message message = new Message();
                                message.what = ERROR_DOWNLOAD;
                                mHandler.sendMessage(message);
                            }
                        }
                    });
                }
                catch (Exception e)
                {
                    // An exception thrown by the download call is reported the same way as a
                    // listener error.
                    e.printStackTrace();
                    Message message = new Message();
                    message.what = ERROR_DOWNLOAD;
                    mHandler.sendMessage(message);
                }
            }
        }).start();
    }


    /*提示安装*/
    public void tishi(final File filename)
    {
        // Offers three choices for a leftover APK: install it through the system installer with a
        // file URI, fetch the descriptor again and redownload via againdown, or do nothing.
        Dialog dialog = new AlertDialog.Builder(context).setTitle("友情提示").setMessage("您有一个更新尚未安装")
                .setPositiveButton("安装",new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.parse("file://" + filename.toString()), "application/vnd.android.package-archive");
                        context.startActivity(intent);
                    }
                })
                .setNeutralButton("重新下载",new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        againdown();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消",new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                    }
                })
                .create();// 创建
        //显示更新框
        dialog.show();
    }
    /*检查安装包*/
    /*******************************************
     * @param code    版本
     * @param network 是否有网
     * @return 是否还需要显示更新对话框
     *******************************************/
    public boolean getInstall(int code, boolean network)
    {
        // Starts as true, meaning the caller should still show its update dialog; it turns false
        // only when a newer downloaded APK is offered instead.
        boolean re = true;
        File file;
        // Looks for the APK directly in the external storage root under apkname.
        file = new File(Environment.getExternalStorageDirectory(), apkname);
        //如果文件存在
        boolean exists = file.exists();
        try
        {
            if (exists)
            {
                String archiveFilePath = file.getPath();
                PackageManager pm = context.getPackageManager();
                // Reads the archive's version without installing it. A file that does not parse
                // gives null, is left in place, and true is returned.
                PackageInfo info = pm.getPackageArchiveInfo(archiveFilePath, PackageManager.GET_ACTIVITIES);
                if (info != null)
                {
                    ApplicationInfo appInfo = info.applicationInfo;
                    String packageName = appInfo.packageName;   //得到安装包名称
                    String versionName = info.versionName; //获取apk文件的版本名
                    // With code 15, a downloaded APK of version 16 triggers the install prompt and
                    // returns false. Version 15 or lower is deleted and returns true.
                    int versionCode = info.versionCode; //获取版本号
                    //有网络的情况下
                    if (network)
                    {
                        //如果已下载安装包的版本高于要求的版本
                        if (versionCode > code)
                        {
                            //提示安装已下载的安装包
                            tishi(file);
                            re = false;
                        }
                        else
                        {
                            file.delete();
                            re = true;
                        }
                    }
                    else
                    {
                        //如果已下载安装包的版本高于要求的版本
                        if (versionCode > code)
                        {
                            //提示安装已下载的安装包
                            tishi(file);
                            re = false;
                        }
                        else
                        {
                            file.delete();
                            re = true;
                        }
                    }

                    System.out.println("获得下载文件的" + apkname +"版本信息" + versionCode);
                }
            }
        }catch (Exception e)
        {

        }

        // Any exception during the check is swallowed, so the caller gets true and shows its
        // dialog as usual.
        return re;
    }
    private void installApp()
    {
        // Installs the file the DownloadManager reports from its download, returning quietly if
        // that file does not exist.
        if (manager != null)
        {
            File appFile = manager.getFile();
            if (!appFile.exists())
            {
                return;
            }
            // 跳转到系统的安装页面进行安装
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse("file://" + appFile.toString()),
                    "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }
}
