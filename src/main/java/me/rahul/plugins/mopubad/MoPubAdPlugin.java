/*
 * Dispatches the JavaScript calls of one Cordova service to a single banner and a single
 * interstitial, both built once at plugin start around this plugin. The two create actions first
 * merge their options into the shared mopubConfig, so settings carry over to later calls. Each
 * action either answers at once with a PluginResult or returns null and leaves the answer to the
 * ad. Destroying the web view tears both ads down.
 */
package me.rahul.plugins.mopubad;

import me.rahul.plugins.mopubad.banner.BannerAd;
import me.rahul.plugins.mopubad.interstitial.InterstitialAd;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Cordova entry point of the MoPub ad plugin: one banner and one interstitial, configured by
 * the options of the two create actions.
 */
public class MoPubAdPlugin extends CordovaPlugin {
    /**
     * Shared by both ads and changed only by the two create actions; public, so code holding the
     * plugin can read it.
     */
    public final MoPubConfig mopubConfig = new MoPubConfig();

    private BannerAd bannerAd;
    private InterstitialAd interstitialAd;

    /**
     * Runs once before any execute, so bannerAd and interstitialAd are set by the time execute or
     * onDestroy uses them.
     */
    @Override
    protected void pluginInitialize() {
        bannerAd = new BannerAd(this);
        interstitialAd = new InterstitialAd(this);
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        PluginResult result;
        if ("createBannerView".equals(action)) {
            JSONObject options = args.getJSONObject(0);
            // Merged before the create, so a key left out keeps the value from an earlier create
            // of either ad; e.g. {bannerAtTop: true} after {bannerAdUnitId: 'banner-1'} keeps the
            // unit id banner-1.
            mopubConfig.setOptions(options);
            result = bannerAd.createBannerView(options, callbackContext);
        } else if ("showBannerAd".equals(action)) {
            result = bannerAd.show(args.getBoolean(0), callbackContext);
        } else if ("refreshBannerAds".equals(action)) {
            result = bannerAd.refreshBannerAds(callbackContext);
        } else if ("destroyBannerView".equals(action)) {
            result = bannerAd.removeAd(callbackContext);
        } else if ("setAutorefreshEnabled".equals(action)) {
            bannerAd.setAutorefreshEnabled(args.getBoolean(0));
            result = new PluginResult(PluginResult.Status.OK);
        } else if ("createInterstitialView".equals(action)) {
            JSONObject options = args.getJSONObject(0);
            mopubConfig.setOptions(options);
            result = interstitialAd.createInterstitialView(options, callbackContext);
        } else if ("showInterstitialAd".equals(action)) {
            result = interstitialAd.showAd(true, callbackContext);
        } else if ("isInterstitialAdReady".equals(action)) {
            result = interstitialAd.isInterstitialAdReady(callbackContext);
        } else {
            // For an unknown action Cordova answers the caller with an "Invalid action" error, as
            // MoPubAdPluginTest checks.
            return false;
        }
        // On null nothing is sent here; any answer must then come through callbackContext from the
        // ad.
        if (result != null) {
            callbackContext.sendPluginResult(result);
        }
        return true;
    }

    @Override
    public void onDestroy() {
        bannerAd.destroy();
        interstitialAd.destroy();
    }
}
