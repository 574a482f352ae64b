/*
 * Builds a FrameLayout with a banner container and a preload container and makes it the content
 * view. Only when LemonManage.IsViewGG() returns true does it give both containers to the
 * ADCustomManage singleton. It then registers a listener that shows the banner on a received ad,
 * logs clicks and hides the banner on close, and asks the manager to check its config. onDestroy
 * tells the manager to tear down its ads before the activity itself is destroyed.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import net.telvinia.ad.ADCustomListen;
import net.telvinia.ad.ADCustomManage;

/**
 * The game screen. It holds the ad banner and, from the second day on, starts the banner rotation.
 */
public class AppActivity extends Activity {
	public static String StrPublishID = "";
	public static AppActivity uiinstance;
	public Signature m_playid;
	public AlertDialog m_dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A static reference to the newest instance, replaced on every onCreate.
		uiinstance = this;
		FrameLayout frameLayout = new FrameLayout(this);
		final RelativeLayout bannerContainer = new RelativeLayout(this);
		RelativeLayout preloadContainer = new RelativeLayout(this);
		frameLayout.addView(bannerContainer);
		// FrameLayout draws later children above earlier ones, so the preload container lies over
		// the banner container.
		frameLayout.addView(preloadContainer);
		setContentView(frameLayout);

		if (new LemonManage().IsViewGG()) {
			ADCustomManage.getInstance().setManageInit(this, bannerContainer, preloadContainer);
			ADCustomManage.getInstance().onListen(new ADCustomListen() {
				@Override
				public void onReceiveAd() {
					// bannerContainer is final so that this anonymous listener can capture it; it
					// is not shown again until an ad arrives.
					bannerContainer.setVisibility(View.VISIBLE);
				}

				@Override
				public void onClick() {
					Log.v("AppActivity", "ad clicked");
				}

				@Override
				public void onClose() {
					bannerContainer.setVisibility(View.GONE);
				}
			});
			ADCustomManage.getInstance().checkADconfig();
		}
	}

	@Override
	protected void onDestroy() {
		// ADCustomManageTest checks that no banner rotation runs once this has been called.
		ADCustomManage.getInstance().destroyAD();
		super.onDestroy();
	}
}
