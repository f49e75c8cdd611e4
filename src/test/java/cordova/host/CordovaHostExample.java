/*
 * Walks a fixed series of actions of both plugins through CordovaHost and prints, for each, the
 * immediate answer and what poll delivers afterwards, asserting nothing. The config file is
 * written before initPromotionSdk and pullCloudConfigData, so the later getters have section 1 to
 * read.
 */
package cordova.host;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/**
 * Starts the Cordova host from plugin.xml, sends a few actions of each plugin through the bridge
 * and prints what JS receives. Run it with: mvn -q test -Dtest=CordovaHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class CordovaHostExample {
    private CordovaHost host;

    private void send(String service, String action, Object... args) throws Exception {
        System.out.println(service + "." + action + " -> " + host.exec(service, action, args));
        // poll runs after each action, so load events and UI-thread answers print under the action
        // that caused them.
        System.out.println("  later -> " + host.poll());
    }

    @Test
    public void run() throws Exception {
        host = new CordovaHost();
        Files.writeString(new File(host.activity.getFilesDir(), "promo.json").toPath(),
                "{\"1\": {\"ads\": {\"count\": 42}}}");

        send("CMPPromotionUtilsJs", "echo", "hello");
        send("CMPPromotionUtilsJs", "initPromotionSdk");
        send("CMPPromotionUtilsJs", "pullCloudConfigData", "promo");
        send("CMPPromotionUtilsJs", "getCloudData", 1, "ads");
        send("CMPPromotionUtilsJs", "getIntValue", 1, "ads", "count", 0);
        send("CMPPromotionUtilsJs", "checkIsGDPREnforcedCountry");

        // org.json reads this lenient text, with unquoted keys and single quotes, as a normal
        // object.
        send("MoPubAdPlugin", "createBannerView", new JSONObject("{bannerAdUnitId: 'banner-1', bannerAtTop: true}"));
        send("MoPubAdPlugin", "showBannerAd", true);
        send("MoPubAdPlugin", "createInterstitialView", new JSONObject("{interstitialAdUnitId: 'interstitial-1'}"));
        send("MoPubAdPlugin", "isInterstitialAdReady");
        send("MoPubAdPlugin", "showInterstitialAd");
    }
}
