/*
 * Passes error messages with their tag straight to Android's Log.e.
 */
package net.telvinia.ad;

import android.util.Log;

public class ADLogger {

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
