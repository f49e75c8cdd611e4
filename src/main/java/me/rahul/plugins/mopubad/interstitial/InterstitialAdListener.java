/*
 * Turns each interstitial callback into one named event on InterstitialAd, logging a line first.
 * The failure event carries a fixed message and no error code, and nothing here loads another ad
 * after a dismissal.
 */
package me.rahul.plugins.mopubad.interstitial;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import me.rahul.plugins.mopubad.DebugLog;

public class InterstitialAdListener implements MoPubInterstitial.InterstitialAdListener {
    private final InterstitialAd interstitialAd;

    public InterstitialAdListener(InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
        DebugLog.print("Interstitial Ad Loaded");
        interstitialAd.fireEvent("interstitialDidLoadAd", "Interstitial Ad Loaded Successfully");
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
        DebugLog.print("Interstitial Ad Load Failed");
        interstitialAd.fireEvent("interstitialDidFailToLoadAd", "Interstitial Ad Failed To Load");
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial) {
        DebugLog.print("Interstitial Ad Shown");
        interstitialAd.fireEvent("interstitialDidAppear", "Interstitial Ad Appeared");
    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) {
        DebugLog.print("Interstitial Ad Clicked");
        interstitialAd.fireEvent("interstitialDidReceiveTapEvent", "Interstitial Ad Received Tap Event");
    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
        DebugLog.print("Interstitial Ad Dismissed");
        interstitialAd.fireEvent("interstitialDidDisappear", "Interstitial Ad Disappeared");
    }
}
