// Stand-in for JsBridge's BridgeWebView (com.github.lzyzsd.jsbridge): a WebView whose page and
// Java code call each other's handlers by name.
//
// Page side, defined when a page has loaded (the document then gets the event
// "WebViewJavascriptBridgeReady"):
//   WebViewJavascriptBridge.callHandler(name, data, function(responseData) {...})  calls a Java handler
//   WebViewJavascriptBridge.registerHandler(name, function(data, responseCallback) {...})  for callHandler from Java
//   WebViewJavascriptBridge.init(function(data, responseCallback) {...})  takes calls to names not registered
// Calls from Java made before the page has loaded are sent once it has.
package com.github.lzyzsd.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BridgeWebView extends WebView {
    private static final String NATIVE_NAME = "WebViewJavascriptBridgeNative";
    private static final String BRIDGE_JS = "(function() {"
            + "if (window.WebViewJavascriptBridge) { return; }"
            + "var handlers = {}, callbacks = {}, uid = 0, defaultHandler = null;"
            + "function str(v) { return v === undefined || v === null ? null : String(v); }"
            + "window.WebViewJavascriptBridge = {"
            + "  init: function(handler) { defaultHandler = handler; },"
            + "  registerHandler: function(name, handler) { handlers[name] = handler; },"
            + "  callHandler: function(name, data, callback) {"
            + "    var id = '';"
            + "    if (callback) { id = 'cb_' + (++uid); callbacks[id] = callback; }"
            + "    " + NATIVE_NAME + ".callNative(name, str(data), id);"
            + "  },"
            + "  _handleMessageFromNative: function(message) {"
            + "    var handler = handlers[message.handlerName] || defaultHandler;"
            + "    if (!handler) { return; }"
            + "    handler(message.data, function(responseData) {"
            + "      if (message.callbackId) { " + NATIVE_NAME + ".respond(message.callbackId, str(responseData)); }"
            + "    });"
            + "  },"
            + "  _handleResponseFromNative: function(id, data) {"
            + "    var callback = callbacks[id];"
            + "    if (callback) { delete callbacks[id]; callback(data); }"
            + "  }"
            + "};"
            + "var event = document.createEvent('Events');"
            + "event.initEvent('WebViewJavascriptBridgeReady');"
            + "event.bridge = window.WebViewJavascriptBridge;"
            + "document.dispatchEvent(event);"
            + "})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private List<String> startupScripts = new ArrayList<>();
    private long uniqueId;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new NativeInterface(), NATIVE_NAME);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (startupScripts == null) {
                    startupScripts = new ArrayList<>();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                evaluateJavascript(BRIDGE_JS, null);
                List<String> pending = startupScripts;
                startupScripts = null;
                if (pending != null) {
                    for (String script : pending) {
                        evaluateJavascript(script, null);
                    }
                }
            }
        });
    }

    /** Makes a Java handler callable from the page under this name. */
    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    /** Calls the page's handler of this name with data; callback (may be null) gets its answer. */
    public void callHandler(String handlerName, String data, CallBackFunction callback) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            message.put("data", data);
            if (callback != null) {
                String callbackId = "java_cb_" + (++uniqueId);
                responseCallbacks.put(callbackId, callback);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        String script = "WebViewJavascriptBridge._handleMessageFromNative(" + message.toString() + ");";
        if (startupScripts != null) {
            startupScripts.add(script);
        } else {
            evaluateJavascript(script, null);
        }
    }

    /**
     * Runs the Java handler registered under this name, as a call from the page does; function
     * (may be null) gets the handler's answer. Returns false when no handler has that name.
     */
    public boolean handleMessageFromWeb(String handlerName, String data, CallBackFunction function) {
        // A name with no registered handler ends here, so nothing answers the page and its
        // callback never runs; JsBridge instead passes calls to unknown names to its default
        // handler.
        BridgeHandler handler = handlers.get(handlerName);
        if (handler == null) {
            return false;
        }
        handler.handler(data, function != null ? function : new CallBackFunction() {
            @Override
            public void onCallBack(String responseData) {
            }
        });
        return true;
    }

    /** The object the page's bridge calls; its calls come on a background thread. */
    private class NativeInterface {

        @JavascriptInterface
        public void callNative(final String handlerName, final String data, final String callbackId) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleMessageFromWeb(handlerName, data, new CallBackFunction() {
                        @Override
                        public void onCallBack(String responseData) {
                            if (callbackId == null || callbackId.isEmpty()) {
                                return;
                            }
                            evaluateJavascript("WebViewJavascriptBridge._handleResponseFromNative("
                                    + JSONObject.quote(callbackId) + ", "
                                    + (responseData == null ? "null" : JSONObject.quote(responseData)) + ");", null);
                        }
                    });
                }
            });
        }

        @JavascriptInterface
        public void respond(final String callbackId, final String data) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    CallBackFunction callback = responseCallbacks.remove(callbackId);
                    if (callback != null) {
                        callback.onCallBack(data);
                    }
                }
            });
        }
    }
}
