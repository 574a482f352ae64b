package net.telvinia.ad;

/**
 * What the banner rotation tells the screen that shows it.
 */
public interface ADCustomListen {

	void onReceiveAd();

	void onClick();

	void onClose();
}
