// Stand-in for the ad service's internal logger: it writes the message and error to the log.
package com.google.android.gms.internal.ads;

import android.util.Log;

public final class AdLogger {
    public static void error(String message, Throwable error) {
        Log.e("Ads", message, error);
    }
}
