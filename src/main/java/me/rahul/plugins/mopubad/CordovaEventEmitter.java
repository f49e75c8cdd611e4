/*
 * Turns a native event name and message into a Cordova document event by queueing a JavaScript
 * statement on the plugin's web view, logging each one first.
 */
package me.rahul.plugins.mopubad;

import org.apache.cordova.CordovaPlugin;
import org.json.JSONObject;

/**
 * Sends Cordova document events to the JavaScript of the plugin's web view.
 */
public class CordovaEventEmitter {
    private final CordovaPlugin plugin;

    public CordovaEventEmitter(CordovaPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Fires the document event named event; its listeners read message as event.message.
     */
    public void fireEvent(String event, String message) {
        DebugLog.print("fireEvent " + event + ": " + message);
        // JSONObject.quote adds the quotes and escapes, so a message holding quotes stays one
        // string; e.g. ("adViewDidLoadAd", "Banner Ad Loaded Successfully") queues
        // cordova.fireDocumentEvent("adViewDidLoadAd", {"message": "Banner Ad Loaded
        // Successfully"});
        plugin.webView.sendJavascript("cordova.fireDocumentEvent(" + JSONObject.quote(event)
                + ", {\"message\": " + JSONObject.quote(message) + "});");
    }
}
