/*
 * Turns banner lifecycle callbacks into named events on BannerAd, logging the ad unit id each
 * time, and after a successful load shows the banner when autoShow is configured. Clicks and
 * expansions both fire willPresentModalViewForAd, while a collapse fires didDismissModalViewForAd.
 */
package me.rahul.plugins.mopubad.banner;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import me.rahul.plugins.mopubad.DebugLog;

class BannerAdListener implements MoPubView.BannerAdListener {
    private final BannerAd bannerAd;

    BannerAdListener(BannerAd bannerAd) {
        this.bannerAd = bannerAd;
    }

    @Override
    public void onBannerLoaded(MoPubView banner) {
        DebugLog.print("Banner Ad Loaded = " + banner.getAdUnitId());
        bannerAd.fireEvent("adViewDidLoadAd", "Banner Ad Loaded Successfully");
        if (bannerAd.shouldAutoShow()) {
            // No JavaScript caller waits on this show, so the callback is null and show skips
            // reporting.
            bannerAd.show(true, null);
        }
    }

    @Override
    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
        DebugLog.print("Banner Ad Failed = " + banner.getAdUnitId());
        // The error code is logged nowhere and is not passed to the event.
        bannerAd.fireEvent("adViewDidFailToLoadAd", "Banner Ad Failed to Load");
    }

    @Override
    public void onBannerClicked(MoPubView banner) {
        DebugLog.print("Banner Ad Clicked = " + banner.getAdUnitId());
        bannerAd.fireEvent("willPresentModalViewForAd", "Wiil Display Banner Ad Modal");
    }

    @Override
    public void onBannerExpanded(MoPubView banner) {
        DebugLog.print("Banner Ad Expanded = " + banner.getAdUnitId());
        bannerAd.fireEvent("willPresentModalViewForAd", "Wiil Display Banner Ad Modal");
    }

    @Override
    public void onBannerCollapsed(MoPubView banner) {
        DebugLog.print("Banner Ad Collapsed = " + banner.getAdUnitId());
        bannerAd.fireEvent("didDismissModalViewForAd", "Banner Ad Modal Closed");
    }
}
