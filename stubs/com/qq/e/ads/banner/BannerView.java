package com.qq.e.ads.banner;

import android.app.Activity;
import android.widget.FrameLayout;

import standin.AdBlock;

/**
 * Stand-in for the GDT ad SDK's banner: a green block named "gdt". loadAD reports received, or
 * failed when the app id is empty; a click reports clicked.
 */
public class BannerView extends FrameLayout {
    private final String appId;
    private BannerADListener listener;

    public BannerView(Activity activity, ADSize size, String appId, String placeId) {
        super(activity);
        this.appId = appId;
        AdBlock.show(this, "gdt", 0xff1b8a3a, v -> listener.onAdClicked());
    }

    public void setADListener(BannerADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        AdBlock.load(appId, () -> listener.onAdReceived(), () -> listener.onAdFailed("no app id"));
    }

    public void destroy() {
        removeAllViews();
    }
}
