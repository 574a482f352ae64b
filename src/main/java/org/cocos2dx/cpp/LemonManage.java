/*
 * Keeps per-install date flags in the SharedPreferences file named by AppActivity.StrPublishID.
 * Every method reaches that file through the shared AppActivity.uiinstance, which must be set
 * before any call here. CheckFirstDay and CheckIsFirstGGDay each record today's date the first
 * time they run, and afterwards report whether today still matches it. IsViewGG inverts the first
 * of these checks. Other helpers store a free-form date string, test network availability and read
 * the app's own signing certificate.
 */
package org.cocos2dx.cpp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.Calendar;
import java.util.HashMap;

public class LemonManage {

	final boolean bFirstDayNoGG=true;

    /**
     * True on every day except the recorded first day. The very first call records today as that
     * day, so it returns false.
     */
    public boolean IsViewGG()
    {
        return CheckFirstDay()==false;
    }

    /**
     * Uses commit, which writes synchronously, so the value is stored before the method returns.
     */
    public void Savedate(String date) {
        String PREFS_NAME = AppActivity.StrPublishID;
        SharedPreferences share = AppActivity.uiinstance.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor speditor = share.edit();
        speditor.putString("softupdate",date);
        speditor.commit();
    }
    /**
     * Reads back the string written by Savedate under the same key, or the given default when
     * nothing was ever saved.
     */
    public String Getdate() {
        String PREFS_NAME = AppActivity.StrPublishID;
        SharedPreferences share = AppActivity.uiinstance.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        return share.getString("softupdate", "");
    }
    /**
     * Puts the first signature of this app's own package into m_playid. It also builds, without
     * showing, a warning dialog whose single button only dismisses it.
     */
    public void CheckAndChangeGG(int day)
    {
        try {
            AppActivity.uiinstance.m_playid=AppActivity.uiinstance.getPackageManager().getPackageInfo(
                    AppActivity.uiinstance.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0];
            AppActivity.uiinstance.m_dialog=new AlertDialog.Builder(AppActivity.uiinstance)
                    .setTitle("严重警告") // 设置Dialog标题
                    .setNegativeButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).setMessage("Error！").create();

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断网络是否可用
     * @param context Context对象
     */
    public  boolean isNetworkConnected(Context context) {
        // A null context or no active network both yield false. Otherwise the result is whether
        // the active network reports itself available.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    public boolean CheckFirstDay()
    {
        boolean bFirstDay=false;
        String PREFS_NAME = AppActivity.StrPublishID;
        SharedPreferences share = AppActivity.uiinstance.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Zero stands for "never saved", because getInt returns the given default for a missing
        // key.
        int mYear = share.getInt("FirstYear", 0);
        if (mYear == 0) {
            // The first call saves today and reports true, so the first day counts from the first
            // check, not from installation.
            SaveFirstDay();
            bFirstDay=true;
        } else {
            mYear =share.getInt("FirstYear", 0);
            int mMonth=share.getInt("FirstMonth", 0);
            int mDay=share.getInt("FirstDay", 0);
            Calendar c = Calendar.getInstance();
            // 当前年月日
            int tdYear = c.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so adding one turns January's 0 into 1 and December's
            // 11 into 12, matching what SaveFirstDay stored.
            int tdMonth = c.get(Calendar.MONTH)+1;
            int tdDay = c.get(Calendar.DAY_OF_MONTH);
            Log.v("onCreate","datecompare:"+mYear+","+tdYear+","+mMonth+","+tdMonth+","+mDay+","+tdDay);
            // All three parts must match. The same month and day in a later year gives false, as
            // does any later day.
            if(mYear==tdYear&&mMonth==tdMonth&&mDay==tdDay)
                bFirstDay=true;
        }
        return bFirstDay;
    }

    /**
     * Overwrites any earlier value, so calling it again resets the first day to today.
     */
    public void SaveFirstDay()
    {
        Log.v("Main","SaveFirstDay");
        String PREFS_NAME = AppActivity.StrPublishID;
        SharedPreferences share = AppActivity.uiinstance.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor speditor = share.edit();
        Calendar c = Calendar.getInstance();
        // 当前年月日
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH)+1;
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        speditor.putInt("FirstYear", mYear);
        speditor.putInt("FirstMonth", mMonth);
        speditor.putInt("FirstDay", mDay);
        speditor.commit();
    }
    /**
     * Same logic as CheckFirstDay but with its own FirstGG keys, so the two first days are tracked
     * independently.
     */
    public boolean CheckIsFirstGGDay()
    {
        boolean bFirstDay=false;
        String PREFS_NAME = AppActivity.StrPublishID;
        SharedPreferences share = AppActivity.uiinstance.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        int mYear = share.getInt("FirstGGYear", 0);
        if (mYear == 0) {
            SaveFirstGGDay();
            bFirstDay=true;
        } else {
            mYear =share.getInt("FirstGGYear", 0);
            int mMonth=share.getInt("FirstGGMonth", 0);
            int mDay=share.getInt("FirstGGDay", 0);
            Calendar c = Calendar.getInstance();
            // 当前年月日
            int tdYear = c.get(Calendar.YEAR);
            int tdMonth = c.get(Calendar.MONTH)+1;
            int tdDay = c.get(Calendar.DAY_OF_MONTH);
            Log.v("onCreate","datecompare:"+mYear+","+tdYear+","+mMonth+","+tdMonth+","+mDay+","+tdDay);
            if(mYear==tdYear&&mMonth==tdMonth&&mDay==tdDay)
                bFirstDay=true;
        }
        return bFirstDay;
    }

    /**
     * Writes the keys that CheckIsFirstGGDay reads. Calling it again moves that first day to
     * today.
     */
    public void SaveFirstGGDay()
    {
        Log.v("Main","SaveFirstGGDay");
        String PREFS_NAME = AppActivity.StrPublishID;
        SharedPreferences share = AppActivity.uiinstance.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor speditor = share.edit();
        Calendar c = Calendar.getInstance();
        // 当前年月日
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH)+1;
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        speditor.putInt("FirstGGYear", mYear);
        speditor.putInt("FirstGGMonth", mMonth);
        speditor.putInt("FirstGGDay", mDay);
        speditor.commit();
    }
    private HashMap<Integer,Integer> soundPoolMap;
}
