package com.zenlafen.web.sdk.internal.interfaces;

import androidx.annotation.Nullable;

import com.zenlafen.web.sdk.webkit.WebSettings;

/**
 * Per-WebView settings. Layout, zoom density, text size, plugin state and render priority use the
 * enums of the sdk WebSettings class.
 */
public interface IR1WebSettings {
    void setJavaScriptEnabled(boolean flag);

    public boolean getJavaScriptEnabled();

    public void setJavaScriptCanOpenWindowsAutomatically(boolean flag);

    public boolean getJavaScriptCanOpenWindowsAutomatically();

    public void setDefaultFontSize(int size);

    public int getDefaultFontSize();

    public void setDefaultFixedFontSize(int size);

    public int getDefaultFixedFontSize();

    public void setLoadsImagesAutomatically(boolean flag);

    public boolean getLoadsImagesAutomatically();

    public void setBlockNetworkImage(boolean flag);

    public boolean getBlockNetworkImage();

    public void setBlockNetworkLoads(boolean flag);

    public boolean getBlockNetworkLoads();

    /**
     * ua may be null.
     */
    public void setUserAgentString(@Nullable String ua);

    /**
        Returns the WebView's user-agent string.

        @return the WebView's user-agent string
     */
    public String getUserAgentString();

    /**
     * getCacheMode returns the mode set here.
     */
    public void setCacheMode(int mode);

    public int getCacheMode();

    /**
     * The AppCache members are all deprecated setters; no getter is declared for them.
     */
    @Deprecated
    public void setAppCacheEnabled(boolean flag);

    @Deprecated
    public void setAppCachePath(String appCachePath);

    @Deprecated
    public void setAppCacheMaxSize(long appCacheMaxSize);

    /**
     * setDatabaseEnabled is not deprecated, although getDatabasePath and setDatabasePath are.
     */
    public void setDatabaseEnabled(boolean flag);

    public boolean getDatabaseEnabled();

    public void setDomStorageEnabled(boolean flag);

    public boolean getDomStorageEnabled();

    @Deprecated
    public String getDatabasePath();

    public boolean getAllowFileAccess();

    public void setAllowFileAccess(boolean allow);

    public void setDefaultTextEncodingName(String encoding);

    public String getDefaultTextEncodingName();

    @Deprecated
    public void setSavePassword(boolean save);

    @Deprecated
    public boolean getSavePassword();

    @Deprecated
    public void setSaveFormData(boolean save);

    @Deprecated
    public boolean getSaveFormData();

    /**
     * Only a setter is declared for geolocation; there is no matching getter.
     */
    public void setGeolocationEnabled(boolean flag);

    /**
     * This getter has no get prefix, unlike most getters here.
     */
    public boolean supportZoom();

    public void setSupportZoom(boolean support);

    public boolean getBuiltInZoomControls();

    public void setBuiltInZoomControls(boolean enabled);

    public boolean getDisplayZoomControls();

    public void setDisplayZoomControls(boolean enabled);

    public boolean getAllowContentAccess();

    public void setAllowContentAccess(boolean allow);

    public boolean getLoadWithOverviewMode();

    public void setLoadWithOverviewMode(boolean overview);

    public boolean getSafeBrowsingEnabled();

    public void setSafeBrowsingEnabled(boolean enabled);

    public boolean getMediaPlaybackRequiresUserGesture() ;

    public void setMediaPlaybackRequiresUserGesture(boolean require);

    public boolean getUseWideViewPort();

    public void setUseWideViewPort(boolean use);

    /**
        Transitional support for enable smooth transition.
     */
    @Deprecated
    public void setEnableSmoothTransition(boolean enable);

    @Deprecated
    public boolean enableSmoothTransition();

    public boolean getUseWebViewBackgroundForOverscrollBackground();

    public void setUseWebViewBackgroundForOverscrollBackground(boolean flag);
    /**
        Returns an enum denoting the layout algorithm used by the WebView to
        control how pages are displayed.

        @return the current {@code WebSettings.LayoutAlgorithm} to be used when laying
                out the web page
     */
    public WebSettings.LayoutAlgorithm getLayoutAlgorithm();

    /** * Sets the base layout algorithm for this WebView.
     */
    public void setLayoutAlgorithm(WebSettings.LayoutAlgorithm layoutAlgorithm);

    public void setStandardFontFamily(String font);

    public String getStandardFontFamily();

    public void setFixedFontFamily(String font);

    public String getFixedFontFamily();

    /**
        Sets the sans-serif font family name.

        @param font a font family name

        @see #getSansSerifFontFamily()
     */
    public void setSansSerifFontFamily(String font);

    /**
        Gets the sans-serif font family name.

        @return the sans-serif font family name as a string

        @see #setSansSerifFontFamily(String font)
     */
    public String getSansSerifFontFamily();

