/*
 * Plain stand-in for the promotion SDK's reporting service, which is not rebuilt: each lifecycle
 * report is a log line.
 */
package com.ixvotec.kinfoc.report;

import com.ixvotec.base.util.CMLog;

public class UnityInfocUtil {
    private static final String TAG = "infoc";

    public static void onResume() {
        CMLog.d(TAG, "onResume");
    }

    public static void onPause() {
        CMLog.d(TAG, "onPause");
    }

    public static void onGameExit() {
        CMLog.d(TAG, "onGameExit");
    }
}
