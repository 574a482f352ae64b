package com.baidu.mobads;

import android.content.Context;
import android.widget.RelativeLayout;

import standin.AdBlock;

/**
 * Stand-in for the Baidu ad SDK's banner: a blue block named "baidu". Once attached to a window
 * it reports received, or failed while no app sid is set; a click reports clicked.
 */
public class AdView extends RelativeLayout {
    private static String appSid = "";
    private AdViewListener listener;

    public static void setAppSid(Context context, String sid) {
        appSid = sid;
    }

    public AdView(Context context, String placeId) {
        super(context);
        AdBlock.show(this, "baidu", 0xff1e5bd8, v -> listener.onAdClicked());
    }

    public void setListener(AdViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        AdBlock.load(appSid, () -> listener.onAdReceived(), () -> listener.onAdFailed("no app sid"));
    }

    public void destroy() {
        removeAllViews();
    }
}
