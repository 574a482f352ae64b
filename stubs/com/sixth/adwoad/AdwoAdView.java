package com.sixth.adwoad;

import android.content.Context;
import android.widget.RelativeLayout;

import standin.AdBlock;

/**
 * Stand-in for the Adwo ad SDK's banner: an orange block named "anwo". Once attached to a window
 * it reports received, or failed when the app id is empty; a click reports clicked.
 */
public class AdwoAdView extends RelativeLayout {
    private final String appId;
    private AdListener listener;

    public AdwoAdView(Context context, String appId, boolean testMode, int refreshSeconds) {
        super(context);
        this.appId = appId;
        AdBlock.show(this, "anwo", 0xffb35c00, v -> listener.onAdClicked());
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        AdBlock.load(appId, () -> listener.onAdReceived(), () -> listener.onAdFailed(new ErrorCode(-1)));
    }
}
