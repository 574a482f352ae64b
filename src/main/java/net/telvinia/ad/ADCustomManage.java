/*
 * Rotates one banner ad at a time among four ad SDKs (baidu, gdt, anwo, inmobi), picking a slot at
 * random on a timer with weights rate0 to rate3. The SDK classes are loaded by reflection.
 * checkADconfig downloads an XML config on a background task, and readXML turns it into ConfigBean
 * entries. localconfig then merges those entries with values saved in SharedPreferences and sets
 * the static IDs, rates and interval. initAD builds each SDK's view and a dynamic-proxy listener
 * for it. After that the static runnable on handlerTime calls PercentageRandom and InitAD, then
 * reposts itself every interval milliseconds. SDK callbacks become uihandler messages, which move
 * the loaded view into bannerContainer and post runadd to overlay the close icon. setManageInit
 * and onListen must run before checkADconfig, because the config task, the view constructors and
 * the message handling all read mainUI, the containers and listen.
 */
package net.telvinia.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The static runnables reach instance state only through getInstance, so an object made directly
 * with new is never driven by the rotation timer.
 */
@SuppressWarnings("deprecation")
public class ADCustomManage {

	/**
	 * Created lazily by getInstance and then reused for every later call.
	 */
	public static ADCustomManage adCustomManage = null;

	/**
	 * Milliseconds between rotations, kept as a string and parsed with Long.parseLong each time
	 * runnable reposts itself; localconfig replaces it from the XML or from SharedPreferences, and
	 * a value parseLong rejects throws before the repost, ending the rotation chain.
	 */
	public static String interval = "60000";
	public static String configTime = "2017-12-13 16:00:05";

	/**
	 * Filled by localconfig; initClassload_baidu passes the APPID to the static setAppSid and
	 * loadAdBaidu passes the PLACEID to each new AdView.
	 */
	public static String baiduAPPID = "";
	public static String baiduPLACEID = "";

	/**
	 * Both passed to the BannerView constructor in loadAdGdt.
	 */
	public static String gdtAPPID = "";
	public static String gdtPLACEID = "";

	/**
	 * The anwo slot has only an app id, passed as the string argument of the AdwoAdView
	 * constructor.
	 */
	public static String anwoAPPID = "";

	/**
	 * The APPID goes to InMobiSdk.init; the PLACEID is parsed with Long.parseLong in loadAdInmobi,
	 * so it must be a decimal number or that load fails.
	 */
	public static String inmobiAPPID = "";
	public static String inmobiPLACEID = "";

	/**
	 * Weights for slots 1 to 4 in PercentageRandom, read as consecutive bands of [0,1);
	 * distribution sets a slot's weight to 0.0 when its SDK fails to load and rescales the rest.
	 */
	public static double rate0 = 0.25;
	public static double rate1 = 0.25;
	public static double rate2 = 0.25;
	public static double rate3 = 0.25;

	public static String updatexml = "";
	
	/**
	 * Per-slot counts of how often runnable picked each slot, shown only in the log and reset by
	 * destroyAD.
	 */
	public static int b_num = 0;
	public static int g_num = 0;
	public static int a_num = 0;
	public static int i_num = 0;
	/**
	 * Written by checkAD on its worker thread and read by onPostExecute on the main thread; it
	 * stays null until readXML first returns.
	 */
	List<ConfigBean> configBeanlist;

	/**
	 * Context used for the SDK constructors, SharedPreferences and display metrics; set by
	 * setManageInit.
	 */
	public Context mainUI;
	/**
	 * Visible container; the baidu view is added here at once, and the other views are moved here
	 * from the preload container when their SDK reports a received ad.
	 */
	public ViewGroup bannerContainer;
	/**
	 * Hidden container where gdt, anwo and inmobi views load before they are shown, so a slot that
	 * never receives an ad does not replace the banner on screen.
	 */
	public ViewGroup bannerContainer_preload;
	/**
	 * Which slot's view is currently in bannerContainer; InitAD compares against it so a slot that
	 * is already showing is not added again.
	 */
	public enum AdShowType {
		baidu, gdt, anwo, inmobi, none
	}
	public AdShowType ADType;
	/**
	 * WRAP_CONTENT params pinned to the parent's top centre, shared by the baidu and gdt views.
	 */
	RelativeLayout.LayoutParams rllp;
	/**
	 * Params for the anwo view, rebuilt on every loadAdAnwo.
	 */
	RelativeLayout.LayoutParams params;
	/**
	 * Fixed 320 by 50 dp size converted to pixels in loadAdInmobi.
	 */
	RelativeLayout.LayoutParams inmobibannerLayoutParams;
	/**
	 * Params for the close icon; runadd adds ALIGN_RIGHT and ALIGN_TOP rules against the shown
	 * view's id, and since addRule replaces an earlier anchor for the same verb, only the latest
	 * view id stays in effect.
	 */
	RelativeLayout.LayoutParams exitParams;

	/**
	 * winW and winH come from the display metrics; width is their smaller side and height is 3/20
	 * of it (1080 by 1920 gives 1080 and 162), and loadAdInmobi later overwrites both with its
	 * pixel banner size.
	 */
	int winW;
	int winH;
	int width;
	int height;

	/**
	 * Close button laid over the shown ad; tapping it calls listen.onClose.
	 */
	ImageView iconImageView;
	ADCustomListen listen;

	// 定时广告部分
	Message message = new Message();

	/**
	 * Per-slot flags: 0 lets the next onAdReceived send a "received" message, and callback then
	 * sets the flag to 1; InitAD resets it to 0 each time the slot is chosen, so each rotation
	 * reports at most one receipt per SDK.
	 */
	public int baidufirst = 0;
	public int gdtfirst = 0;
	public int anwofirst = 0;
	public int inmobifirst = 0;

	/**
	 * A Handler built with the no-argument constructor binds to the looper of the thread creating
	 * the instance, which is the thread first calling getInstance.
	 */
	public final Handler delayadd = new Handler();

