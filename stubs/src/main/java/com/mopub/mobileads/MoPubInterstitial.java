/*
 * Stand-in for the MoPub SDK's interstitial, which is not served. No network and nothing drawn: a
 * load finishes later on the main looper, reporting loaded when an ad unit id is set and failed
 * when it is empty; show reports shown once loaded; destroy drops a pending load.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MoPubInterstitial {
    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private InterstitialAdListener listener;
    private boolean ready;

    /**
     * The activity is ignored in this stub, unlike the MoPub SDK, which uses it to load and
     * display the ad.
     */
    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        ready = false;
        handler.post(() -> {
            ready = adUnitId != null && !adUnitId.isEmpty();
            if (listener == null) {
                return;
            }
            if (ready) {
                listener.onInterstitialLoaded(this);
            } else {
                listener.onInterstitialFailed(this, MoPubErrorCode.NO_AD_UNIT_ID);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void destroy() {
        ready = false;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Showing only calls onInterstitialShown here and returns nothing; the MoPub SDK displays a
     * full-screen ad and returns whether it was shown.
     */
    public void show() {
        if (ready && listener != null) {
            listener.onInterstitialShown(this);
        }
    }
}
