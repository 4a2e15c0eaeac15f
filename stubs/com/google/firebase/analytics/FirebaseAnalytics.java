// Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics).
// The analytics service is not rebuilt: each event is written to the log and sent nowhere.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {

    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    /** Logs the event's name and parameters. */
    public void logEvent(String name, Bundle params) {
        Log.d("FirebaseAnalytics", "logEvent " + name + " " + params);
    }

    /** Names of event parameters. */
    public static class Param {
        public static final String ITEM_ID = "item_id";
    }
}
