/*
 * Stand-in for the MoPub SDK's banner view, which is not served. No network: the banner is a plain
 * solid bar of banner height. A load finishes later on the main looper, reporting loaded when an ad
 * unit id is set and failed when it is empty; with auto-refresh on, a loaded banner loads again
 * after the refresh interval.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class MoPubView extends View {
    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }

    static final long REFRESH_INTERVAL_MILLIS = 60_000;
    private static final int BANNER_HEIGHT_DP = 50;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finishLoad = this::finishLoad;
    private final Runnable refresh = this::loadAd;
    private String adUnitId;
    private BannerAdListener listener;
    private boolean autorefreshEnabled;

    public MoPubView(Context context) {
        super(context);
        // Only a solid colored bar is drawn in this stub, where the MoPub SDK's banner shows the
        // fetched ad content.
        setBackgroundColor(Color.rgb(255, 193, 7));
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.removeCallbacks(refresh);
        // Loading here only posts a local check of the ad unit id, whereas the MoPub SDK requests
        // an ad over the network.
        handler.post(finishLoad);
    }

    public void forceRefresh() {
        loadAd();
    }

    public void setAutorefreshEnabled(boolean enabled) {
        autorefreshEnabled = enabled;
        if (!enabled) {
            handler.removeCallbacks(refresh);
        }
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }

    private void finishLoad() {
        if (listener == null) {
            return;
        }
        if (adUnitId == null || adUnitId.isEmpty()) {
            listener.onBannerFailed(this, MoPubErrorCode.NO_AD_UNIT_ID);
            return;
        }
        listener.onBannerLoaded(this);
        if (autorefreshEnabled) {
            handler.postDelayed(refresh, REFRESH_INTERVAL_MILLIS);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = Math.round(BANNER_HEIGHT_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }
}
