/*
 * Robolectric tests of ADCustomManage, whose instance, rates, counters and app ids are static.
 * setUp therefore clears the instance and sets all four rates to 0.25, so every test starts from
 * the same state. The tests drive the manager through AppActivity starts with a seeded first day,
 * through readXML and localconfig with inline XML, through distribution, and through
 * BaiduCallBackHandler's invoke. Saved settings are read back from the preferences named after the
 * package.
 */
package net.telvinia.ad;

import android.content.SharedPreferences;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.mobads.AdViewListener;
import com.sun.net.httpserver.HttpServer;

import net.telvinia.play.mine.Waits;

import org.cocos2dx.cpp.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.time.Duration;

import server.StubServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ADCustomManageTest {
    private HttpServer server;
    private SharedPreferences config;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(new File("stubs/www"));
        // Cleared so that getInstance builds a new manager.
        ADCustomManage.adCustomManage = null;
        ADCustomManage.rate0 = ADCustomManage.rate1 = ADCustomManage.rate2 = ADCustomManage.rate3 = 0.25;
        config = RuntimeEnvironment.getApplication().getSharedPreferences("net.telvinia.play.mine", 0);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static ActivityController<AppActivity> startOnDay(int firstYear) {
        // With 0 the preferences stay untouched, so starting the activity records today as the
        // first day and ads stay off. Otherwise the first day is set to the start of firstYear, so
        // today counts as a later day.
        if (firstYear != 0) {
            RuntimeEnvironment.getApplication().getSharedPreferences(AppActivity.StrPublishID, 0).edit()
                    .putInt("FirstYear", firstYear).putInt("FirstMonth", 1).putInt("FirstDay", 1).commit();
        }
        return Robolectric.buildActivity(AppActivity.class).setup();
    }

    @Test
    public void noAdsAreAskedForOnTheFirstDay() throws Exception {
        startOnDay(0);
        Waits.settle();
        // On the first day setManageInit is never called, so the manager holds no container.
        assertNull(ADCustomManage.getInstance().bannerContainer);
        assertFalse(config.contains("configsave"));
    }

    @Test
    public void laterDaysSaveTheConfigAndShowABannerWithItsCloseIconUntilTheScreenCloses() throws Exception {
        ActivityController<AppActivity> game = startOnDay(2000);
        ADCustomManage manage = ADCustomManage.getInstance();
        // The close icon gets a parent only once a banner is shown.
        assertTrue(Waits.until(() -> manage.iconImageView.getParent() != null));
        assertTrue(config.getBoolean("configsave", false));
        // configtime holds the updatetime of the fetched config.
        assertEquals("2026-12-01 10:00:00", config.getString("configtime", ""));
        for (String sdk : new String[]{"baidu", "gdt", "anwo", "inmobi"}) {
            // Each SDK's app id and ratio are saved under its name; inmobi's id is an account id.
            assertEquals(sdk.equals("inmobi") ? "inmobi-account-1" : sdk + "-app-1", config.getString(sdk + "APPID", ""));
            assertEquals("0.25", config.getString(sdk + "RATIO", ""));
        }

        RelativeLayout banner = (RelativeLayout) manage.bannerContainer;
        assertSame(banner, manage.iconImageView.getParent());
        // Two children: the ad view and the close icon.
        assertEquals(2, banner.getChildCount());
        int adId = banner.getChildAt(0).getId();
        // Each SDK's ad view gets an id from 1001 to 1004.
        assertTrue(adId >= 1001 && adId <= 1004);
        // The icon's right edge is aligned to the ad view.
        assertEquals(adId, ((RelativeLayout.LayoutParams) manage.iconImageView.getLayoutParams()).getRules()[RelativeLayout.ALIGN_RIGHT]);
        assertEquals(View.VISIBLE, banner.getVisibility());

        banner.getChildAt(0).performClick();
        // The click reaches AppActivity's onClick, and through it the log, only after the main
        // looper runs.
        shadowOf(getMainLooper()).idle();
        assertEquals("ad clicked", ShadowLog.getLogsForTag("AppActivity").get(0).msg);
        manage.iconImageView.performClick();
        assertEquals(View.GONE, banner.getVisibility());

        // no rotation after the game screen is destroyed
        game.destroy();
        // Two minutes of looper time; a zero sum of the rotation counters means nothing rotated
        // after destroy.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals(0, ADCustomManage.b_num + ADCustomManage.g_num + ADCustomManage.a_num + ADCustomManage.i_num);
    }

    private static String config(String updatetime, String baiduAppId) {
        // A config with one baidu entry and a 5000 interval; updatetime decides whether it
        // replaces the saved one.
        return "<config><updatetime>" + updatetime + "</updatetime><interval>5000</interval>"
                + "<ad><ADNAME>baidu</ADNAME><APPID>" + baiduAppId + "</APPID><PLACEID>p</PLACEID><RATIO>0.4</RATIO><OPEN>1</OPEN></ad></config>";
    }

    @Test
    public void theSavedConfigStaysUnlessTheFetchedOneIsNewer() throws Exception {
        ADCustomManage manage = ADCustomManage.getInstance();
        // The application stands in as the context whose preferences localconfig writes.
        manage.mainUI = RuntimeEnvironment.getApplication();
        manage.localconfig(manage.readXML(new ByteArrayInputStream(config("2026-01-01", "first").getBytes())));
        assertEquals("first", config.getString("baiduAPPID", ""));

        // An updatetime earlier than the saved one changes neither the static id nor the
        // preferences.
        manage.localconfig(manage.readXML(new ByteArrayInputStream(config("2025-06-01", "older").getBytes())));
        assertEquals("first", ADCustomManage.baiduAPPID);
        assertEquals("first", config.getString("baiduAPPID", ""));

        // A later updatetime replaces both, and the interval is read as well.
        manage.localconfig(manage.readXML(new ByteArrayInputStream(config("2026-06-01", "newer").getBytes())));
        assertEquals("newer", ADCustomManage.baiduAPPID);
        assertEquals("newer", config.getString("baiduAPPID", ""));
        assertEquals("5000", ADCustomManage.interval);
    }

    @Test
    public void distributionDropsOneSdkAndRescalesTheRest() {
        // Dropping SDK 1 leaves three rates of 0.25. Each becomes 0.25 / 0.75 = 0.333..., and the
        // exact 0.33 with delta 0 shows the result is cut to two decimals.
        ADCustomManage.getInstance().distribution(1);
        assertEquals(0.33, ADCustomManage.rate0, 0);
        assertEquals(0.0, ADCustomManage.rate1, 0);
        assertEquals(0.33, ADCustomManage.rate2, 0);
        assertEquals(0.33, ADCustomManage.rate3, 0);
    }

    @Test
    public void anAdIsReceivedOnceAndAFailureRepostsTheRotationAtOnce() throws Exception {
        ADCustomManage manage = ADCustomManage.getInstance();
        int[] received = new int[1];
        manage.onListen(new ADCustomListen() {
            public void onReceiveAd() {
                received[0]++;
            }

            public void onClick() {
            }

            public void onClose() {
            }
        });
        // An inner class, so it needs the manager instance; it is called as a proxy handler would
        // be, with a null proxy.
        ADCustomManage.BaiduCallBackHandler baidu = manage.new BaiduCallBackHandler();
        baidu.invoke(null, AdViewListener.class.getMethod("onAdReceived"), null);
        // The second receipt must not call onReceiveAd again.
        baidu.invoke(null, AdViewListener.class.getMethod("onAdReceived"), null);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, received[0]);

        int rotations = ADCustomManage.b_num + ADCustomManage.g_num + ADCustomManage.a_num + ADCustomManage.i_num;
        // A failure must post the next rotation at once: after idling with no clock advance, the
        // counters rise by one.
        baidu.invoke(null, AdViewListener.class.getMethod("onAdFailed", String.class), new Object[]{"none"});
        shadowOf(getMainLooper()).idle();
        assertEquals(rotations + 1, ADCustomManage.b_num + ADCustomManage.g_num + ADCustomManage.a_num + ADCustomManage.i_num);
    }
}
