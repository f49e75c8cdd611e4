/*
 * Holds the ad settings that every create action merges in, starting from empty unit ids and every
 * flag false.
 */
package me.rahul.plugins.mopubad;

import org.json.JSONObject;

/**
 * The ad unit ids and banner flags, set from the options object of the create actions. A key that
 * the options leave out keeps its earlier value.
 */
public class MoPubConfig {
    private String bannerAdUnitId = "";
    private String interstitialAdUnitId = "";
    public boolean autoRefreshBanner = false;
    public boolean bannerOverlap = false;
    public boolean bannerAtTop = false;
    public boolean autoShow = false;

    /**
     * Each opt call falls back to the current value, so setOptions({}) changes nothing and
     * repeated creates accumulate; a key that is present always overwrites, even when it sets a
     * flag back to false.
     */
    public void setOptions(JSONObject options) {
        bannerAdUnitId = options.optString("bannerAdUnitId", bannerAdUnitId);
        interstitialAdUnitId = options.optString("interstitialAdUnitId", interstitialAdUnitId);
        autoRefreshBanner = options.optBoolean("autoRefreshBanner", autoRefreshBanner);
        bannerOverlap = options.optBoolean("bannerOverlap", bannerOverlap);
        bannerAtTop = options.optBoolean("bannerAtTop", bannerAtTop);
        autoShow = options.optBoolean("autoShow", autoShow);
    }

    public String getBannerAdUnitId() {
        return bannerAdUnitId;
    }

    public String getInterstitialAdUnitId() {
        return interstitialAdUnitId;
    }
}