    /** * Sets the serif font family name.
     *
     * @param font a font family name
     * @see #getSerifFontFamily()
     */
    public void setSerifFontFamily(String font);

    /** * Gets the serif font family name.
     *
     * @return the serif font family name as a string
     * @see #setSerifFontFamily(String)
     */
    public String getSerifFontFamily();

    /** * Sets the cursive font family name.
     *
     * @param font a font family name
     * @see #getCursiveFontFamily()
     */
    public void setCursiveFontFamily(String font);

    /** * Gets the cursive font family name.
     *
     * @return the cursive font family name as a string
     * @see #setCursiveFontFamily(String)
     */
    public String getCursiveFontFamily();

    /** * Sets the fantasy font family name.
     *
     * @param font a font family name
     * @see #getFantasyFontFamily()
     */
    public void setFantasyFontFamily(String font);

    /** * Gets the fantasy font family name.
     *
     * @return the fantasy font family name as a string
     * @see #setFantasyFontFamily(String)
     */
    public String getFantasyFontFamily();

    public void setMinimumFontSize(int size);

    public int getMinimumFontSize();

    public void setMinimumLogicalFontSize(int size);

    public int getMinimumLogicalFontSize();

    /**
     * Plugins appear both as a boolean pair and as WebSettings.PluginState. Only the PluginState
     * pair is deprecated.
     */
    public void setPluginsEnabled(boolean flag);

    /**
        Return true if plugins are enabled.

        @return true if plugins are enabled

        @see #setPluginsEnabled
     */
    public boolean getPluginsEnabled();

    public void setPluginsPath(String pluginsPath);

    @Deprecated
    public void setGeolocationDatabasePath(String databasePath);

    /**
     * textZoom is a percentage, so 150 draws text at one and a half times its size.
     */
    public void setTextZoom(int textZoom);

    public int getTextZoom();

    @Deprecated
    public void setDefaultZoom(WebSettings.ZoomDensity zoom);

    @Deprecated
    public WebSettings.ZoomDensity getDefaultZoom();

    @Deprecated
    public void setLightTouchEnabled(boolean enabled);

    @Deprecated
    public boolean getLightTouchEnabled();

    /**
     * menuItems is a bit mask, so several items can be disabled together.
     */
    public void setDisabledActionModeMenuItems(int menuItems);

    public int getDisabledActionModeMenuItems();

    /**
        Gets whether the WebView should raster tiles when it is
        offscreen but attached to the window.

        @return {@code true} if this WebView will raster tiles when it is
                offscreen but attached to the window
        @see #setOffscreenPreRaster
     */
    public boolean getOffscreenPreRaster();

    /** * Sets whether the WebView should raster tiles when it is offscreen but
     * attached to the window.
     *
     * @param enabled whether the WebView should raster tiles when offscreen
     *                but attached to the window
     */
    public void setOffscreenPreRaster(boolean enabled);

    /**
     * Returns the force dark setting set with {@link #setForceDark}.
     */
    public int getForceDark();

    /**
     * Sets the force dark setting.
     *
     * @param forceDark the force dark setting
     */
    public void setForceDark(int forceDark);

    /**
     * Returns whether algorithmic darkening is allowed.
     */
    public boolean isAlgorithmicDarkeningAllowed();

    /**
     * Sets whether algorithmic darkening is allowed.
     *
     * @param allow whether to allows the WebView to algorithmically darken HTML
     *              content.
     */
    public void setAlgorithmicDarkeningAllowed(boolean allow);

    public void setNavDump(boolean enabled);

    public boolean getNavDump();

    /**
     * These getters are not deprecated, although their setters are.
     */
    public boolean getAllowFileAccessFromFileURLs();

    @Deprecated
    public void setAllowFileAccessFromFileURLs(boolean flag);

    public boolean getAllowUniversalAccessFromFileURLs();

    @Deprecated
    public void setAllowUniversalAccessFromFileURLs(boolean flag);

    @Deprecated
    public void setDatabasePath(String databasePath);

    /**
     * getMixedContentMode returns the mode set by setMixedContentMode.
     */
    public int getMixedContentMode();

    public void setMixedContentMode(int mode);

    @Deprecated
    public WebSettings.PluginState getPluginState();

    @Deprecated
    public void setPluginState(WebSettings.PluginState state);

    public String getPluginsPath();

    @Deprecated
    public WebSettings.TextSize getTextSize();

    @Deprecated
    public void setTextSize(WebSettings.TextSize textSize);

    /**
     * Only a setter is declared for initial focus.
     */
    public void setNeedInitialFocus(boolean flag);

    @Deprecated
    public void setRenderPriority(WebSettings.RenderPriority priority);

    public void setSupportMultipleWindows(boolean support);

    /**
     * This is the getter for setSupportMultipleWindows and has no get prefix.
     */
    public boolean supportMultipleWindows();
}
