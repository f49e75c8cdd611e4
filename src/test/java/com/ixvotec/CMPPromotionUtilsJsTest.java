/*
 * Drives the CMPPromotionUtilsJs Cordova service through CordovaHost and checks the messages
 * JavaScript gets back, plus the toasts, dialogs and log lines the calls cause. Every test starts
 * a fresh host, so the plugin sees a new activity. The cloud config tests first write a config
 * file and pull it. Answers the plugin sends from the UI thread show up only after poll runs the
 * main looper.
 */
package com.ixvotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import cordova.host.CordovaHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CMPPromotionUtilsJsTest {
    private static final String SERVICE = "CMPPromotionUtilsJs";

    private CordovaHost host;

    @Before
    public void startHost() throws Exception {
        host = new CordovaHost();
    }

    /**
     * CMPPromotionUtils.pullCloudConfigData reads <name>.json from the app's files dir and returns
     * early unless initPromotionSdk has stored a context first. So the file is written first and
     * init runs before the pull; neither action answers.
     */
    private void pullConfig() throws Exception {
        File config = new File(host.activity.getFilesDir(), "promo.json");
        // Section id 1 holds the section ads; the getters below look values up by id, section and
        // key.
        Files.writeString(config.toPath(), "{\"1\": {\"ads\": {\"count\": 42, \"ratio\": 3, \"on\": true, \"name\": \"x\"}}}");
        assertEquals(List.of(), host.exec(SERVICE, "initPromotionSdk"));
        assertEquals(List.of(), host.exec(SERVICE, "pullCloudConfigData", "promo"));
    }

    private boolean logged(String tag, String message) {
        // Matches only DEBUG entries under tag whose text equals message exactly.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.type == Log.DEBUG && item.msg.equals(message));
    }

    @Test
    public void echoToastsAndAnswersTheMessage() throws Exception {
        // The toast joins the message and the service name with @@@@@.
        assertEquals(List.of("success hello"), host.exec(SERVICE, "echo", "hello"));
        assertEquals("hello@@@@@CMPPromotionUtilsJs", ShadowToast.getTextOfLatestToast());

        // An empty message answers an error instead of toasting.
        assertEquals(List.of("error Empty message!"), host.exec(SERVICE, "echo", ""));

        // From another thread the answer arrives at once, but the toast waits on the main looper,
        // so poll must run before it is read.
        assertEquals(List.of("success off"), host.execOffUiThread(SERVICE, "echo", "off"));
        host.poll();
        assertEquals("off@@@@@CMPPromotionUtilsJs", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cloudDataAnswersThePulledSection() throws Exception {
        pullConfig();

        // The section comes back as compact JSON, without the spaces of the file.
        assertEquals(List.of("success {\"count\":42,\"ratio\":3,\"on\":true,\"name\":\"x\"}"), host.exec(SERVICE, "getCloudData", 1, "ads"));
        // Id 2 has no entry, so the answer is N, the bridge's encoding of a null payload.
        assertEquals(List.of("success N"), host.exec(SERVICE, "getCloudData", 2, "ads"));
    }

    @Test
    public void typedGettersAnswerTheValueOrTheDefault() throws Exception {
        pullConfig();

        // Each getter returns the stored value or, when the key or section id is missing, its last
        // argument; e.g. a missing key gives 7, section id 9 gives d, and the stored 3 reads back
        // as 3.0 from getDoubleValue.
        assertEquals(List.of("success 42"), host.exec(SERVICE, "getIntValue", 1, "ads", "count", 0));
        assertEquals(List.of("success 7"), host.exec(SERVICE, "getIntValue", 1, "ads", "missing", 7));
        assertEquals(List.of("success 42"), host.exec(SERVICE, "getLongValue", 1, "ads", "count", 0L));
        assertEquals(List.of("success 3.0"), host.exec(SERVICE, "getDoubleValue", 1, "ads", "ratio", 0.5));
        assertEquals(List.of("success true"), host.exec(SERVICE, "getBooleanValue", 1, "ads", "on", false));
        assertEquals(List.of("success x"), host.exec(SERVICE, "getStringValue", 1, "ads", "name", "d"));
        assertEquals(List.of("success d"), host.exec(SERVICE, "getStringValue", 9, "ads", "name", "d"));

        // A default of the wrong type makes the call fail with a JSON error rather than fall back,
        // even though the key exists.
        assertEquals(List.of("error JSON error"), host.exec(SERVICE, "getIntValue", 1, "ads", "count", "zero"));
    }

    @Test
    public void lifecycleAndReportsReachTheReportingService() throws Exception {
        // The answers of these calls are not read; only their log lines are checked.
        host.exec(SERVICE, "onResume");
        host.exec(SERVICE, "onPause");
        host.exec(SERVICE, "onGameExit");
        host.exec(SERVICE, "reportData", "game_table", "level=3");

        assertTrue(logged("infoc", "onResume"));
        assertTrue(logged("infoc", "onPause"));
        assertTrue(logged("infoc", "onGameExit"));
        // CMPPromotionUtils.reportData logs "report TABLE: DATA" under internal_push, which is the
        // line checked here.
        assertTrue(logged("internal_push", "report game_table: level=3"));
    }

    @Test
    public void gdprDialogAnswersTheChoice() throws Exception {
        // Showing the dialog answers nothing; the choice is sent only once a button is clicked and
        // poll runs the main looper.
        assertEquals(List.of(), host.exec(SERVICE, "showGDPRView"));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(List.of("success true"), host.poll());

        // A second dialog; getLatestDialog returns this new one, and its negative button answers
        // false.
        host.exec(SERVICE, "showGDPRView");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(List.of("success false"), host.poll());
    }

    @Test
    public void privacyPolicyAgreementIsSavedAndReadBack() throws Exception {
        assertEquals(List.of("success false"), host.exec(SERVICE, "isAgreeGDPRPrivacyPolicy"));
        // A nonzero value reads back as agreed, e.g. 2 here and -1 in the next test, and 0 clears
        // it. The two GDPR flags are stored apart, so saving one leaves the other false.
        assertEquals(List.of(), host.exec(SERVICE, "saveGDPRAgreedPrivacyPolicy", 2));
        assertEquals(List.of("success true"), host.exec(SERVICE, "isAgreeGDPRPrivacyPolicy"));
        host.exec(SERVICE, "saveGDPRAgreedPrivacyPolicy", 0);
        assertEquals(List.of("success false"), host.exec(SERVICE, "isAgreeGDPRPrivacyPolicy"));
        assertEquals(List.of("success false"), host.exec(SERVICE, "isAgreeGDPRAdStayInformed"));
    }

    @Test
    public void adStayInformedAgreementIsSavedAndReadBack() throws Exception {
        assertEquals(List.of(), host.exec(SERVICE, "saveGDPRAgreedAdStayInformed", -1));
        assertEquals(List.of("success true"), host.exec(SERVICE, "isAgreeGDPRAdStayInformed"));
        host.exec(SERVICE, "saveGDPRAgreedAdStayInformed", 0);
        assertEquals(List.of("success false"), host.exec(SERVICE, "isAgreeGDPRAdStayInformed"));
        assertEquals(List.of("success false"), host.exec(SERVICE, "isAgreeGDPRPrivacyPolicy"));
    }

    @Test
    public void gdprIsEnforcedByTheLocalesCountry() throws Exception {
        // The host is built after the qualifiers change, so the plugin sees the new locale: a
        // German locale counts as enforced, a US one does not.
        RuntimeEnvironment.setQualifiers("de-rDE");
        assertEquals(List.of("success true"), new CordovaHost().exec(SERVICE, "checkIsGDPREnforcedCountry"));

        RuntimeEnvironment.setQualifiers("en-rUS");
        assertEquals(List.of("success false"), new CordovaHost().exec(SERVICE, "checkIsGDPREnforcedCountry"));
    }

    @Test
    public void uniquePsuedoIdIsStable() throws Exception {
        // Taken from the plugin manager, so the Java method is called directly rather than through
        // the bridge.
        CMPPromotionUtilsJs plugin = (CMPPromotionUtilsJs) host.webView.getPluginManager().getPlugin(SERVICE);

        String id = plugin.getUniquePsuedoID();
        assertFalse(id.isEmpty());
        // Two calls on the same device must give the same id.
        assertEquals(id, plugin.getUniquePsuedoID());
    }
}
