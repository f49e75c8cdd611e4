/*
 * Exposes native promotion, cloud-config, reporting and GDPR-consent features to JavaScript as a
 * Cordova plugin. Cordova hands each JavaScript call to execute, which matches the action name,
 * reads positional arguments from the JSONArray and calls one helper method. Most helpers forward
 * to the static CMPPromotionUtils, CloudHeplerProxy, UnityInfocUtil or GDPRController APIs. Query
 * results go back through the CallbackContext as strings, while fire-and-forget actions send
 * nothing. All state comes from the inherited webView and cordova fields, which Cordova sets
 * before any action is executed.
 */
package com.ixvotec;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.ixvotec.base.util.CMLog;
import com.ixvotec.base.util.Commons;
import com.ixvotec.internalpush.CMPPromotionUtils;
import com.ixvotec.internalpush.CloudHeplerProxy;
import com.ixvotec.kinfoc.report.UnityInfocUtil;
import com.ixvotec.policy.gdpr.GDPRController;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class CMPPromotionUtilsJs extends CordovaPlugin {

    /**
     * Each action constant must equal, character for character, the action string the JavaScript
     * side passes, since execute compares with equals.
     */
    private static final String ECHO = "echo";
    private static final String INITPROMOTIONSDK = "initPromotionSdk";
    private static final String PULLCLOUDCONFIGDATA = "pullCloudConfigData";

    private static final String GETCLOUDDATA = "getCloudData";
    private static final String GETINTVALUE = "getIntValue";
    private static final String GETLONGVALUE = "getLongValue";
    private static final String GETBOOLEANVALUE = "getBooleanValue";
    private static final String GETDOUBLEVALUE = "getDoubleValue";
    private static final String GETSTRINGVALUE = "getStringValue";

    private static final String ONRESUME = "onResume";
    private static final String ONPAUSE = "onPause";

    private static final String ONGAMEEXIT = "onGameExit";
    private static final String REPORTDATA = "reportData";

    private static final String SHOWGDPRVIEW = "showGDPRView";
    private static final String ISAGREEGDPRPRIVACYPOLICY = "isAgreeGDPRPrivacyPolicy";
    private static final String ISAGREEGDPRADSTAYINFORMED = "isAgreeGDPRAdStayInformed";
    private static final String SAVEGDPRAGREEDADSTAYINFORMED = "saveGDPRAgreedAdStayInformed";
    private static final String SAVEGDPRAGREEDPRIVACYPOLICY = "saveGDPRAgreedPrivacyPolicy";
    private static final String CHECKISGDPRENFORCEDCOUNTRY = "checkIsGDPREnforcedCountry";

    private static final String ERROR_MSG_PARAMETERS_ERROR = "parameters error";

    private static final String ERROR_MSG_DATA_IS_NULL = "data is null";

    private static final String ERROR_MSG_PARAMETERS_NUMBER_NOT_RIGHT = "The number of parameters is not right";

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        Log.d("internal_push", "CMPPromotionUtilsJs.execute   action:" + action);
        if (ECHO.equals(action)) {
            // org.json coerces a non-string element, so a number 5 becomes the message "5".
            String message = args.getString(0);
            echo(message, callbackContext);
            return true;
        }
        if (INITPROMOTIONSDK.equals(action)) {
            initPromotionSdk();
            return true;
        }
        if (PULLCLOUDCONFIGDATA.equals(action)) {
            final String name = args.getString(0);
            // Sends no callback result, as also holds for initPromotionSdk, reportData and the
            // lifecycle actions, so the JavaScript side should not wait for one.
            pullCloudConfigData(name);
            return true;
        }
        if (GETCLOUDDATA.equals(action)) {
            // All getters share the argument layout [func_type, section, key, default];
            // getCloudData uses only the first two.
            final int func_type = args.getInt(0);
            final String section = args.getString(1);
            getCloudData(func_type, section, callbackContext);
            return true;
        }
        if (GETINTVALUE.equals(action)) {
            final int func_type = args.getInt(0);
            final String section = args.getString(1);
            final String key = args.getString(2);
            // org.json turns a numeric string such as "7" into 7 and throws JSONException for text
            // like "x", so a malformed default fails the whole call.
            final int defValue = args.getInt(3);
            getIntValue(func_type, section, key, defValue, callbackContext);
            return true;
        }
        if (GETLONGVALUE.equals(action)) {
            final int func_type = args.getInt(0);
            final String section = args.getString(1);
            final String key = args.getString(2);
            final long defValue = args.getLong(3);
            getLongValue(func_type, section, key, defValue, callbackContext);
            return true;
        }
        if (GETBOOLEANVALUE.equals(action)) {
            final int func_type = args.getInt(0);
            final String section = args.getString(1);
            final String key = args.getString(2);
            // getBoolean accepts a JSON boolean or the strings "true" and "false" in any case;
            // anything else throws JSONException.
            final boolean defValue = args.getBoolean(3);
            getBooleanValue(func_type, section, key, defValue, callbackContext);
            return true;
        }
        if (GETDOUBLEVALUE.equals(action)) {
            final int func_type = args.getInt(0);
            final String section = args.getString(1);
            final String key = args.getString(2);
            final double defValue = args.getDouble(3);
            getDoubleValue(func_type, section, key, defValue, callbackContext);
            return true;
        }
        if (GETSTRINGVALUE.equals(action)) {
            final int func_type = args.getInt(0);
            final String section = args.getString(1);
            final String key = args.getString(2);
            final String defValue = args.getString(3);
            getStringValue(func_type, section, key, defValue, callbackContext);
            return true;
        }
        // These actions take no arguments, so args is ignored even if the caller sends some.
        if (ONRESUME.equals(action)) {
            onResume();
            return true;
        }
        if (ONPAUSE.equals(action)) {
            onPause();
            return true;
        }
        if (ONGAMEEXIT.equals(action)) {
            onGameExit();
            return true;
        }

        if (REPORTDATA.equals(action)) {
            // Both values are read as strings, so a JSON object passed as data arrives here as its
            // serialized text.
            final String tableName = args.getString(0);
            final String data = args.getString(1);
            reportData(tableName, data);
            return true;
        }
        if (SHOWGDPRVIEW.equals(action)) {
            showGDPRView(callbackContext);
            return true;
        }
        if (ISAGREEGDPRPRIVACYPOLICY.equals(action)) {
            isAgreeGDPRPrivacyPolicy(callbackContext);
            return true;
        }
        if (ISAGREEGDPRADSTAYINFORMED.equals(action)) {
            isAgreeGDPRAdStayInformed(callbackContext);
            return true;
        }
        if (SAVEGDPRAGREEDADSTAYINFORMED.equals(action)) {
            // The consent flag travels as an int and is turned into a boolean by the save method,
            // not here.
            final int isAgree = args.getInt(0);
            saveGDPRAgreedAdStayInformed(isAgree, callbackContext);
            return true;
        }
        if (SAVEGDPRAGREEDPRIVACYPOLICY.equals(action)) {
            final int isAgree = args.getInt(0);
            saveGDPRAgreedPrivacyPolicy(isAgree, callbackContext);
            return true;
        }
        if (CHECKISGDPRENFORCEDCOUNTRY.equals(action)) {
            checkIsGDPREnforcedCountry(callbackContext);
            return true;
        }
        // Reached for any action not listed above, including a null action, since every check
        // calls equals on the constant.
        return false;
    }

    private void echo(String message, CallbackContext callbackContext) {
        // A null or zero-length message skips the toast and fails the callback with "Empty
        // message!".
        if (message != null && message.length() > 0) {
            // execute runs off the UI thread, which a toast needs, so the toast is posted to it.
            cordova.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(webView.getContext(), message + "@@@@@CMPPromotionUtilsJs", Toast.LENGTH_LONG).show();
                }
            });
            // Success is sent right away, while the toast is only queued on the UI thread, so
            // JavaScript can get the reply before the toast appears.
            callbackContext.success(message);
        } else {
            callbackContext.error("Empty message!");
        }
    }


    public void initPromotionSdk() {
        // getApplicationContext gives the SDK a context bound to the application rather than to
        // the current activity.
        Context applicationContext = webView.getContext().getApplicationContext();
        CMPPromotionUtils.initPromotionSdk(applicationContext);
    }

    public void unInitPromotionSdk() {
        CMPPromotionUtils.unInitPromotionSdk();
    }

    public void pullCloudConfigData(String name) {
        CMPPromotionUtils.pullCloudConfigData(name);
    }


    public String getCloudData(int func_type, String section, CallbackContext callbackContext) {
        // Whatever CloudHeplerProxy returns for this func_type and section is passed on unchanged;
        // it is also returned for Java callers.
        String sectionJsonData = CloudHeplerProxy.getData(func_type, section);
        callbackContext.success(sectionJsonData);
        Log.d("internal_push", "CMPPromotionUtilsJs.getCloudData" + "   func_type:" + func_type + "  section:" + section + "   sectionJsonData:" + sectionJsonData);
        return sectionJsonData;
    }


    public int getIntValue(int func_type, String section, String key, int defValue, CallbackContext callbackContext) {
        int cloudValue = CloudHeplerProxy.getIntValue(func_type, section, key, defValue);
        // The int is sent as text, e.g. 42 becomes "42", so JavaScript receives a string and must
        // parse it.
        callbackContext.success(String.valueOf(cloudValue));
        Log.d("internal_push", "CMPPromotionUtilsJs.getIntValue" + "   func_type:" + func_type + "  section:" + section + "  key:" + key + "  defValue:" + defValue + "  cloudValue:" + cloudValue);
        return cloudValue;
    }


    public long getLongValue(int func_type, String section, String key, long defValue, CallbackContext callbackContext) {
        long cloudValue = CloudHeplerProxy.getLongValue(func_type, section, key, defValue);
        // A long such as 9000000000 is sent as "9000000000"; JavaScript numbers lose precision
        // above 2^53, so parsing very large values can round them.
        callbackContext.success(String.valueOf(cloudValue));
        Log.d("internal_push", "CMPPromotionUtilsJs.getLongValue" + "   func_type:" + func_type + "  section:" + section + "  key:" + key + "  defValue:" + defValue + "  cloudValue:" + cloudValue);
        return cloudValue;
    }


    public boolean getBooleanValue(int func_type, String section, String key, boolean defValue, CallbackContext callbackContext) {
        boolean cloudValue = CloudHeplerProxy.getBooleanValue(func_type, section, key, defValue);
        // The boolean arrives in JavaScript as the string "true" or "false", not as a boolean.
        callbackContext.success(String.valueOf(cloudValue));
        Log.d("internal_push", "CMPPromotionUtilsJs.getBooleanValue" + "   func_type:" + func_type + "  section:" + section + "  key:" + key + "  defValue:" + defValue + "  cloudValue:" + cloudValue);
        return cloudValue;
    }


    public double getDoubleValue(int func_type, String section, String key, double defValue, CallbackContext callbackContext) {
        double cloudValue = CloudHeplerProxy.getDoubleValue(func_type, section, key, defValue);
        // String.valueOf on a double always includes a decimal part, so a stored 2 reaches
        // JavaScript as "2.0".
        callbackContext.success(String.valueOf(cloudValue));
        return cloudValue;
    }


    public String getStringValue(int func_type, String section, String key, String defValue, CallbackContext callbackContext) {
        String cloudValue = CloudHeplerProxy.getStringValue(func_type, section, key, defValue);
        // The string from CloudHeplerProxy, or the default it falls back to, is passed through
        // without conversion.
        callbackContext.success(cloudValue);
        Log.d("internal_push", "CMPPromotionUtilsJs.getStringValue" + "   func_type:" + func_type + "  section:" + section + "  key:" + key + "  defValue:" + defValue + "  cloudValue:" + cloudValue);
        return cloudValue;
    }

    /**
     * These take no arguments, so they do not override CordovaPlugin's onResume(boolean) and
     * onPause(boolean); they run only when JavaScript sends the "onResume" or "onPause" action.
     */
    public void onResume() {
        UnityInfocUtil.onResume();
    }

    public void onPause() {
        UnityInfocUtil.onPause();
    }


    public void onGameExit() {
        UnityInfocUtil.onGameExit();
    }


    public void reportData(String tableName, String data) {
        // The table name and payload are logged before forwarding, which puts the full report text
        // in the debug log.
        CMLog.d("internal_push", "reportData" + "  tableName:" + tableName + "  data:" + data);
        CMPPromotionUtils.reportData(tableName, data);
    }


    /**
     * From here on, most methods forward to CMPPromotionUtils and return its answer directly to
     * the Java caller rather than through a CallbackContext.
     */
    public boolean canShowOpenScreen(int scenes, boolean isNewPlayerClick) {
        return CMPPromotionUtils.canShowOpenScreen(scenes, isNewPlayerClick);
    }


    public void showOpenScreen() {
        CMPPromotionUtils.showOpenScreen();
    }


    public boolean canShowInsertScreen() {
        return CMPPromotionUtils.canShowInsertScreen();
    }


    public void showInsertScreen() {
        CMPPromotionUtils.showInsertScreen();
    }


    public boolean canShowResultCard() {
        return CMPPromotionUtils.canShowResultCard();
    }


    public String getResultCardData() {
        return CMPPromotionUtils.getResultCardData();
    }


    /**
     * The JSON string is passed through as given; this class neither parses nor checks it.
     */
    public void clickResultCard(String jsonDataForShow) {
        CMPPromotionUtils.clickResultCard(jsonDataForShow);
    }


    public boolean canShowSettingCardRedDot() {
        return CMPPromotionUtils.canShowSettingCardRedDot();
    }


    public boolean canShowSettingCard() {
        return CMPPromotionUtils.canShowSettingCard();
    }


    public String getSettingCardData() {
        return CMPPromotionUtils.getSettingCardData();
    }


    public void clickSettingCard(String jsonDataForShow) {
        CMPPromotionUtils.clickSettingCard(jsonDataForShow);
    }


    public boolean canShowFamilyGamesRedDot() {
        return CMPPromotionUtils.canShowFamilyGamesRedDot();
    }


    public boolean canShowFamilyGamesCard() {
        return CMPPromotionUtils.canShowFamilyGamesCard();
    }


    public String getFamilyGamesData() {
        return CMPPromotionUtils.getFamilyGamesData();
    }


    public void clickFamilyGameCard(String jsonDataForShow) {
        CMPPromotionUtils.clickFamilyGameCard(jsonDataForShow);
    }


    public boolean isInnerPushAppInstalled(String jsonDataForShow) {
        return CMPPromotionUtils.isInnerPushAppInstalled(jsonDataForShow);
    }


    public boolean canShowRewardedVideo(int sence, boolean isHitTop) {
        return CMPPromotionUtils.canShowRewardedVideo(sence, isHitTop);
    }


    /**
     * Returns the boolean from CMPPromotionUtils.showRewardedVideo to the caller.
     */
    public boolean showRewardedVideo(int sence) {
        return CMPPromotionUtils.showRewardedVideo(sence);
    }


    public boolean canShowHitTopRewardedVideo(int sence, boolean isResultPageClick) {
        return CMPPromotionUtils.canShowHitTopRewardedVideo(sence, isResultPageClick);
    }


    public void showHitTopRewardedVideo(int sence) {
        // Goes through showRewardedVideo and drops its boolean result, so this has the same effect
        // as a plain rewarded video for the same sence.
        showRewardedVideo(sence);
    }


    public void onVideoClosed(boolean isVideoCompleted) {
        // Only writes a debug log line with the event name.
        CMLog.d("internal_push", "onVideoClosed    ");
    }


    public void onSettingsPushUpdate() {
        CMLog.d("internal_push", "onSettingsPushUpdate   ");
    }


    public void onFamilyGamesPushUpdate() {
        CMLog.d("internal_push", "onFamilyGamesPushUpdate    ");
    }


    public void setDebugModel(boolean isDebug) {
        // The debug flag is forwarded first and then logged under the internal_push tag.
        CMPPromotionUtils.setDebugModel(isDebug);
        CMLog.d("internal_push", "setDebugModel" + "  isDebug:" + isDebug);
    }


    public void startWebView(String name) {
        CMPPromotionUtils.startWebView(name);
    }


    public String getUniquePsuedoID() {
        // The ID is computed by Commons from the application context, not from the activity.
        Context applicationContext = webView.getContext().getApplicationContext();
        return Commons.getUniquePsuedoID(applicationContext);
    }


    public void showGDPRView(final CallbackContext callbackContext) {
        Log.d("internal_push", "CMPPromotionUtilsJs.showGDPRView");
        // The cast requires the web view's context to be an Activity, which runOnUiThread and the
        // dialog both need; any other context type throws ClassCastException.
        final Activity activity = (Activity) webView.getContext();
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // The dialog must be created on the UI thread, so it is posted there while execute
                // returns at once, and JavaScript stays pending until the listener fires.
                GDPRController.showGDPRDialog(activity, new GDPRController.IAgreeListener() {
                    public void onGDPRAgreed(boolean isAgreen) {
                        // Resolves the pending JavaScript call with "true" or "false" for the
                        // user's choice.
                        callbackContext.success(String.valueOf(isAgreen));
                        Log.d("internal_push", "CMPPromotionUtilsJs.showGDPRView" + "   isAgreed:" + isAgreen);
                    }
                });
            }
        });

    }


    public boolean checkIsGDPREnforcedCountry(CallbackContext callbackContext) {
        // Uses the web view's own context, unlike the save methods, which pass the application
        // context.
        boolean isGDPREnforcedCountry = GDPRController.checkIsGDPREnforcedCountry(webView.getContext());
        callbackContext.success(String.valueOf(isGDPREnforcedCountry));
        Log.d("internal_push", "CMPPromotionUtilsJs.checkIsGDPREnforcedCountry" + "   isGDPREnforcedCountry:" + isGDPREnforcedCountry);
        return isGDPREnforcedCountry;
    }


    public boolean isAgreeGDPRPrivacyPolicy(CallbackContext callbackContext) {
        // The JavaScript action isAgreeGDPRPrivacyPolicy is answered by
        // checkIfGDPRAgreedPolicyUpdates, and the result is sent as "true" or "false".
        boolean isAgreeGDPRPrivacyPolicy = GDPRController.checkIfGDPRAgreedPolicyUpdates(webView.getContext());
        callbackContext.success(String.valueOf(isAgreeGDPRPrivacyPolicy));
        Log.d("internal_push", "CMPPromotionUtilsJs.isAgreeGDPRPrivacyPolicy" + "   isAgreeGDPRPrivacyPolicy:" + isAgreeGDPRPrivacyPolicy);
        return isAgreeGDPRPrivacyPolicy;
    }


    public boolean isAgreeGDPRAdStayInformed(CallbackContext callbackContext) {
        // The result is sent to JavaScript as the string "true" or "false".
        boolean isAgreeGDPRAdStayInformed = GDPRController.checkIfGDPRAgreedAdStayInformed(webView.getContext());
        callbackContext.success(String.valueOf(isAgreeGDPRAdStayInformed));
        Log.d("internal_push", "CMPPromotionUtilsJs.isAgreeGDPRAdStayInformed" + "   isAgreeGDPRAdStayInformed:" + isAgreeGDPRAdStayInformed);
        return isAgreeGDPRAdStayInformed;
    }


    public void saveGDPRAgreedAdStayInformed(int isAgree, CallbackContext callbackContext) {
        // Any nonzero value counts as agreement: 1 gives true, 0 gives false, and 2 or -1 also
        // give true.
        boolean ret = isAgree != 0;
        GDPRController.setGDPRAgreedAdStayInformed(webView.getContext().getApplicationContext(), ret);
        Log.d("internal_push", "CMPPromotionUtilsJs.saveGDPRAgreedAdStayInformed" + "   isAgree:" + isAgree + "   ret:" + ret);
    }


    public void saveGDPRAgreedPrivacyPolicy(int isAgree, CallbackContext callbackContext) {
        // The same nonzero rule applies here, so only 0 records refusal of the policy updates.
        boolean ret = isAgree != 0;
        GDPRController.setGDPRAgreedPolicyUpdates(webView.getContext().getApplicationContext(), ret);
        Log.d("internal_push", "CMPPromotionUtilsJs.saveGDPRAgreedPrivacyPolicy" + "   isAgree:" + isAgree + "   ret:" + ret);
    }
}
