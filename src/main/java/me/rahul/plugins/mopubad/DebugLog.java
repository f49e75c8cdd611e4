/*
 * Writes the plugin's debug lines to Android's log under one fixed tag.
 */
package me.rahul.plugins.mopubad;

import android.util.Log;

public class DebugLog {
    private static final String TAG = "MoPubAdPlugin";

    public static void print(String message) {
        Log.d(TAG, message);
    }
}
