package com.baidu.mobads;

/** Stand-in for the Baidu ad SDK's banner listener (see stubs/standin). */
public interface AdViewListener {
    void onAdReceived();

    void onAdFailed(String reason);

    void onAdClicked();

    void onAdClosed();
}
