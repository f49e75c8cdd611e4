/*
 * Replacement for the promotion SDK's log helper, which is not served: a debug line in Android's
 * log.
 */
package com.ixvotec.base.util;

import android.util.Log;

public class CMLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
