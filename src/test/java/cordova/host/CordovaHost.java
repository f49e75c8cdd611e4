/*
 * Builds the native side of a Cordova app inside a Robolectric activity and then plays the
 * JavaScript side against it. The constructor reads plugin.xml for preferences and plugin entries,
 * builds the web view and takes the bridge secret by the same init prompt cordova.js sends. exec,
 * poll and retrieve then pass that secret on every bridge call. Results come back in the packed
 * message format of Cordova's native-to-JS queue, which decode turns into readable strings.
 */
package cordova.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaBridge;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.ExposedJsApi;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONArray;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;
import org.robolectric.Robolectric;

import java.io.FileReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

/**
 * Plays the app's part, as cordova-android's CordovaActivity does, with the plugins that plugin.xml
 * registers; then the JS side, as cordova.js does, through the web view's bridge.
 */
public class CordovaHost {
    public final Activity activity;
    public final CordovaWebViewImpl webView;
    private final ExposedJsApi jsApi;
    private final int bridgeSecret;
    /**
     * Counts exec calls, so every call gets its own callback id, such as MoPubAdPlugin3.
     */
    private int callbackId;

    public CordovaHost() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConfigXmlParser parser = new ConfigXmlParser();
        XmlPullParser xml = XmlPullParserFactory.newInstance().newPullParser();
        // The path is relative, so tests must run with the folder holding plugin.xml as the
        // working directory.
        try (FileReader pluginXml = new FileReader("plugin.xml")) {
            xml.setInput(pluginXml);
            parser.parse(xml);
        }
        CordovaInterfaceImpl cordova = new CordovaInterfaceImpl(activity);
        webView = new CordovaWebViewImpl(CordovaWebViewImpl.createEngine(activity, parser.getPreferences()));
        webView.init(cordova, parser.getPluginEntries(), parser.getPreferences());
        // As CordovaActivity does after init, hands the plugin manager to the Cordova interface.
        cordova.onCordovaInit(webView.getPluginManager());
        activity.setContentView(webView.getView());

        SystemWebViewEngine engine = (SystemWebViewEngine) webView.getEngine();
        // The bridge is a private field of the engine, so reflection is needed to reach it.
        Field bridgeField = SystemWebViewEngine.class.getDeclaredField("bridge");
        bridgeField.setAccessible(true);
        CordovaBridge bridge = (CordovaBridge) bridgeField.get(engine);
        // Answers the gap_init prompt as the bridge does for a page loaded from a file: URL,
        // returning the secret as text. Every later exec and retrieveJsMessages call must pass it.
        bridgeSecret = Integer.parseInt(bridge.promptOnJsPrompt("file:///android_asset/www/index.html", "", "gap_init:0"));
        // The object the engine registered with the web view as _cordovaNative; the JS side calls
        // its exec and retrieveJsMessages.
        jsApi = (ExposedJsApi) shadowOf((WebView) engine.getView()).getJavascriptInterface("_cordovaNative");
    }

    /**
     * Calls cordova.exec(service, action, args) and returns the messages that reach JS at once: a
     * plugin result as "success VALUE" or "error VALUE", a JS statement as itself.
     */
    public List<String> exec(String service, String action, Object... args) throws Exception {
        // The direct answer carries the messages already queued when exec returns; retrieve then
        // drains whatever is left.
        String answer = jsApi.exec(bridgeSecret, service, action, service + (++callbackId), new JSONArray(args).toString());
        List<String> messages = decode(answer);
        messages.addAll(retrieve());
        return messages;
    }

    /** As exec, but from a thread of its own, as the web view's bridge thread calls it. */
    public List<String> execOffUiThread(String service, String action, Object... args) throws Exception {
        // get blocks until exec returns on the other thread; anything the plugin posts to the main
        // looper is left for poll.
        FutureTask<List<String>> call = new FutureTask<>(() -> exec(service, action, args));
        new Thread(call).start();
        return call.get();
    }

    /** Runs what waits on the main looper, then returns the messages that JS retrieves. */
    public List<String> poll() throws Exception {
        // Robolectric leaves posted work on the main looper until idle is called, and that is when
        // UI-thread answers, ad loads and delayed events run.
        shadowOf(Looper.getMainLooper()).idle();
        return retrieve();
    }

    private List<String> retrieve() throws Exception {
        List<String> messages = new ArrayList<>();
        String packed;
        // retrieveJsMessages returns null once the queue is empty, which ends the loop.
        while ((packed = jsApi.retrieveJsMessages(bridgeSecret, false)) != null) {
            messages.addAll(decode(packed));
        }
        return messages;
    }

    /** The document event that cordova.fireDocumentEvent delivers, as a statement. */
    public static String event(String name, String message) {
        // Matches what CordovaEventEmitter.fireEvent queues only while name and message hold
        // nothing JSONObject.quote would escape, such as quotes or backslashes.
        return "cordova.fireDocumentEvent(\"" + name + "\", {\"message\": \"" + message + "\"});";
    }

    private static List<String> decode(String packed) {
        List<String> messages = new ArrayList<>();
        int at = 0;
        // Each entry is LENGTH, a space, then LENGTH characters of message; a '*' where a length
        // would start, or the end of the string, stops decoding. E.g. "2 Jx": space 1, end
        // 1+1+2=4, message Jx, output x.
        while (packed != null && at < packed.length() && packed.charAt(at) != '*') {
            int space = packed.indexOf(' ', at);
            int end = space + 1 + Integer.parseInt(packed.substring(at, space));
            String message = packed.substring(space + 1, end);
            if (message.charAt(0) == 'J') {
                messages.add(message.substring(1));
            } else {
                // Result messages read STATUS CALLBACKID PAYLOAD, so the payload starts after the
                // second space; e.g. S01 MoPubAdPlugin3 sOK gives sOK and then success OK. Any
                // first letter other than S counts as error. Only the s of a string payload is
                // dropped, so booleans stay t or f and null stays N.
                String value = message.substring(message.indexOf(' ', message.indexOf(' ') + 1) + 1);
                messages.add((message.charAt(0) == 'S' ? "success " : "error ")
                        + (value.charAt(0) == 's' ? value.substring(1) : value));
            }
            at = end;
        }
        return messages;
    }
}