	// 1-4：对应广告已收到并显示；5-8：立即重新调度轮播；9：点击；10：关闭
	Handler uihandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ADLogger.e("uihandler", "收到消息通知" + msg.arg1);
			try {
				// Case 1 only records the type, because addAD_baiduView already put the baidu view
				// into bannerContainer. Cases 2 to 4 first clear the preload container, because a
				// view that still has a parent cannot be added to another ViewGroup.
				switch (msg.arg1) {
				case 1:
					setADType(AdShowType.baidu);
					// The close icon is placed 1.5 s later by runadd, which aligns it to the view
					// that has just been shown.
					delayadd.postDelayed(runadd, 1500);
					listen.onReceiveAd();
					break;
				case 2:
					bannerContainer_preload.removeAllViews();
					bannerContainer.removeAllViews();
					bannerContainer.addView(getLoadview_gdt());
					setADType(AdShowType.gdt);
					delayadd.postDelayed(runadd, 1500);
					listen.onReceiveAd();
					break;
				case 3:
					bannerContainer_preload.removeAllViews();
					bannerContainer.removeAllViews();
					bannerContainer.addView(getLoadview_anwo());
					setADType(AdShowType.anwo);
					delayadd.postDelayed(runadd, 1500);
					listen.onReceiveAd();
					break;
				case 4:
					bannerContainer_preload.removeAllViews();
					bannerContainer.removeAllViews();
					bannerContainer.addView(getLoadview_inmobi());
					setADType(AdShowType.inmobi);
					delayadd.postDelayed(runadd, 1500);
					listen.onReceiveAd();
					break;
				case 5:
				case 6:
				case 7:
				case 8:
					// Removing the pending run before posting keeps a single rotation chain;
					// without it a failure would start a second chain next to the scheduled one.
					handlerTime.removeCallbacks(runnable);
					handlerTime.post(runnable);
					break;
				case 9:
					listen.onClick();
					break;
				case 10:
					listen.onClose();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				// Any exception here, such as listen still being null because onListen was never
				// called, is logged and the message is dropped.
				e.printStackTrace();
				ADLogger.e("uihandler", "异常："+e.getMessage());
			}
		}
	};
	
	/****************************************百度****************************************/
	// view==============
	Class baidu_view_class_load = null;
	Class baidu_Listener_class_load = null;
	/**
	 * Raw SDK view object; loadview_baidu_ad holds the same object cast to RelativeLayout.
	 * baiduDestroy sets it back to null, so the next InitAD(1) builds a new view.
	 */
	Object loadview_baidu = null;
	/**
	 * One-element argument array for setListener, holding the shared listener proxy.
	 */
	Object[] baidu_mObj = null;
	Class[] baidu_classcallback = null;
	/**
	 * A single proxy serves every AdView that loadAdBaidu creates, so all of them report through
	 * baiduCallBackHandler.
	 */
	Object baidu_proxymObj = null;
	BaiduCallBackHandler baiduCallBackHandler = null;

	Method baidu_method_setAappSid = null;
	Method baidu_mMethod_setListener = null;
	Constructor baidu_Constructor = null;
	RelativeLayout loadview_baidu_ad = null;
	/****************************************百度****************************************/

	/****************************************广点通****************************************/
	// view==============
	Class gdt_BannerView_class_load = null;
	Class gdt_aDSize_class_load = null;
	/**
	 * Parameter list of the constructor chosen in initClassload_gdt, later used to look up
	 * gdt_Constructor.
	 */
	Class[] gdt_parameterTypes = null;
	Class<?> gdt_BannerADListener_class_load = null;
	Object loadview_gdt = null;
	GdtCallBackHandler gdtCallBackHandler = null;
	/**
	 * Listener proxy reused by every BannerView built in loadAdGdt.
	 */
	Object gdt_ProxymObj = null;
	Class[] classgdtCallback = null;
	Object[] gdt_ProxymObj_Object = null;
	Method gdt_mMethod_setADListener = null;
	Method gdt_m1_loadAD = null;
	Object[] gdt_paramValues = new Object[] {};
	Constructor gdt_Constructor = null;
	FrameLayout loadview_gdt_ad = null;
	/****************************************广点通****************************************/

	/****************************************安沃****************************************/
	// view==============
	Class ErrorCodeanwo = null;
	Method getErrorCode = null;
	Class anwo_AdwoAdView_class_load = null;
	Class<?> anwo_AdListener_class_load = null;
	/**
	 * Raw AdwoAdView object, dropped by anwoDestroy so that InitAD(3) builds a new one.
	 */
	Object loadview_anwo = null;
	AnwoCallBackHandler anwoCallBackHandler = null;
	Class[] anwo_mCallback = null;
	Object anwo_ProxymObj = null;
	Object[] anwo_mObj_Object = null;
	Method anwo_mMethod_setListener = null;
	Constructor anwo_constructor = null;
	RelativeLayout loadview_anwo_ad = null;
	/****************************************安沃****************************************/

	/****************************************inmobi****************************************/
	// view==============
	Class inmobi_InMobiSdk_class_load = null;
	Class inmobi_InMobiBanner_class_load = null;
	Class<?> inmobi_BannerAdListener_class_load = null;
	/**
	 * Value returned by the reflective InMobiSdk.init call.
	 */
	Object obj_inmobisdk = null;
	Object loadview_inmobi = null;
	InmobiCallBackHandler inmobiCallBackHandler = null;
	Class[] inmobi_Callback = null;
	/**
	 * Signature {int.class} used to look up setRefreshInterval; initClassload_inmobi must set it
	 * before it calls loadAdInmobi.
	 */
	Class[] inmobi_Callback_int = null;
	Object[] inmobi_mObj = null;
	Object inmobi_proxymObj = null;
	Method inmobi_con_init = null;
	Method inmobi_mMethod_setListener = null;
	Method inmobi_mMethod_setRefreshInterval = null;
	/**
	 * Reflective handle to the banner's no-argument load, called on the current inmobi view by
	 * loadAdInmobi and addAD_inmobiView.
	 */
	Method inmobi_m1_load = null;
	Class[] initclass = null;
	Constructor inmobi_Constructor;
	/**
	 * Instance made with newInstance, used as the target of init.
	 */
	Object InMobiSdk_instance = null;
	RelativeLayout loadview_inmobi_ad = null;

	/****************************************inmobi****************************************/

	// 检查配置
	public String appinfo = "";
	/**
	 * Appended to the config URL after the package-name path segment.
	 */
	public String urlfilename = "configAD.xml";
	/**
	 * Base of the config URL; checkAD requests this base, then the package name, a slash and
	 * urlfilename, so the package com.a.b fetches com.a.b/configAD.xml under this base.
	 */
	public String updataurlapk = "http://config.example/update/";// 广告配置地址
	/**
	 * Text of the updatetime element, compared as a string with the saved configtime to decide
	 * whether the downloaded config replaces the saved one.
	 */
	public String updatetime_url = "";
	public String interval_url = "";
	/**
	 * Text of the adstate element; it is stored only when the downloaded config is newer than the
	 * saved one.
	 */
	public String adstate = "";
	PinyinTool tool = new PinyinTool();
	/**
	 * Set at the end of initAD; once true, checkADconfig skips the download and only restarts the
	 * rotation.
	 */
	public boolean Isinit = false;
	
	/**
	 * Lays the close icon over the shown ad. The icon is removed first because adding a view that
	 * already has a parent throws. The shown view then gets id 1001 to 1004 so that exitParams can
	 * anchor to it.
	 */
	public static final Runnable runadd = new Runnable() {
		@Override
		public void run() {
			// A null view from a slot whose load failed throws here; the error is logged and no
			// icon is placed.
			try {
			ADCustomManage.getInstance().bannerContainer
					.removeView(ADCustomManage.getInstance().iconImageView);
			if (ADCustomManage.getInstance().getADType() == AdShowType.baidu) {
				ADCustomManage.getInstance().getLoadview_baidu()
						.setId(1001);
				ADCustomManage.getInstance().exitParams.addRule(
						RelativeLayout.ALIGN_RIGHT, 1001);
				ADCustomManage.getInstance().exitParams.addRule(
						RelativeLayout.ALIGN_TOP, 1001);
				ADCustomManage.getInstance().bannerContainer.addView(
						ADCustomManage.getInstance().iconImageView,
						ADCustomManage.getInstance().exitParams);
			}
			if (ADCustomManage.getInstance().getADType() == AdShowType.gdt) {
				ADCustomManage.getInstance().getLoadview_gdt().setId(1002);
				ADCustomManage.getInstance().exitParams.addRule(
						RelativeLayout.ALIGN_RIGHT, 1002);
				ADCustomManage.getInstance().exitParams.addRule(
						RelativeLayout.ALIGN_TOP, 1002);
				ADCustomManage.getInstance().bannerContainer.addView(
						ADCustomManage.getInstance().iconImageView,
						ADCustomManage.getInstance().exitParams);
			}
			if (ADCustomManage.getInstance().getADType() == AdShowType.anwo) {

				ADCustomManage.getInstance().getLoadview_anwo().setId(1003);
				ADCustomManage.getInstance().exitParams.addRule(
						RelativeLayout.ALIGN_RIGHT, 1003);
				ADCustomManage.getInstance().exitParams.addRule(
						RelativeLayout.ALIGN_TOP, 1003);
				ADCustomManage.getInstance().bannerContainer.addView(ADCustomManage.getInstance().iconImageView,
								ADCustomManage.getInstance().exitParams);
			}
			if (ADCustomManage.getInstance().getADType() == AdShowType.inmobi) {
				ADCustomManage.getInstance().getLoadview_inmobi().setId(1004);
				ADCustomManage.getInstance().exitParams.addRule(
						RelativeLayout.ALIGN_RIGHT, 1004);
				ADCustomManage.getInstance().exitParams.addRule(
						RelativeLayout.ALIGN_TOP, 1004);
				ADCustomManage.getInstance().bannerContainer.addView(
						ADCustomManage.getInstance().iconImageView,
						ADCustomManage.getInstance().exitParams);
			}
			} catch (Exception e) {
				ADLogger.e("runadd", "异常："+e.getMessage());
			}
		}
	};
	
	/**
	 * Static Handler created when the class is initialised, bound to that thread's looper; it
	 * carries the rotation runnable.
	 */
	public static final Handler handlerTime = new Handler();

	/**
	 * One rotation step: picks a slot, lets InitAD show it, counts the pick and reposts itself
	 * after interval milliseconds.
	 */
	public static final Runnable runnable = new Runnable() {
		public void run() {
			try{
			// Returns a value from 1 to 4; the default branch below is not reached with the
			// current PercentageRandom.
			int randnum = ADCustomManage.getInstance().PercentageRandom();
			ADLogger.e("runnable", "根据概率随机=="+randnum);
			ADLogger.e("runnable", "百度="+b_num+"次");
			ADLogger.e("runnable", "广点通="+g_num+"次");
			ADLogger.e("runnable", "安沃="+a_num+"次");
			ADLogger.e("runnable", "inmobi="+i_num+"次");
			switch (randnum) {
			case 1:
				ADCustomManage.getInstance().InitAD(1);
				b_num++;
				break;
			case 2:
				ADCustomManage.getInstance().InitAD(2);
				g_num++;
				break;
			case 3:
				ADCustomManage.getInstance().InitAD(3);
				a_num++;
				break;
			case 4:
				ADCustomManage.getInstance().InitAD(4);
				i_num++;
				break;
			default:
				break;
			}
			System.gc();
			// The repost is the last step in the try, so an exception earlier in the step also
			// ends the rotation chain.
			handlerTime.postDelayed(runnable, Long.parseLong(interval));
			} catch (Exception e) {
				ADLogger.e("Runnable", "异常："+e.getMessage());
			}
		}
	};

	public static ADCustomManage getInstance() {
		if (adCustomManage == null) {
			adCustomManage = new ADCustomManage();
		}
		return adCustomManage;

	}

	/**
	 * Stores the context and the two containers and sizes the banner and close-icon layouts. It
	 * must run before checkADconfig, initAD or any InitAD call, because all of them read these
	 * fields.
	 */
	public void setManageInit(Context customActivty, ViewGroup yourView, ViewGroup preLoadView) {

		mainUI = customActivty;
		bannerContainer = yourView;
		bannerContainer_preload = preLoadView;

		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) mainUI.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(dm);
		winW = dm.widthPixels;
		winH = dm.heightPixels;
		// The smaller screen side is used so the result does not depend on orientation.
		width = Math.min(winW, winH);
		height = width * 3 / 20;
		rllp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		rllp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rllp.addRule(RelativeLayout.CENTER_HORIZONTAL);

		// Starting from none makes the first InitAD for any slot count as a change of slot.
		setADType(AdShowType.none);
		iconImageView = new ImageView(customActivty);
		iconImageView.setImageResource(R.drawable.close);
		exitParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The close tap goes straight to the host's listener and does not remove the ad.
		iconImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listen.onClose();
			}
		});

		// The params are FrameLayout params, so the parent of preLoadView is expected to be a
		// FrameLayout.
		FrameLayout.LayoutParams frameLayout = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// INVISIBLE, unlike GONE, still measures and lays out children, so SDK views hosted here
		// get a size while hidden.
		bannerContainer_preload.setVisibility(View.INVISIBLE);
		bannerContainer_preload.setLayoutParams(frameLayout);
	}

	/**
	 * Logs the current config and then sets up the four SDKs one after another. Each
	 * initClassload_* catches its own failure and calls distribution to zero that slot's weight,
	 * so a missing SDK does not block the others. Isinit becomes true even when every SDK fails.
	 */
	public void initAD() {

		ADLogger.e("initAD", "配置：baiduAPPID=" + baiduAPPID + ","
				+ "baiduPLACEID=" + baiduPLACEID + "," + "baiduRATIO=" + rate0
				+ "\n");

		ADLogger.e("initAD", "配置：gdtAPPID=" + gdtAPPID + "," + "gdtPLACEID="
				+ gdtPLACEID + "," + "gdtRATIO=" + rate1 + "\n");

		ADLogger.e("initAD", "配置：anwoAPPID=" + anwoAPPID + ","
				+ "anwoRATIO=" + rate2+"\n");

		ADLogger.e("initAD", "配置：inmobiAPPID=" + inmobiAPPID + ","
				+ "inmobiPLACEID=" + inmobiPLACEID + "," + "inmobiRATIO="
				+ rate3 + "\n");

		initClassload_baidu();
		initClassload_gdt();
		initClassload_anwo();
		initClassload_inmobi();
		
		Isinit=true;
	}

	/**
	 * Walks cumulative bands of one Math.random draw: with four weights of 0.25, a draw of 0.6
	 * fails the first two bands and lands in the third, giving 3. A draw on a boundary goes to the
	 * lower slot because the earlier branch is tested first. A draw above the weight sum matches
	 * no band and keeps the initial 1; for example, weights 0.33 + 0.33 + 0.33 + 0 with a draw of
	 * 0.995 give 1.
	 */
	public int PercentageRandom() {
		int res = 1;
		double randomNumber = Math.random();
		if (randomNumber >= 0 && randomNumber <= rate0) {
			res = 1;
		} else if (randomNumber >= rate0 && randomNumber <= rate0 + rate1) {
			res = 2;
		} else if (randomNumber >= rate0 + rate1
				&& randomNumber <= rate0 + rate1 + rate2) {
			res = 3;
		} else if (randomNumber >= rate0 + rate1 + rate2
				&& randomNumber <= rate0 + rate1 + rate2 + rate3) {
			res = 4;
		}
		return res;
	}

	/**
	 * Shows the chosen slot. The first flag is reset so a new receipt is reported, and the view is
	 * built if it has been dropped. Baidu replaces everything in bannerContainer at once, while
	 * gdt, anwo and inmobi load into the preload container and are moved across only when
	 * uihandler gets their receipt message. If the slot is already the shown type, nothing is
	 * added.
	 */
	public void InitAD(int adnum) {
			ADLogger.e("InitAD", "根据随机数加载广告到界面=" + adnum);
			ADLogger.e("InitAD", "已经展示的广告类型=" + getInstance().getADType());
			switch (adnum) {
			case 1:
				try {
					ADLogger.e("InitAD", "loadview_baidu="+loadview_baidu);
					baidufirst = 0;
					// A non-null reference reuses the existing view instead of building a new one;
					// loadAdBaidu runs only after baiduDestroy has cleared it.
					if (loadview_baidu != null) {
						if (getInstance().getADType() != AdShowType.baidu) {
							// Clearing bannerContainer also removes the close icon, which runadd
							// adds again after the baidu receipt.
							bannerContainer.removeAllViews();
							addAD_baiduView();
						}
					} else {
						loadAdBaidu();
						if (getInstance().getADType() != AdShowType.baidu) {
							bannerContainer.removeAllViews();
							addAD_baiduView();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					ADLogger.e("Exception", "异常："+e.getMessage());
				}
				break;
			case 2:
				try {
					ADLogger.e("InitAD", "loadview_gdt="+loadview_gdt);
					gdtfirst = 0;
					if (loadview_gdt != null) {
						if (getInstance().getADType() != AdShowType.gdt) {
							// Only the preload container is cleared, so the ad on screen stays
							// until the gdt receipt arrives.
							bannerContainer_preload.removeAllViews();
							addAD_gdtView();
						}
					} else {
						loadAdGdt();
						if (getInstance().getADType() != AdShowType.gdt) {
							bannerContainer_preload.removeAllViews();
							addAD_gdtView();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					ADLogger.e("Exception", "异常："+e.getMessage());
				}
				break;
			case 3:
				try {
					ADLogger.e("InitAD", "loadview_anwo="+loadview_anwo);
					anwofirst = 0;
					if (loadview_anwo != null) {
						if (getInstance().getADType() != AdShowType.anwo) {
							bannerContainer_preload.removeAllViews();
							addAD_anwoView();
						}
					} else {
						loadAdAnwo();
						if (getInstance().getADType() != AdShowType.anwo) {
							bannerContainer_preload.removeAllViews();
							addAD_anwoView();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					ADLogger.e("Exception", "异常："+e.getMessage());
				}
				break;
			case 4:
				try {
					ADLogger.e("InitAD", "loadview_inmobi="+loadview_inmobi);
					inmobifirst = 0;
					if (loadview_inmobi != null) {
						if (getInstance().getADType() != AdShowType.inmobi) {
							bannerContainer_preload.removeAllViews();
							addAD_inmobiView();
						}
					} else {
						loadAdInmobi();
						if (getInstance().getADType() != AdShowType.inmobi) {
							bannerContainer_preload.removeAllViews();
							addAD_inmobiView();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					ADLogger.e("Exception", "异常："+e.getMessage());
				}
				break;
			default:
				break;
			}
	}

	/**
	 * Must be set before any SDK callback reaches uihandler, because every message case and the
	 * close icon call it.
	 */
	public void onListen(ADCustomListen onlisten) {
		listen = onlisten;

	}
	
	public RelativeLayout getLoadview_baidu() {
		return loadview_baidu_ad;
	}

	/****************************************百度****************************************/

	public void initClassload_baidu() {
		// Resolves the SDK classes by name, so an app built without this SDK throws here and the
		// catch calls distribution(0). setAppSid is called with the class as target, and
		// Method.invoke ignores the target when the method is static.
		try {
			baidu_view_class_load = Class
					.forName("com.baidu.mobads.AdView");

			baidu_Listener_class_load = Class
					.forName("com.baidu.mobads.AdViewListener");

			baidu_method_setAappSid = baidu_view_class_load
					.getDeclaredMethod("setAppSid", Context.class,
							String.class);
			baidu_method_setAappSid.invoke(baidu_view_class_load, mainUI,
					baiduAPPID);

			Class[] classParam = { Context.class, String.class };
			baidu_Constructor = baidu_view_class_load.getConstructor(classParam);
			baiduCallBackHandler = new BaiduCallBackHandler();
			baidu_classcallback = new Class[1];
			baidu_classcallback[0] = baidu_Listener_class_load;
			baidu_proxymObj = Proxy.newProxyInstance(
					baidu_view_class_load.getClassLoader(),
					baidu_classcallback, baiduCallBackHandler);
			baidu_mObj = new Object[1];
			baidu_mObj[0] = baidu_proxymObj;

			// Builds the first view now, so InitAD(1) can reuse it.
			loadAdBaidu();

		} catch (Exception e) {
			distribution(0);
			ADLogger.e("initClassload_baidu", "异常："+e.getMessage());
		}
	}

	/**
	 * Builds a fresh AdView with the placement id and attaches the shared proxy listener. Any
	 * failure, including a ClassCastException if the view is not a RelativeLayout, is only logged.
	 */
	public void loadAdBaidu() {
		try {

			loadview_baidu = baidu_Constructor.newInstance(mainUI, baiduPLACEID);
			baidu_mMethod_setListener = baidu_view_class_load.getDeclaredMethod(
					"setListener", baidu_classcallback);
			baidu_mMethod_setListener.invoke(loadview_baidu, baidu_mObj);
			loadview_baidu_ad = (RelativeLayout) loadview_baidu;
		} catch (Exception e) {
			ADLogger.e("loadAdBaidu", e.getMessage());
		}
	}

	/**
	 * Throws if the view is null or still attached elsewhere; InitAD's catch logs the error.
	 */
	public void addAD_baiduView() {
			bannerContainer.addView(loadview_baidu_ad, rllp);
	}

	/**
	 * Calls the SDK's destroy and then drops the references so InitAD rebuilds the view;
	 * loadview_baidu_ad still points at the old view.
	 */
	public void baiduDestroy() {
		try {
			if (loadview_baidu != null) {
				Method m1 = baidu_view_class_load.getDeclaredMethod("destroy");
				m1.invoke(loadview_baidu);
			}
			loadview_baidu = null;
			baidu_mMethod_setListener = null;

		} catch (Exception e) {
			ADLogger.e("baiduDestroy", e.getMessage());
		}
	}

	/****************************************百度****************************************/

	public FrameLayout getLoadview_gdt() {
		return loadview_gdt_ad;
	}

	/****************************************广点通****************************************/

	public void initClassload_gdt() {
		// Resolves the BannerView classes and picks its constructor. It then creates the listener
		// proxy and builds the first view, and any failure zeroes the gdt weight through
		// distribution(1).
		try {
			gdt_BannerView_class_load = Class.forName("com.qq.e.ads.banner.BannerView");
			gdt_aDSize_class_load = Class.forName("com.qq.e.ads.banner.ADSize");
			gdt_BannerADListener_class_load = Class.forName("com.qq.e.ads.banner.BannerADListener");

			// 获得该类声明的所有构造方法，取最后一个的参数列表
			Constructor[] cons = gdt_BannerView_class_load.getDeclaredConstructors();
			// Leaves the parameter types of whichever constructor comes last in the array.
			// getDeclaredConstructors returns them in no set order, and loadAdGdt passes four
			// arguments, so the chosen constructor has to take four.
			for (int j = 0; j < cons.length; j++) {
				Constructor con = cons[j];
				// 得到构造方法的参数列表
				gdt_parameterTypes = con.getParameterTypes();
			}
			// 构造方法的参数列表类型
			gdt_Constructor = gdt_BannerView_class_load
					.getConstructor(gdt_parameterTypes);

			gdtCallBackHandler = new GdtCallBackHandler();
			classgdtCallback = new Class[1];
			classgdtCallback[0] = gdt_BannerADListener_class_load;
			gdt_ProxymObj = Proxy.newProxyInstance(
					gdt_BannerView_class_load.getClassLoader(),
					classgdtCallback, gdtCallBackHandler);
			gdt_ProxymObj_Object = new Object[1];
			gdt_ProxymObj_Object[0] = gdt_ProxymObj;
			// Builds the first view now, so InitAD(2) can reuse it.
			loadAdGdt();

		} catch (Exception e) {
			distribution(1);
			ADLogger.e("initClassload_gdt", "异常："+e.getMessage());
		}
	}

	/**
	 * The constructor receives the context, a null second argument, the app id and the placement
	 * id; failures are only logged and leave the earlier view fields in place.
	 */
	public void loadAdGdt() {
		try {
			loadview_gdt = gdt_Constructor.newInstance(mainUI, null, gdtAPPID,
					gdtPLACEID);
			gdt_mMethod_setADListener = gdt_BannerView_class_load
					.getDeclaredMethod("setADListener", classgdtCallback);
			gdt_mMethod_setADListener.invoke(loadview_gdt,
					gdt_ProxymObj_Object);

			loadview_gdt_ad = (FrameLayout) loadview_gdt;

		} catch (Exception e) {
			ADLogger.e("loadAdGdt", e.getMessage());
		}
	}

	/**
	 * Attaches the view to the hidden container and then starts the SDK request with loadAD; the
	 * outcome returns through the proxy as message 2 or 6.
	 */
	public void addAD_gdtView() {
		try {
			bannerContainer_preload.addView(loadview_gdt_ad, rllp);
			gdt_m1_loadAD = gdt_BannerView_class_load.getDeclaredMethod("loadAD");
			gdt_m1_loadAD.invoke(loadview_gdt);
		} catch (Exception e) {
			ADLogger.e("loadAdGdt", e.getMessage());
		}
	}

	/**
	 * Calls the SDK's destroy and then clears the view and method references so the next InitAD(2)
	 * rebuilds them.
	 */
	public void gdtDestroy() {
		try {
			if (loadview_gdt != null) {
				Method m1 = gdt_BannerView_class_load
						.getDeclaredMethod("destroy");
				m1.invoke(loadview_gdt);
			}
			loadview_gdt = null;
			gdt_mMethod_setADListener = null;
			gdt_m1_loadAD = null;

		} catch (Exception e) {
			ADLogger.e("gdtDestroy", e.getMessage());
		}
	}

	/****************************************广点通****************************************/

	public RelativeLayout getLoadview_anwo() {
		return loadview_anwo_ad;
	}

	/****************************************安沃****************************************/

	public void initClassload_anwo() {
		// The ErrorCode lookup comes first, so if that class or its getErrorCode method is
		// missing, the whole anwo setup fails and distribution(2) drops the slot.
		try {
			ErrorCodeanwo = Class.forName("com.sixth.adwoad.ErrorCode");
			getErrorCode = ErrorCodeanwo.getDeclaredMethod("getErrorCode");

			anwo_AdwoAdView_class_load = Class
					.forName("com.sixth.adwoad.AdwoAdView");
			
			anwo_AdListener_class_load = Class
					.forName("com.sixth.adwoad.AdListener");

			// Constructor signature (Context, String, boolean, int), matching the four arguments
			// passed in loadAdAnwo.
			Class[] classParam = { Context.class, String.class, boolean.class,
					int.class };
			anwo_constructor = anwo_AdwoAdView_class_load
					.getConstructor(classParam);
			anwoCallBackHandler = new AnwoCallBackHandler();
			anwo_mCallback = new Class[1];
			anwo_mCallback[0] = anwo_AdListener_class_load;
			anwo_ProxymObj = Proxy.newProxyInstance(
					anwo_AdwoAdView_class_load.getClassLoader(), anwo_mCallback,
					anwoCallBackHandler);
			anwo_mObj_Object = new Object[1];
			anwo_mObj_Object[0] = anwo_ProxymObj;
			loadAdAnwo();

		} catch (Exception e) {
			distribution(2);
			ADLogger.e("initClassload_anwo", "异常："+e.getMessage());
		}
	}

	/**
	 * Builds a fresh AdwoAdView, attaches the shared proxy and rebuilds the horizontally centred
	 * params used by addAD_anwoView.
	 */
	public void loadAdAnwo() {
		try {
			loadview_anwo = anwo_constructor.newInstance(mainUI, anwoAPPID,
					false, 20);
			anwo_mMethod_setListener = anwo_AdwoAdView_class_load
					.getDeclaredMethod("setListener", anwo_mCallback);
			anwo_mMethod_setListener.invoke(loadview_anwo, anwo_mObj_Object);

			params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			
			loadview_anwo_ad = (RelativeLayout) loadview_anwo;
		} catch (Exception e) {
			ADLogger.e("loadAdAnwo", e.getMessage());
		}
	}

	/**
	 * No try here, so a failed addView reaches InitAD's catch.
	 */
	public void addAD_anwoView() {
		bannerContainer_preload.addView(loadview_anwo_ad, params);
	}

	/**
	 * Only drops references, without calling into the SDK; the next InitAD(3) builds a new view.
	 */
	public void anwoDestroy() {
		loadview_anwo = null;
		anwo_mMethod_setListener = null;

	}

	/****************************************安沃****************************************/

	/****************************************inmobi****************************************/
	public RelativeLayout getLoadview_inmobi() {
		return loadview_inmobi_ad;
	}

	public void initClassload_inmobi() {
		// Initialises the SDK, resolves the banner class, constructor, listener proxy and load
		// method, and then builds the first banner. Any failure zeroes the inmobi weight through
		// distribution(3).
		try {
			inmobi_InMobiSdk_class_load = Class
					.forName("com.inmobi.sdk.InMobiSdk");
			// newInstance needs an accessible no-argument constructor; otherwise it throws and the
			// slot is dropped.
			InMobiSdk_instance = inmobi_InMobiSdk_class_load.newInstance();
			inmobi_InMobiBanner_class_load = Class
					.forName("com.inmobi.ads.InMobiBanner");
			inmobi_BannerAdListener_class_load = Class
					.forName("com.inmobi.ads.InMobiBanner$BannerAdListener");

			initclass = new Class[] { Context.class, String.class };
			inmobi_con_init = inmobi_InMobiSdk_class_load.getDeclaredMethod(
					"init", initclass);

			Class[] classParamview = { Context.class, long.class };
			inmobi_Constructor = inmobi_InMobiBanner_class_load
					.getConstructor(classParamview);

			inmobiCallBackHandler = new InmobiCallBackHandler();
			inmobi_Callback = new Class[1];
			inmobi_Callback[0] = inmobi_BannerAdListener_class_load;
			inmobi_proxymObj = Proxy.newProxyInstance(
					inmobi_InMobiBanner_class_load.getClassLoader(),
					inmobi_Callback, inmobiCallBackHandler);
			inmobi_mObj = new Object[1];
			inmobi_mObj[0] = inmobi_proxymObj;
			inmobi_m1_load = inmobi_InMobiBanner_class_load
					.getDeclaredMethod("load");

			// init must run before banners are created below; it receives the context and the app
			// id.
			obj_inmobisdk = inmobi_con_init.invoke(InMobiSdk_instance, mainUI,
					inmobiAPPID);

			inmobi_Callback_int = new Class[1];
			inmobi_Callback_int[0] = int.class;
			loadAdInmobi();

		} catch (Exception e) {
			distribution(3);
			ADLogger.e("initClassload_inmobi", "异常："+e.getMessage());
		}
	}

	/**
	 * Builds a banner for the numeric placement id, attaches the shared proxy, sets a refresh
	 * interval of 30 and sizes the params. For example, 320 by 50 dp at density 2.0 gives 640 by
	 * 100 px. It starts a load here, and addAD_inmobiView starts another.
	 */
	public void loadAdInmobi() {
		try {
			loadview_inmobi = inmobi_Constructor.newInstance(mainUI, Long.parseLong(inmobiPLACEID));
			inmobi_mMethod_setListener = inmobi_InMobiBanner_class_load
					.getDeclaredMethod("setListener", inmobi_Callback);
			inmobi_mMethod_setListener
					.invoke(loadview_inmobi, inmobi_mObj);

			inmobi_mMethod_setRefreshInterval = inmobi_InMobiBanner_class_load.
			getDeclaredMethod("setRefreshInterval", inmobi_Callback_int);
			inmobi_mMethod_setRefreshInterval.invoke(loadview_inmobi, 30);

			// These reuse the width and height fields, replacing the values from setManageInit.
			width = toPixelUnits(320);
			height = toPixelUnits(50);
			inmobibannerLayoutParams = new RelativeLayout.LayoutParams(width, height);
			inmobibannerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			inmobibannerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			inmobi_m1_load.invoke(loadview_inmobi);

			loadview_inmobi_ad = (RelativeLayout) loadview_inmobi;
			
		} catch (Exception e) {
			ADLogger.e("loadAdInmobi", e.getMessage());
		}
	}

	/**
	 * Attaches the banner to the hidden container and requests an ad; the receipt returns as
	 * message 4.
	 */
	public void addAD_inmobiView() {
		try {
			bannerContainer_preload.addView(loadview_inmobi_ad, inmobibannerLayoutParams);
			inmobi_m1_load.invoke(loadview_inmobi);
		} catch (Exception e) {
			ADLogger.e("addAD_inmobiView", "异常："+e.getMessage());
		}
	}
	
	/**
	 * Only drops references; no SDK call is made.
	 */
	public void inmobiDestroy() {
		obj_inmobisdk = null;
		loadview_inmobi = null;
		inmobi_mMethod_setListener = null;
	}
	
	/**
	 * Lets the host start another load on the current banner, and does nothing while no banner
	 * exists.
	 */
	public void inmobiload(){
		try{
			if (loadview_inmobi != null) {
				Method m1 = inmobi_InMobiBanner_class_load
						.getDeclaredMethod("load");
				m1.invoke(loadview_inmobi);
			}} catch (Exception e) {
				ADLogger.e("inmobiload", "异常："+e.getMessage());
			}
			
	}
	
	/**
	 * Lets the host pause the current banner, and does nothing while no banner exists.
	 */
	public void inmobiPause(){
		try {
			if (loadview_inmobi != null) {
				Method m1 = inmobi_InMobiBanner_class_load
						.getDeclaredMethod("pause");
				m1.invoke(loadview_inmobi);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			ADLogger.e("inmobiPause", ex.getMessage());
		}
	}
	
	/****************************************inmobi****************************************/
	
	private int toPixelUnits(int dipUnit) {
		// Rounds dp times density to whole pixels: 50 dp at density 1.5 gives 75.
		float density = mainUI.getResources().getDisplayMetrics().density;
		return Math.round(dipUnit * density);
	}

	/**
	 * Resets the counters, releases or drops the four SDK views and cancels both pending tasks, so
	 * no new ad is built for a screen that is gone. Isinit and ADType are left as they are, so a
	 * later checkADconfig restarts the rotation without downloading the config again.
	 */
	public void destroyAD(){
		b_num = 0;
		g_num = 0;
		a_num = 0;
		i_num = 0;
		baiduDestroy();
		gdtDestroy();
		anwoDestroy();
		inmobiDestroy();
		// 停止轮播和关闭图标的定时任务，不再在旧界面上创建广告
		handlerTime.removeCallbacks(runnable);
		delayadd.removeCallbacks(runadd);
	}
	
	public AdShowType getADType() {
		return ADType;
	}

	public void setADType(AdShowType aDType) {
		ADType = aDType;
	}

	// /////////////////////////////////////////////////////////////////////服务器广告配置/////////////////////////////////////////////////////////////////////////

	public void checkADconfig() {
		// The first call downloads the config and starts rotating from onPostExecute; later calls
		// only post the rotation after 1 s.
		if(Isinit==false){
			new checkAD().execute();
		}else{
			handlerTime.postDelayed(runnable, 1000);
		}
	}

	/**
	 * doInBackground runs on a worker thread and returns null on success or "error" on any
	 * exception; onPostExecute then runs on the main thread with that result.
	 */
	class checkAD extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			String res = null;
			HttpURLConnection httpConnection = null;
			
				try {
					// The request path is the base URL, the package name, a slash and urlfilename.
					URL configUrl = new URL(updataurlapk + getAppInfo(mainUI) + "/" + urlfilename);
					httpConnection = (HttpURLConnection) configUrl.openConnection();
					httpConnection.setDoInput(true);
					httpConnection.setDoOutput(false);
					httpConnection.setRequestMethod("GET");
					httpConnection.connect();
					// Parsing runs while the connection is open, because disconnect in the finally
					// block closes the stream.
					configBeanlist = readXML(httpConnection.getInputStream());
				} catch (Exception e) {
					ADLogger.e("checkAD", "异常："+e.getMessage());
					res = "error";
				} finally {
					if (httpConnection != null) httpConnection.disconnect();
				}
			
			return res;
		}

		@Override
		protected void onPostExecute(String result) {
			// On failure the saved config is used only if one was stored earlier. localconfig then
			// falls to its saved-values branch whenever updatetime_url is still empty and sorts
			// below the saved time. If nothing was ever saved, no rotation starts.
			if ("error".equals(result)) {// 发生异常则检测是否存在旧的配置
				// 如果不存在旧的配置则获取配置失败
				ADLogger.e("checkAD", "读取配置数据发生异常");
				// 如果存在旧配置则使用旧配置
				String PREFS_NAME = mainUI.getPackageName();
				boolean issaveconfig = mainUI.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean("configsave", false);
				if (issaveconfig == true) {
					localconfig(configBeanlist);
					if(Isinit==false){
						initAD();
					}
					handlerTime.postDelayed(runnable, 1000);
				}
			} else {
				localconfig(configBeanlist);
				if(Isinit==false){
					initAD();
				}
				handlerTime.postDelayed(runnable, 1000);
			}

		}

	}

	/**
	 * Returns the package name and also caches it in the appinfo field; it returns null if the
	 * lookup throws.
	 */
	private String getAppInfo(Context ctx) {
		String appinfo = null;
		try {
			String pkName = ctx.getPackageName();
			this.appinfo = pkName;
			appinfo = this.appinfo;
		} catch (Exception e) {
			Log.e("", "异常："+e.getMessage());
		}
		return appinfo;
	}

	/**
	 * One ad element of the XML; every value stays a string until localconfig parses the ratio.
	 */
	class ConfigBean {
		String adName;
		String appId;
		String placeId;
		String ratio;
		String oPEN;

		public String getoPEN() {
			return oPEN;
		}

		public void setoPEN(String oPEN) {
			this.oPEN = oPEN;
		}

		public String getAdName() {
			return adName;
		}

		public void setAdName(String adName) {
			this.adName = adName;
		}

		public String getAppId() {
			return appId;
		}

		public void setAppId(String appId) {
			this.appId = appId;
		}

		public String getPlaceId() {
			return placeId;
		}

		public void setPlaceId(String placeId) {
			this.placeId = placeId;
		}

		public String getRatio() {
			return ratio;
		}

		public void setRatio(String ratio) {
			this.ratio = ratio;
		}
	}

	/**
	 * Reads the stream as GBK with a pull parser. The list is created at START_DOCUMENT.
	 * updatetime, adstate and interval set fields directly, each ad element starts a new bean that
	 * its child tags fill, and its END_TAG appends the bean. Child tags are expected inside an ad
	 * element, since they write to the bean opened by the latest one. Tag names are
	 * case-sensitive, and other tags are ignored.
	 */
	public List<ConfigBean> readXML(InputStream inputstream)
			throws XmlPullParserException, IOException {
		List<ConfigBean> configBeans = null;
		XmlPullParser parser;
		ConfigBean configBean = null;
		parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
		parser.setInput(inputstream, "gbk"); // 设置输入流 并指明编码方式

		int eventCode = parser.getEventType();
		while (eventCode != XmlPullParser.END_DOCUMENT) {
			switch (eventCode) {
			case XmlPullParser.START_DOCUMENT:
				configBeans = new ArrayList<ConfigBean>();
				break;
			case XmlPullParser.START_TAG:
				if ("updatetime".equals(parser.getName())) {
					updatetime_url = parser.nextText();
				} else if ("adstate".equals(parser.getName())) {
					adstate = parser.nextText();
				} else if ("interval".equals(parser.getName())) {
					interval_url = parser.nextText();
				} else if ("ad".equals(parser.getName())) {
					configBean = new ConfigBean();

				} else if ("ADNAME".equals(parser.getName())) {
					String adName = parser.nextText();
					configBean.setAdName(adName);
				} else if ("APPID".equals(parser.getName())) {
					String appId = parser.nextText();
					configBean.setAppId(appId);
				} else if ("PLACEID".equals(parser.getName())) {
					String placeId = parser.nextText();
					configBean.setPlaceId(placeId);
				} else if ("RATIO".equals(parser.getName())) {
					String ratio = parser.nextText();
					configBean.setRatio(ratio);
				} else if ("OPEN".equals(parser.getName())) {
					String oPEN = parser.nextText();
					configBean.setoPEN(oPEN);
				}

				break;
			case XmlPullParser.END_TAG:
				if ("ad".equals(parser.getName())) {
					configBeans.add(configBean);
				}
				break;
			}
			// nextText leaves the parser on the element's END_TAG, so this next moves on past the
			// element it just read.
			eventCode = parser.next();
		}

		return configBeans;

	}

	/**
	 * Picks one of three paths. With nothing saved, the downloaded values are applied and saved.
	 * With a saved config and a newer updatetime, they are applied and saved again. Otherwise the
	 * saved values are loaded. Any exception, such as a null list or a ratio Double.parseDouble
	 * rejects, is swallowed and leaves the static fields partly updated with the edits
	 * uncommitted.
	 */
	public void localconfig(List<ConfigBean> configBeanlist) {
		try {
			String PREFS_NAME = mainUI.getPackageName();
			SharedPreferences share = mainUI.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			boolean issaveconfig = share.getBoolean("configsave", false);
			if (issaveconfig == false) {// 直接保存配置到本地
				mainUI.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
				SharedPreferences.Editor speditor = share.edit();
				speditor.putString("configtime", updatetime_url);
				speditor.putString("interval", interval_url);
				// The interval is applied straight from the XML text; an empty or missing element
				// therefore leaves an empty string here.
				interval = interval_url;
				// Each bean is matched to a slot by ADNAME; names other than the four shown are
				// skipped, and a slot absent from the XML keeps its previous IDs and weight.
				for (int i = 0; i < configBeanlist.size(); i++) {

					ConfigBean configlist = configBeanlist.get(i);
					if ("baidu".equals(configlist.getAdName())) {
						speditor.putString("baiduAPPID", configlist.getAppId());
						speditor.putString("baiduPLACEID",configlist.getPlaceId());
						speditor.putString("baiduOpen", configlist.getoPEN());
						speditor.putString("baiduRATIO", configlist.getRatio());
						baiduAPPID = configlist.getAppId();
						baiduPLACEID = configlist.getPlaceId();
						rate0 = Double.parseDouble((configlist.getRatio()));
					}
					if ("gdt".equals(configlist.getAdName())) {
						speditor.putString("gdtAPPID", configlist.getAppId());
						speditor.putString("gdtPLACEID", configlist.getPlaceId());
						speditor.putString("gdtOpen", configlist.getoPEN());
						speditor.putString("gdtRATIO", configlist.getRatio());
						gdtAPPID = configlist.getAppId();
						gdtPLACEID = configlist.getPlaceId();
						rate1 = Double.parseDouble((configlist.getRatio()));
					}
					if ("anwo".equals(configlist.getAdName())) {
						speditor.putString("anwoAPPID", configlist.getAppId());
						speditor.putString("anwoOpen", configlist.getoPEN());
						speditor.putString("anwoRATIO", configlist.getRatio());
						anwoAPPID = configlist.getAppId();
						rate2 = Double.parseDouble((configlist.getRatio()));
					}
					if ("inmobi".equals(configlist.getAdName())) {
						speditor.putString("inmobiAPPID", configlist.getAppId());
						speditor.putString("inmobiPLACEID",configlist.getPlaceId());
						speditor.putString("inmobiOpen", configlist.getoPEN());
						speditor.putString("inmobiRATIO", configlist.getRatio());
						inmobiAPPID = configlist.getAppId();
						inmobiPLACEID = configlist.getPlaceId();
						rate3 = Double.parseDouble((configlist.getRatio()));
					}
				}

				speditor.putBoolean("configsave", true);
				// commit writes synchronously, and configsave true switches later calls to the
				// comparison branch.
				speditor.commit();

			} else {// 决定使用网络配置还是本地配置
				ADLogger.e("localconfig", "对比配置");
				String configtime = share.getString("configtime", "");
				ADLogger.e("localconfig", "本地更新时间"+configtime);
				ADLogger.e("localconfig", "网络更新时间"+updatetime_url);
				// A plain string comparison: it orders times correctly only when both use the same
				// fixed-width, most-significant-first format, and a positive result means the
				// downloaded config is newer.
				int res = updatetime_url.compareTo(configtime);
				if (res > 0) {// 网络配置为最新使用网络配置
					ADLogger.e("localconfig", "网络配置更新，选用网络配置");
					mainUI.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
					SharedPreferences.Editor speditor = share.edit();
					speditor.putString("configtime", updatetime_url);
					speditor.putString("adstate", adstate);
					speditor.putString("interval", interval_url);
					interval = interval_url;
					ADLogger.e("localconfig", "网络配置使用并更新到本地");
					ADLogger.e("localconfig", "网络配置更新时间"+updatetime_url+"\n");
					ADLogger.e("localconfig", "申请间隔时间"+interval+"\n");

					for (int i = 0; i < configBeanlist.size(); i++) {
						ConfigBean configlist = configBeanlist.get(i);
						if ("baidu".equals(configlist.getAdName())) {
							speditor.putString("baiduAPPID",configlist.getAppId());
							speditor.putString("baiduPLACEID",configlist.getPlaceId());
							speditor.putString("baiduOpen",configlist.getoPEN());
							baiduAPPID = configlist.getAppId();
							baiduPLACEID = configlist.getPlaceId();
							rate0 = Double.parseDouble((configlist.getRatio()));
						}
						if ("gdt".equals(configlist.getAdName())) {
							speditor.putString("gdtAPPID",configlist.getAppId());
							speditor.putString("gdtPLACEID",configlist.getPlaceId());
							speditor.putString("gdtOpen",configlist.getoPEN());
							gdtAPPID = configlist.getAppId();
							gdtPLACEID = configlist.getPlaceId();
							rate1 = Double.parseDouble((configlist.getRatio()));
						}
						if ("anwo".equals(configlist.getAdName())) {
							speditor.putString("anwoAPPID", configlist.getAppId());
							speditor.putString("anwoOpen", configlist.getoPEN());
							anwoAPPID = configlist.getAppId();
							rate2 = Double.parseDouble((configlist.getRatio()));
						}
						if ("inmobi".equals(configlist.getAdName())) {
							speditor.putString("inmobiAPPID",configlist.getAppId());
							speditor.putString("inmobiPLACEID",configlist.getPlaceId());
							speditor.putString("inmobiOpen",configlist.getoPEN());
							inmobiAPPID = configlist.getAppId();
							inmobiPLACEID = configlist.getPlaceId();
							rate3 = Double.parseDouble((configlist.getRatio()));
						}
					}
					
					// The weights are saved after the loop from the current values, so a slot
					// missing from the XML stores whatever weight it already had.
					speditor.putString("baiduRATIO", String.valueOf(rate0));
					speditor.putString("gdtRATIO", String.valueOf(rate1));
					speditor.putString("anwoRATIO", String.valueOf(rate2));
					speditor.putString("inmobiRATIO", String.valueOf(rate3));

					speditor.putBoolean("configsave", true);
					speditor.commit();

				} else {// 本地配置为最新,使用本地配置
					ADLogger.e("localconfig","网络配置不是最新的，选用本地保存的配置");
					// Defaults when a key is absent: 60000 ms for the interval, an empty string
					// for IDs and 0.25 for each weight.
					interval = share.getString("interval", "60000");
					baiduAPPID = share.getString("baiduAPPID", "");
					baiduPLACEID = share.getString("baiduPLACEID", "");
					rate0 = Double.parseDouble(share.getString("baiduRATIO","0.25"));
					
					gdtAPPID = share.getString("gdtAPPID", "");
					gdtPLACEID = share.getString("gdtPLACEID", "");
					rate1 = Double.parseDouble(share.getString("gdtRATIO","0.25"));
					
					anwoAPPID = share.getString("anwoAPPID", "");
					rate2 = Double.parseDouble(share.getString("anwoRATIO","0.25"));
					
					inmobiAPPID = share.getString("inmobiAPPID", "");
					inmobiPLACEID = share.getString("inmobiPLACEID", "");
					rate3 = Double.parseDouble(share.getString("inmobiRATIO","0.25"));
					
					ADLogger.e("localconfig", "本地配置使用");			
					ADLogger.e("localconfig", "本地配置"+ share.getString("configtime", "2017-12-12")+"\n");
					ADLogger.e("localconfig", "本地配置申请间隔时间"+ share.getString("interval", "60000")+"\n");
					ADLogger.e("localconfig",	"本地配置：baiduAPPID=" + baiduAPPID + ","
									+ "baiduPLACEID=" + baiduPLACEID + ","
									+ "baiduRATIO=" + rate0+"\n");
					ADLogger.e("localconfig",
							"本地配置：gdtAPPID=" + gdtAPPID + ","
									+ "gdtPLACEID=" + gdtPLACEID + ","
									+ "gdtRATIO=" + rate1+"\n");
					ADLogger.e("localconfig",
							"本地配置：anwoAPPID=" + anwoAPPID + ","
									+ "anwoRATIO=" + rate2+"\n");
					ADLogger.e("localconfig",
							"本地配置：inmobiAPPID=" + inmobiAPPID + ","
									+ "inmobiPLACEID=" + inmobiPLACEID + ","
									+ "inmobiRATIO=" + rate3+"\n");
				}
			}

		} catch (Exception e) {

		}

	}

	//抛弃某个sdk重新分配
	public void distribution(int noADsdk) {
		// Drops one slot and rescales the rest so they sum to about 1. For example, dropping one
		// of four 0.25 weights leaves a sum of 0.75, so each remaining weight becomes 0.333… and
		// then 0.33 after rounding, a total of 0.99. When all four are zero, every branch is
		// skipped and no division by zero happens.
		if (noADsdk == 0) {
			rate0 = 0.0;
		}
		if (noADsdk == 1) {
			rate1 = 0.0;
		}
		if (noADsdk == 2) {
			rate2 = 0.0;
		}
		if (noADsdk == 3) {
			rate3 = 0.0;
		}

		// The sum is taken after zeroing, so the dropped slot does not count toward it.
		double sum = rate0 + rate1 + rate2 + rate3;
		if (rate0 != 0) {
			rate0 /= sum;
			// BigDecimal rounds the double half-up to two decimal places.
			BigDecimal bg = new BigDecimal(rate0);
			rate0 = bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		}

		if (rate1 != 0) {
			rate1 /= sum;
			BigDecimal bg = new BigDecimal(rate1);
			rate1 = bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		}

		if (rate2 != 0) {
			rate2 /= sum;
			BigDecimal bg = new BigDecimal(rate2);
			rate2 = bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		}

		if (rate3 != 0) {
			rate3 /= sum;
			BigDecimal bg = new BigDecimal(rate3);
			rate3 = bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		}

		ADLogger.e("分配率总和未能达到100%，弥补不足的分配率","rate0=" + rate0);
		ADLogger.e("分配率总和未能达到100%，弥补不足的分配率", "rate1=" + rate1);
		ADLogger.e("分配率总和未能达到100%，弥补不足的分配率", "rate2=" + rate2);
		ADLogger.e("分配率总和未能达到100%，弥补不足的分配率", "rate3=" + rate3);

	}

	// SDK的回调转成uihandler消息：收到 received（first为0时只报一次），失败 received+4，点击 9，关闭 10；返回新的first
	int callback(String name, int received, int first) {
		// A new Message is built on each call because a queued Message cannot be sent again. For
		// example, the first onAdReceived from baidu with first 0 sends 1 and returns 1, a second
		// one sends nothing, and onAdFailed from gdt sends 6. Method names other than the four
		// listed return first unchanged without sending anything. The SDK may call this on any
		// thread, and sendMessage hands the work to uihandler's thread.
		Message msg = new Message();
		if ("onAdReceived".equals(name) && first == 0) {
			msg.arg1 = received;
			first = 1;
		} else if ("onAdFailed".equals(name)) {
			msg.arg1 = received + 4;
		} else if ("onAdClicked".equals(name)) {
			msg.arg1 = 9;
		} else if ("onAdClosed".equals(name)) {
			msg.arg1 = 10;
		} else {
			return first;
		}
		uihandler.sendMessage(msg);
		return first;
	}

	class BaiduCallBackHandler implements InvocationHandler {
		/**
		 * Every call on the baidu listener proxy lands here and returns null, so the listener
		 * methods must return void or an object type, since a null result for a primitive return
		 * type throws.
		 */
		@Override
		public Object invoke(Object proxy, Method method, Object[] args) {
			baidufirst = callback(method.getName(), 1, baidufirst);
			return null;
		}
	}

	class GdtCallBackHandler implements InvocationHandler {
		@Override
		public Object invoke(Object proxy, Method method, Object[] args) {
			// Routes gdt listener calls with code 2 and keeps gdtfirst in step.
			gdtfirst = callback(method.getName(), 2, gdtfirst);
			return null;
		}
	}

	class AnwoCallBackHandler implements InvocationHandler {
		@Override
		public Object invoke(Object proxy, Method method, Object[] args) {
			// Routes anwo listener calls with code 3 and keeps anwofirst in step.
			anwofirst = callback(method.getName(), 3, anwofirst);
			return null;
		}
	}

	class InmobiCallBackHandler implements InvocationHandler {
		@Override
		public Object invoke(Object proxy, Method method, Object[] args) {
			// Routes inmobi listener calls with code 4 and keeps inmobifirst in step.
			inmobifirst = callback(method.getName(), 4, inmobifirst);
			return null;
		}
	}

}
