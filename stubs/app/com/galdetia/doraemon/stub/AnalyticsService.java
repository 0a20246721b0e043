/*
 * A plain stand-in for the analytics service. It writes each event to the log with
 * android.util.Log, tag "Analytics".
 */
package com.galdetia.doraemon.stub;

import android.util.Log;

public final class AnalyticsService {

    private static final String TAG = "Analytics";

    private AnalyticsService() {
    }

    public static void logEvent(String name) {
        Log.i(TAG, name);
    }
}
