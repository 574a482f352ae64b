package com.sixth.adwoad;

/** Stand-in for the Adwo ad SDK's banner listener (see stubs/standin). */
public interface AdListener {
    void onAdReceived();

    void onAdFailed(ErrorCode errorCode);

    void onAdClicked();

    void onAdClosed();
}
