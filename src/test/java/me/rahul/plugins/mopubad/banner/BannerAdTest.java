/*
 * Tests the banner through the plugin's actions: creation and its load, placement in the view
 * tree, showing and hiding, refresh, auto refresh, destroy and the listener's modal events. The
 * banner view is found by walking the activity's window. Each event is compared with the statement
 * CordovaHost.event builds.
 */
package me.rahul.plugins.mopubad.banner;

import static cordova.host.CordovaHost.event;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mopub.mobileads.MoPubView;

import cordova.host.CordovaHost;
import me.rahul.plugins.mopubad.MoPubAdPlugin;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BannerAdTest {
    /**
     * The event that every successful banner load fires.
     */
    private static final String LOADED = event("adViewDidLoadAd", "Banner Ad Loaded Successfully");

    private CordovaHost host;

    @Before
    public void startHost() throws Exception {
        host = new CordovaHost();
    }

    /** Creates the banner and runs its load; returns the events of the load. */
    private List<String> create(String options) throws Exception {
        // The create answer comes at once; the load itself waits on the main looper, so poll
        // returns its events.
        assertEquals(List.of("success Banner View Created"), host.exec("MoPubAdPlugin", "createBannerView", new JSONObject(options)));
        return host.poll();
    }

    private MoPubView banner() {
        return find(host.activity.getWindow().getDecorView());
    }

    /**
     * Depth-first search of the view tree; returns the first MoPubView it meets, or null when none
     * is attached.
     */
    private static MoPubView find(View view) {
        if (view instanceof MoPubView) {
            return (MoPubView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                MoPubView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void createLoadsTheBannerOrReportsItsFailure() throws Exception {
        assertEquals(List.of(LOADED), create("{bannerAdUnitId: 'banner-1'}"));

        host.exec("MoPubAdPlugin", "destroyBannerView");
        // The first banner is destroyed, so this create builds a new view with an empty unit id,
        // whose load fails.
        assertEquals(List.of(event("adViewDidFailToLoadAd", "Banner Ad Failed to Load")), create("{bannerAdUnitId: ''}"));
    }

    @Test
    public void showOverTheWebViewAtTheTopThenHide() throws Exception {
        create("{bannerAdUnitId: 'banner-1', bannerOverlap: true, bannerAtTop: true}");

        assertEquals(List.of("success OK"), host.exec("MoPubAdPlugin", "showBannerAd", true));
        MoPubView banner = banner();
        // With bannerOverlap the banner sits in a RelativeLayout over the web view, and
        // bannerAtTop pins it to the top.
        assertTrue(banner.getParent() instanceof RelativeLayout);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.ALIGN_PARENT_TOP));
        assertEquals(View.VISIBLE, banner.getVisibility());

        assertEquals(List.of("success OK"), host.exec("MoPubAdPlugin", "showBannerAd", false));
        // Hiding keeps the banner attached and only sets it GONE.
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void showBesideTheWebViewAtTopOrBottom() throws Exception {
        create("{bannerAdUnitId: 'banner-1', bannerAtTop: false}");
        host.exec("MoPubAdPlugin", "showBannerAd", true);
        // Without overlap the web view and banner share a column, and bannerAtTop false puts the
        // banner second.
        LinearLayout column = (LinearLayout) banner().getParent();
        assertEquals(host.webView.getView(), column.getChildAt(0));
        assertEquals(banner(), column.getChildAt(1));

        // The unit id banner-1 carries over because MoPubConfig merges options; showing again
        // moves the banner to the top of the same column.
        create("{bannerAtTop: true}");
        host.exec("MoPubAdPlugin", "showBannerAd", true);
        assertEquals(banner(), column.getChildAt(0));
        assertEquals(host.webView.getView(), column.getChildAt(1));
    }

    @Test
    public void showBeforeCreateAnswersAnError() throws Exception {
        assertEquals(List.of("error call createBannerView first"), host.exec("MoPubAdPlugin", "showBannerAd", true));
    }

    @Test
    public void autoShowShowsTheBannerOnceLoaded() throws Exception {
        create("{bannerAdUnitId: 'banner-1', autoShow: true}");

        // No showBannerAd call was made: autoShow makes the load itself show the banner.
        assertEquals(View.VISIBLE, banner().getVisibility());
    }

    @Test
    public void refreshLoadsAgainAndNeedsAView() throws Exception {
        assertEquals(List.of("error Ad view not created yet"), host.exec("MoPubAdPlugin", "refreshBannerAds"));

        create("{bannerAdUnitId: 'banner-1'}");
        // Refresh answers OK at once; the new load's event needs poll.
        assertEquals(List.of("success OK"), host.exec("MoPubAdPlugin", "refreshBannerAds"));
        assertEquals(List.of(LOADED), host.poll());
    }

    @Test
    public void destroyRemovesTheBanner() throws Exception {
        create("{bannerAdUnitId: 'banner-1'}");
        host.exec("MoPubAdPlugin", "showBannerAd", true);

        assertEquals(List.of("success OK"), host.exec("MoPubAdPlugin", "destroyBannerView"));
        // Null here means the view has left the window, not merely been hidden.
        assertNull(banner());
        assertEquals(List.of("error call createBannerView first"), host.exec("MoPubAdPlugin", "showBannerAd", true));

        create("{bannerAdUnitId: 'banner-1'}");
        // Off the UI thread neither call answers at once; poll runs both in call order, so the
        // show finds the banner already destroyed.
        host.execOffUiThread("MoPubAdPlugin", "destroyBannerView");
        host.execOffUiThread("MoPubAdPlugin", "showBannerAd", true);
        assertEquals(List.of("success OK", "error call createBannerView first"), host.poll());
    }

    @Test
    public void autoRefreshReloadsOnlyWhileOn() throws Exception {
        create("{bannerAdUnitId: 'banner-1', autoRefreshBanner: true}");
        // Advancing the looper clock by a minute lets one reload fire; the first load's event was
        // already taken by create.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(List.of(LOADED), host.poll());

        assertEquals(List.of("success OK"), host.exec("MoPubAdPlugin", "setAutorefreshEnabled", false));
        // With auto refresh off, five minutes pass without a load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertEquals(List.of(), host.poll());
    }

    @Test
    public void clickExpandAndCollapseReachJs() throws Exception {
        MoPubAdPlugin plugin = (MoPubAdPlugin) host.webView.getPluginManager().getPlugin("MoPubAdPlugin");
        // Built around a fresh BannerAd, not the plugin's own, and driven by direct calls; the
        // events still reach JS through the plugin's web view.
        BannerAdListener listener = new BannerAdListener(new BannerAd(plugin));
        MoPubView banner = new MoPubView(host.activity);

        listener.onBannerClicked(banner);
        listener.onBannerExpanded(banner);
        listener.onBannerCollapsed(banner);

        String modal = event("willPresentModalViewForAd", "Wiil Display Banner Ad Modal");
        // Click and expand fire the same modal event, so it appears twice; collapse fires the
        // dismiss event.
        assertEquals(List.of(modal, modal, event("didDismissModalViewForAd", "Banner Ad Modal Closed")), host.poll());
    }
}
