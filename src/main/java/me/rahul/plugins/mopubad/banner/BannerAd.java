/*
 * Manages one banner ad view for the plugin: creating and loading it, attaching it beside or over
 * the Cordova web view, switching its visibility, refreshing it and tearing it down. Each entry
 * point that touches the view posts its work to the activity's UI thread and answers through the
 * supplied callback; createBannerView, removeAd and refreshBannerAds return null because their
 * answer comes later. createBannerView has to run before show or refreshBannerAds can succeed, and
 * the BannerAdListener it attaches fires events and, when autoShow is configured, calls show
 * itself. The fields below are shared by these UI-thread tasks, with bannerVisible recording what
 * show last applied.
 */
package me.rahul.plugins.mopubad.banner;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mopub.mobileads.MoPubView;

import java.lang.reflect.Method;

import me.rahul.plugins.mopubad.CordovaEventEmitter;
import me.rahul.plugins.mopubad.DebugLog;
import me.rahul.plugins.mopubad.MoPubAdPlugin;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONObject;

public class BannerAd extends CordovaEventEmitter {
    /**
     * Source of cordova, webView and mopubConfig for every method here.
     */
    private MoPubAdPlugin moPubAdPlugin = null;

    /**
     * The single banner view: null until createBannerView runs, and null again after removeAd or
     * destroy.
     */
    private MoPubView adView = null;
    /**
     * Full-screen overlay used when bannerOverlap is set, so the banner floats above page content;
     * it is created once and reused on later shows.
     */
    private RelativeLayout adViewLayout = null;
    /**
     * Vertical LinearLayout used without overlap that holds the web view and the banner, so the
     * banner takes its own space instead of covering the page; it is created lazily and kept
     * across shows.
     */
    private ViewGroup parentView;
    /**
     * The state asked for by the latest show call; it is set on the calling thread and read inside
     * the posted task.
     */
    private boolean bannerShow = true;
    /**
     * The state show last applied; it is reset to false whenever the view is reloaded or removed,
     * so the next show(true) is not skipped as a repeat.
     */
    boolean bannerVisible = false;

    public BannerAd(MoPubAdPlugin plugin) {
        super(plugin);
        this.moPubAdPlugin = plugin;
    }

    /**
     * An existing view is reused rather than replaced, and is detached so show must attach it
     * again. The success callback means the view exists, not that an ad loaded; the load outcome
     * arrives as listener events.
     */
    public PluginResult createBannerView(JSONObject options, CallbackContext delayCallback) {
        CordovaInterface cordova = moPubAdPlugin.cordova;
        cordova.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (adView == null) {
                    adView = new MoPubView(cordova.getActivity());
                    adView.setAdUnitId(moPubAdPlugin.mopubConfig.getBannerAdUnitId());
                    adView.setBannerAdListener(new BannerAdListener(BannerAd.this));
                }

                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }

                bannerVisible = false;
                adView.loadAd();

