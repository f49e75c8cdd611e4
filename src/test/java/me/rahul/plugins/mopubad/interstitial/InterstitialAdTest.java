/*
 * Tests the interstitial through the plugin's actions: load success or failure, the checks before
 * showing, readiness, and the listener's tap and dismiss events. Loads run only when poll idles
 * the main looper, so each test uses poll to move from created to loaded.
 */
package me.rahul.plugins.mopubad.interstitial;

import static cordova.host.CordovaHost.event;
import static org.junit.Assert.assertEquals;

import cordova.host.CordovaHost;
import me.rahul.plugins.mopubad.MoPubAdPlugin;

import com.mopub.mobileads.MoPubInterstitial;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {
    private CordovaHost host;

    @Before
    public void startHost() throws Exception {
        host = new CordovaHost();
    }

    private void create(String adUnitId) throws Exception {
        JSONObject options = new JSONObject().put("interstitialAdUnitId", adUnitId);
        // Create answers OK at once; its load event arrives only through poll.
        assertEquals(List.of("success OK"), host.exec("MoPubAdPlugin", "createInterstitialView", options));
    }

    @Test
    public void createLoadsTheInterstitialOrReportsItsFailure() throws Exception {
        create("interstitial-1");
        assertEquals(List.of(event("interstitialDidLoadAd", "Interstitial Ad Loaded Successfully")), host.poll());

        // A second create with an empty unit id fails its load.
        create("");
        assertEquals(List.of(event("interstitialDidFailToLoadAd", "Interstitial Ad Failed To Load")), host.poll());
    }

    @Test
    public void showWaitsForTheLoadAndNeedsACreate() throws Exception {
        assertEquals(List.of("error interstitialAd is null, call createInterstitialView first."),
                host.exec("MoPubAdPlugin", "showInterstitialAd"));

        create("interstitial-1");
        // Created but not loaded yet, since the load has not run.
        assertEquals(List.of("error Interstitial Ad Not Ready Yet"), host.exec("MoPubAdPlugin", "showInterstitialAd"));

        host.poll();
        // The appear event is queued before the OK answer, so it comes first.
        assertEquals(List.of(event("interstitialDidAppear", "Interstitial Ad Appeared"), "success OK"),
                host.exec("MoPubAdPlugin", "showInterstitialAd"));
    }

    @Test
    public void readyOnlyOnceLoaded() throws Exception {
        create("interstitial-1");
        // f and t are the bridge's boolean payloads; decode keeps them as they are.
        assertEquals(List.of("success f"), host.exec("MoPubAdPlugin", "isInterstitialAdReady"));
        host.poll();
        assertEquals(List.of("success t"), host.exec("MoPubAdPlugin", "isInterstitialAdReady"));
    }

    @Test
    public void clickAndDismissReachJs() throws Exception {
        MoPubAdPlugin plugin = (MoPubAdPlugin) host.webView.getPluginManager().getPlugin("MoPubAdPlugin");
        // A fresh InterstitialAd and a direct listener, so no load or show is needed to fire these
        // events.
        InterstitialAdListener listener = new InterstitialAdListener(new InterstitialAd(plugin));
        MoPubInterstitial interstitial = new MoPubInterstitial(host.activity, "interstitial-1");

        listener.onInterstitialClicked(interstitial);
        listener.onInterstitialDismissed(interstitial);

        assertEquals(List.of(event("interstitialDidReceiveTapEvent", "Interstitial Ad Received Tap Event"),
                event("interstitialDidDisappear", "Interstitial Ad Disappeared")), host.poll());
    }
}
