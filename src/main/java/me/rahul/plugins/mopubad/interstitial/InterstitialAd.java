/*
 * Holds at most one interstitial ad. createInterstitialView replaces any previous one with a
 * freshly loading instance, showAd displays it once it is ready, isInterstitialAdReady reports
 * readiness as a boolean, and destroy releases it. All work on the ad runs on the activity's UI
 * thread, and an InterstitialAdListener sends its lifecycle back through fireEvent.
 */
package me.rahul.plugins.mopubad.interstitial;

import com.mopub.mobileads.MoPubInterstitial;

import me.rahul.plugins.mopubad.CordovaEventEmitter;
import me.rahul.plugins.mopubad.MoPubAdPlugin;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.PluginResult;
import org.json.JSONObject;

public class InterstitialAd extends CordovaEventEmitter {
    MoPubAdPlugin moPubAdPlugin;
    /**
     * Null before the first createInterstitialView and after destroy.
     */
    private MoPubInterstitial interstitialAd;

    public InterstitialAd(MoPubAdPlugin plugin) {
        super(plugin);
        this.moPubAdPlugin = plugin;
    }

    /**
     * destroy runs first so the replaced ad's listener can no longer fire events. Success is sent
     * as soon as loading starts, and the outcome arrives later as interstitialDidLoadAd or
     * interstitialDidFailToLoadAd.
     */
    public PluginResult createInterstitialView(JSONObject options, CallbackContext delayCallback) {
        CordovaInterface cordova = this.moPubAdPlugin.cordova;

        cordova.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                destroy();
                interstitialAd = new MoPubInterstitial(cordova.getActivity(), moPubAdPlugin.mopubConfig.getInterstitialAdUnitId());
                interstitialAd.setInterstitialAdListener(new InterstitialAdListener(InterstitialAd.this));
                interstitialAd.load();
                delayCallback.success();
            }
        });
        return null;
    }

    /**
     * With no ad, an error result comes back at once; otherwise null is returned and the callback,
     * if any, gets an error rather than waiting when the ad is not ready.
     */
    public PluginResult showAd(boolean show, final CallbackContext callbackContext) {
        PluginResult result = null;

        if (interstitialAd == null) {
            result = new PluginResult(PluginResult.Status.ERROR, "interstitialAd is null, call createInterstitialView first.");
        } else {
            CordovaInterface cordova = this.moPubAdPlugin.cordova;

            cordova.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    if (interstitialAd.isReady()) {
                        interstitialAd.show();
                        if (null != callbackContext) {
                            callbackContext.success();
                        }
                    } else {
                        if (null != callbackContext) {
                            callbackContext.error("Interstitial Ad Not Ready Yet");
                        }
                    }
                }
            });
        }


        return result;
    }

    /**
     * Always answers with OK status and a boolean, so false covers both no ad created and an ad
     * still loading.
     */
    public PluginResult isInterstitialAdReady(final CallbackContext callbackContext) {
        CordovaInterface cordova = this.moPubAdPlugin.cordova;
        cordova.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (interstitialAd != null && interstitialAd.isReady()) {
                    PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, true);
                    callbackContext.sendPluginResult(pluginResult);
                } else {
                    PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, false);
                    callbackContext.sendPluginResult(pluginResult);
                }
            }
        });
        return null;
    }

    /**
     * The listener is cleared and the interstitial destroyed before the reference is dropped, so
     * late callbacks fire no events and nothing stays allocated.
     */
    public void destroy() {
        if (this.interstitialAd != null) {
            this.interstitialAd.setInterstitialAdListener(null);
            this.interstitialAd.destroy();
            this.interstitialAd = null;
        }
    }
}