                if (moPubAdPlugin.mopubConfig.autoRefreshBanner) {
                    adView.setAutorefreshEnabled(true);
                } else {
                    adView.setAutorefreshEnabled(false);
                }
                DebugLog.print("Create Banner View Ad Unit Id = " + moPubAdPlugin.mopubConfig.getBannerAdUnitId());
                delayCallback.success("Banner View Created");
            }
        });

        return null;
    }

    /**
     * The view is detached and destroyed, but adViewLayout and parentView stay in the hierarchy
     * for the next banner. Success is reported even when no view existed.
     */
    public PluginResult removeAd(CallbackContext delayCallback) {
        CordovaInterface cordova = moPubAdPlugin.cordova;
        DebugLog.print("executeDestroyBannerView");

        cordova.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (adView != null) {
                    ViewGroup parentView = (ViewGroup) adView.getParent();

                    if (parentView != null) {
                        parentView.removeView(adView);
                    }
                    adView.destroy();
                    adView = null;
                }
                bannerVisible = false;
                delayCallback.success();
            }
        });

        return null;
    }

    /**
     * Fails through the callback, not by return value, when no view exists yet.
     */
    public PluginResult refreshBannerAds(CallbackContext delayCallback) {
        CordovaInterface cordova = moPubAdPlugin.cordova;

        cordova.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (adView != null) {
                    adView.forceRefresh();
                    delayCallback.success();
                } else {
                    delayCallback.error("Ad view not created yet");
                }
            }
        });

        return null;
    }

    /**
     * Precondition: createBannerView has already run, because this touches adView directly on the
     * calling thread, unlike the other entry points.
     */
    public void setAutorefreshEnabled(boolean enabled) {
        adView.setAutorefreshEnabled(enabled);
    }

    /**
     * The callback may be null, as when the listener auto-shows after a load. Example: right after
     * createBannerView bannerVisible is false, so show(true) attaches the view and sets it true; a
     * second show(true) only logs; show(false) sets GONE but leaves the view attached.
     */
    public PluginResult show(boolean show, final CallbackContext callbackContext) {
        CordovaInterface cordova = this.moPubAdPlugin.cordova;
        PluginResult result = null;
        this.bannerShow = show;

        if (adView == null) {
            result = new PluginResult(PluginResult.Status.ERROR, "call createBannerView first");
        } else {
            cordova.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    // removeAd or destroy may have run between the check above and this task.
                    if (adView == null) {
                        if (null != callbackContext) {
                            callbackContext.error("call createBannerView first");
                        }
                        return;
                    }

                    if (bannerVisible == bannerShow) {
                        // same state, nothing to do
                        DebugLog.print("Ad already showing");
                    } else if (bannerShow) {
                        // if showing
                        CordovaWebView webView = moPubAdPlugin.webView;
                        // An Android view can have only one parent, so it is detached before being
                        // added to whichever container is used below.
                        if (adView.getParent() != null) {
                            ((ViewGroup) adView.getParent()).removeView(adView);
                        }

                        if (moPubAdPlugin.mopubConfig.bannerOverlap) {
                            // Full width at the banner's natural height.
                            RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
                                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

                            rlParams.addRule(moPubAdPlugin.mopubConfig.bannerAtTop ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM);

                            // The overlay is added as a sibling of the web view's own view, found
                            // through a reflective getView; if that fails, the web view is treated
                            // as a ViewGroup itself.
                            if (adViewLayout == null) {
                                adViewLayout = new RelativeLayout(cordova.getActivity());
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                                try {
                                    Method gp = webView.getClass().getMethod("getView");
                                    ViewGroup wvParentView = (ViewGroup) ((View) gp.invoke(webView)).getParent();
                                    wvParentView.addView(adViewLayout, params);
                                } catch (Exception e) {
                                    ((ViewGroup) webView).addView(adViewLayout, params);
                                }
                            }
                            adViewLayout.addView(adView, rlParams);
                            // Keeps the overlay drawn above the web view.
                            adViewLayout.bringToFront();
                        } else {
                            // Without overlap, the web view's current parent decides whether the
                            // wrapper still has to be inserted.
                            ViewGroup wvParentView = (ViewGroup) getWebView().getParent();
                            if (parentView == null) {
                                parentView = new LinearLayout(webView.getContext());
                            }

                            // This runs only while the web view is not already inside parentView,
                            // so later shows skip it. Weight 1 lets the web view fill whatever
                            // space the unweighted banner leaves.
                            if (wvParentView != null && wvParentView != parentView) {
                                wvParentView.removeView(getWebView());
                                ((LinearLayout) parentView).setOrientation(LinearLayout.VERTICAL);
                                parentView.setLayoutParams(new LinearLayout.LayoutParams(
                                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0.0F));
                                getWebView().setLayoutParams(new LinearLayout.LayoutParams(
                                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0F));
                                parentView.addView(getWebView());
                                wvParentView.addView(parentView);
                            }

                            if (moPubAdPlugin.mopubConfig.bannerAtTop) {
                                // Index 0 places the banner above the web view; appending places
                                // it below.
                                parentView.addView(adView, 0);
                            } else {
                                parentView.addView(adView);
                            }

                            parentView.bringToFront();
                            parentView.requestLayout();
                            parentView.requestFocus();
                        }
                        // Undoes the GONE set by an earlier hide.
                        adView.setVisibility(View.VISIBLE);
                        bannerVisible = true;
                    } else { // if hiding
                        // Hiding leaves the view attached; the next show detaches and re-adds it.
                        adView.setVisibility(View.GONE);
                        bannerVisible = false;
                    }

                    if (null != callbackContext) {
                        callbackContext.success();
                    }
                }
            });
        }
        return result;
    }

    /**
     * Runs on the calling thread with no callback and frees the view and overlay; parentView is
     * left in place.
     */
    public void destroy() {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }

        if (adViewLayout != null) {
            ViewGroup parentView = (ViewGroup) adViewLayout.getParent();

            if (parentView != null) {
                parentView.removeView(adViewLayout);
            }
            adViewLayout = null;
        }
    }

    /**
     * Resolves the Android View behind the Cordova web view through a reflective getView call,
     * falling back to casting the web view itself.
     */
    private View getWebView() {
        final CordovaWebView webView = moPubAdPlugin.webView;
        View view;
        try {
            Method gp = webView.getClass().getMethod("getView");
            view = (View) gp.invoke(webView);
        } catch (Exception e) {
            view = (View) webView;
        }
        return view;
    }

    /**
     * Read by the listener after each successful load.
     */
    boolean shouldAutoShow() {
        return this.moPubAdPlugin.mopubConfig.autoShow;
    }
}
