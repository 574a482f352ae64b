package com.qq.e.ads.banner;

/** Stand-in for the GDT ad SDK's banner listener (see stubs/standin). */
public interface BannerADListener {
    void onAdReceived();

    void onAdFailed(String reason);

    void onAdClicked();

    void onAdClosed();
}
