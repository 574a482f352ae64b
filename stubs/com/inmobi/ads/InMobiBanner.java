package com.inmobi.ads;

import android.content.Context;
import android.widget.RelativeLayout;

import com.inmobi.sdk.InMobiSdk;

import standin.AdBlock;

/**
 * Stand-in for the InMobi SDK's banner: a purple block named "inmobi". load reports received, or
 * failed while InMobiSdk has no account id; a click reports clicked.
 */
public class InMobiBanner extends RelativeLayout {
    private BannerAdListener listener;

    public interface BannerAdListener {
        void onAdReceived();

        void onAdFailed(String reason);

        void onAdClicked();

        void onAdClosed();
    }

    public InMobiBanner(Context context, long placementId) {
        super(context);
        AdBlock.show(this, "inmobi", 0xff6a1b9a, v -> listener.onAdClicked());
    }

    public void setListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void setRefreshInterval(int seconds) {
        // the stand-in shows one ad and does not refresh it
    }

    public void load() {
        AdBlock.load(InMobiSdk.accountId, () -> listener.onAdReceived(), () -> listener.onAdFailed("no account id"));
    }

    public void pause() {
        // nothing to pause: the stand-in has no refresh
    }
}
