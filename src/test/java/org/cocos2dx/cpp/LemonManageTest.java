/*
 * Robolectric tests of LemonManage, which keeps its days and update date in the preferences named
 * by AppActivity.StrPublishID. Each test first builds AppActivity, which records today as the
 * first day. The tests then edit those preferences to move the first day or set the ad day, and
 * check the resulting flags. They also cover the saved update date, the network check with and
 * without a context, and the signature and warning dialog that CheckAndChangeGG sets on the
 * activity.
 */
package org.cocos2dx.cpp;

import android.content.SharedPreferences;
import android.content.pm.Signature;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LemonManageTest {
    private AppActivity activity;
    private SharedPreferences share;
    private final LemonManage lemon = new LemonManage();

    @Before
    public void startTheGameScreen() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The same preferences that LemonManage reads, so edits here change its answers.
        share = activity.getSharedPreferences(AppActivity.StrPublishID, 0);
    }

    @Test
    public void adsWaitForTheDayAfterTheFirstAndTheAdDayIsKeptApart() {
        // starting the game screen recorded today as the first day
        assertTrue(lemon.CheckFirstDay());
        // No ads on the first day.
        assertFalse(lemon.IsViewGG());

        // Picks whichever of day 1 and day 2 differs from the stored day, so today is no longer
        // the first day whatever today is.
        share.edit().putInt("FirstDay", share.getInt("FirstDay", 0) == 1 ? 2 : 1).commit();
        assertFalse(lemon.CheckFirstDay());
        assertTrue(lemon.IsViewGG());

        // The ad day lives under its own keys, apart from the first day.
        assertFalse(share.contains("FirstGGYear"));
        assertTrue(lemon.CheckIsFirstGGDay());
        share.edit().putInt("FirstGGYear", 2000).commit();
        assertFalse(lemon.CheckIsFirstGGDay());
        // Setting the ad day does not turn ads off.
        assertTrue(lemon.IsViewGG());
    }

    @Test
    public void theUpdateDateIsEmptyUntilSaved() {
        // Empty until a date is saved.
        assertEquals("", lemon.Getdate());
        lemon.Savedate("2026-12-16");
        assertEquals("2026-12-16", lemon.Getdate());
    }

    @Test
    public void theNetworkCheckNeedsAContextAndAnActiveNetwork() {
        assertFalse(lemon.isNetworkConnected(null));
        // Robolectric reports an active network for the activity by default.
        assertTrue(lemon.isNetworkConnected(activity));
    }

    @Test
    public void theSignatureIsRecordedAndTheWarningBuilt() {
        Signature signature = new Signature("0a1b2c");
        // The signature is placed on the package info before the check reads it.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures = new Signature[]{signature};
        lemon.CheckAndChangeGG(1);
        assertEquals(signature, activity.m_playid);
        assertEquals("严重警告", shadowOf(activity.m_dialog).getTitle().toString());
        assertEquals("Error！", shadowOf(activity.m_dialog).getMessage().toString());
        // The warning is built but not shown.
        assertFalse(activity.m_dialog.isShowing());
    }
}
