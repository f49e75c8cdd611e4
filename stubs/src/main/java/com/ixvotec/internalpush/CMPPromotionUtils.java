/*
 * Replacement for the promotion SDK's entry point, which is not served. The cloud config server
 * can't be had, so pullCloudConfigData reads the config "<name>.json" from the app's files dir.
 * The reporting service and the promotions are plain stand-ins: a report is a log line, there is
 * nothing to promote (the can/is members and showRewardedVideo answer false, the data getters an
 * empty string) and the other promotion calls log.
 */
package com.ixvotec.internalpush;

import android.content.Context;

import com.ixvotec.base.util.CMLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class CMPPromotionUtils {
    private static final String TAG = "internal_push";

    private static Context appContext;
    static JSONObject cloudConfig;

    public static void initPromotionSdk(Context context) {
        appContext = context.getApplicationContext();
        CMLog.d(TAG, "initPromotionSdk");
    }

    public static void unInitPromotionSdk() {
        appContext = null;
        cloudConfig = null;
        CMLog.d(TAG, "unInitPromotionSdk");
    }

    public static void pullCloudConfigData(String name) {
        if (appContext == null) {
            CMLog.d(TAG, "pullCloudConfigData before initPromotionSdk: " + name);
            return;
        }
        File file = new File(appContext.getFilesDir(), name + ".json");
        try {
            cloudConfig = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            CMLog.d(TAG, "pullCloudConfigData " + name + ": " + cloudConfig);
        } catch (IOException | JSONException e) {
            CMLog.d(TAG, "pullCloudConfigData " + name + " failed: " + e);
        }
    }

    public static void reportData(String table, String data) {
        CMLog.d(TAG, "report " + table + ": " + data);
    }

    public static boolean canShowOpenScreen(int scenes, boolean isNewPlayerClick) {
        return false;
    }

    public static void showOpenScreen() {
        CMLog.d(TAG, "showOpenScreen: nothing to promote");
    }

    public static boolean canShowInsertScreen() {
        return false;
    }

    public static void showInsertScreen() {
        CMLog.d(TAG, "showInsertScreen: nothing to promote");
    }

    public static boolean canShowResultCard() {
        return false;
    }

    public static String getResultCardData() {
        return "";
    }

    public static void clickResultCard(String jsonDataForShow) {
        CMLog.d(TAG, "clickResultCard " + jsonDataForShow);
    }

    public static boolean canShowSettingCardRedDot() {
        return false;
    }

    public static boolean canShowSettingCard() {
        return false;
    }

    public static String getSettingCardData() {
        return "";
    }

    public static void clickSettingCard(String jsonDataForShow) {
        CMLog.d(TAG, "clickSettingCard " + jsonDataForShow);
    }

    public static boolean canShowFamilyGamesRedDot() {
        return false;
    }

    public static boolean canShowFamilyGamesCard() {
        return false;
    }

    public static String getFamilyGamesData() {
        return "";
    }

    public static void clickFamilyGameCard(String jsonDataForShow) {
        CMLog.d(TAG, "clickFamilyGameCard " + jsonDataForShow);
    }

    public static boolean isInnerPushAppInstalled(String jsonDataForShow) {
        return false;
    }

    public static boolean canShowRewardedVideo(int sence, boolean isHitTop) {
        return false;
    }

    public static boolean showRewardedVideo(int sence) {
        return false;
    }

    public static boolean canShowHitTopRewardedVideo(int sence, boolean isResultPageClick) {
        return false;
    }

    public static void setDebugModel(boolean isDebug) {
        CMLog.d(TAG, "setDebugModel " + isDebug);
    }

    public static void startWebView(String name) {
        CMLog.d(TAG, "startWebView " + name + ": nothing to promote");
    }
}
