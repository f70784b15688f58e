package com.zenlafen.web.sdk.external.interfaces;

import android.graphics.Bitmap;

import com.zenlafen.web.sdk.webkit.ValueCallback;

public interface IR1WebViewExtension {

    /**
     * Full Performance Timing type: startup phase.
     */
    int FPT_TYPE_STARTUP = 1;
    /**
     * Full Performance Timing type: first screen.
     */
    int FPT_TYPE_FIRST_SCREEN = 2;
    /**
     * Full Performance Timing data format: key-value.
     */
    int FPT_DATAFORMAT_KEY_VALUE = 0;
    /**
     * Full Performance Timing data format: json.
     */
    int FPT_DATAFORMAT_JSON = 1;

    /**
     * type takes an FPT_TYPE_ constant and dataFormat takes an FPT_DATAFORMAT_ constant. The
     * timing string arrives through callback rather than as a return value.
     */
    void queryFullPerformanceTiming(int type, int dataFormat, ValueCallback<String> callback);

    /**
     * Enable/Disable JsCodeCache of the url.
     */
    void setJsCodeCacheEnable(String url, boolean enable);

    /**
     * register embedded widget
     */
    boolean registerEmbeddedWidget(String[] domains, Object embedEngine);

    /**
     * screenshot whole page
     */
    boolean screenshotWholePage(Bitmap.Config config, final ValueCallback<Bitmap> callback);

}
