package com.inmobi.sdk;

import android.content.Context;

/** Stand-in for the InMobi SDK's start-up (see stubs/standin): it keeps the account id. */
public class InMobiSdk {
    public static String accountId = "";

    public static void init(Context context, String id) {
        accountId = id;
    }
}
