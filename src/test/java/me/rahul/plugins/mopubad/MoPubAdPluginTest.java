/*
 * Checks that destroying the web view reaches the ad plugin and that an unknown action is refused.
 */
package me.rahul.plugins.mopubad;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import cordova.host.CordovaHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MoPubAdPluginTest {
    @Test
    public void hostDestroyTearsBothAdsDown() throws Exception {
        CordovaHost host = new CordovaHost();
        host.exec("MoPubAdPlugin", "createBannerView", new JSONObject("{bannerAdUnitId: 'b', bannerOverlap: true}"));
        host.exec("MoPubAdPlugin", "showBannerAd", true);
        host.exec("MoPubAdPlugin", "createInterstitialView", new JSONObject("{interstitialAdUnitId: 'i'}"));
        ViewGroup content = host.activity.findViewById(android.R.id.content);
        // Showing the overlapping banner leaves two children in the content view; destroy must
        // take one of them away.
        assertEquals(2, content.getChildCount());

        // Runs each plugin's onDestroy, which tears both ads down before any pending load has run.
        host.webView.handleDestroy();

        assertEquals(1, content.getChildCount());
        // The loads still pending when the host went down report nothing.
        assertEquals(List.of(), host.poll());
    }

    @Test
    public void unknownActionIsInvalid() throws Exception {
        assertEquals(List.of("error Invalid action"), new CordovaHost().exec("MoPubAdPlugin", "noSuchAction"));
    }
}
