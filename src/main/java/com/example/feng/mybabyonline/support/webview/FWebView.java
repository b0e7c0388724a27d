/*
 * Wraps a JsBridge web view in a frame layout so it can be placed from XML or from code. Every
 * constructor builds the same full-size child, loadUrl forwards to it, and getBridgeWebView hands
 * it out for any work the wrapper does not cover.
 */
package com.example.feng.mybabyonline.support.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.github.lzyzsd.jsbridge.BridgeWebView;

/**
 * A view that holds a JsBridge web view filling it, with JavaScript enabled.
 */
public class FWebView extends FrameLayout {
    private BridgeWebView bridgeWebView;

    public FWebView(Context context) {
        super(context);
        init(context);
    }

    public FWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors call this, so the child exists before any loadUrl or getBridgeWebView
     * call.
     */
    private void init(Context context) {
        bridgeWebView = new BridgeWebView(context);
        bridgeWebView.getSettings().setJavaScriptEnabled(true);
        addView(bridgeWebView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void loadUrl(String url) {
        bridgeWebView.loadUrl(url);
    }

    public BridgeWebView getBridgeWebView() {
        return bridgeWebView;
    }
}
