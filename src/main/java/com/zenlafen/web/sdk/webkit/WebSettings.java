/*
 * Forwards every getter and setter to the one settings object handed to the constructor, so
 * callers use a single API on either kernel. Each method tests the R1 field first and the system
 * field second. Each constructor leaves the other field null, so at most one branch ever runs for
 * an instance. If the object passed in was null, getters fall back to false, 0 or null and setters
 * store nothing. Int modes pass through unconverted, while the layout and plugin enums are
 * converted with valueOf on the constant name; setAppCacheEnabled reaches the R1 kernel alone.
 */
package com.zenlafen.web.sdk.webkit;

import android.content.Context;

import com.zenlafen.web.sdk.internal.interfaces.IR1WebSettings;

/**
 * The settings of a WebView: each call goes to the R1 kernel's settings when the view runs on the
 * R1 kernel, else to the system WebView's settings. Enums map to the system's by name.
 */
@SuppressWarnings("deprecation")
public class WebSettings {
    /**
     * Cache modes go unchanged to setCacheMode on either backend. They equal
     * android.webkit.WebSettings' own numbers (LOAD_DEFAULT is -1, LOAD_NORMAL 0), so renumbering
     * them would change what the system WebView does.
     */
    public static final int LOAD_DEFAULT = -1;
    public static final int LOAD_NORMAL = 0;
    public static final int LOAD_CACHE_ELSE_NETWORK = 1;
    public static final int LOAD_NO_CACHE = 2;
    public static final int LOAD_CACHE_ONLY = 3;
    /**
     * Mixed content modes, also passed through as plain ints. They equal the system constants, so
     * MIXED_CONTENT_NEVER_ALLOW means 1 on both backends.
     */
    public static final int MIXED_CONTENT_ALWAYS_ALLOW = 0;
    public static final int MIXED_CONTENT_NEVER_ALLOW = 1;
    public static final int MIXED_CONTENT_COMPATIBILITY_MODE = 2;
    /**
     * Force dark modes forwarded unchanged by setForceDark. The values 0, 1 and 2 are the system's
     * own numbers for off, auto and on.
     */
    public static final int FORCE_DARK_OFF = 0;
    public static final int FORCE_DARK_AUTO = 1;
    public static final int FORCE_DARK_ON = 2;

    /**
     * The constant names must stay identical to android.webkit.WebSettings.LayoutAlgorithm. The
     * system path converts with valueOf(name()), and valueOf throws IllegalArgumentException for a
     * name the other enum lacks.
     */
    public enum LayoutAlgorithm {
        NORMAL, SINGLE_COLUMN, NARROW_COLUMNS, TEXT_AUTOSIZING
    }

    /**
     * Same name rule as LayoutAlgorithm: the plugin state getter and setter map ON, ON_DEMAND and
     * OFF to and from the system enum by name.
     */
    public enum PluginState {
        ON, ON_DEMAND, OFF
    }

    public enum ZoomDensity {
        FAR, MEDIUM, CLOSE
    }

    public enum TextSize {
        SMALLEST, SMALLER, NORMAL, LARGER, LARGEST
    }

    public enum RenderPriority {
        NORMAL, HIGH, LOW
    }

    /**
     * Set only by the R1 constructor. When non-null it takes precedence in every method, and the
     * system field is then null and never consulted.
     */
    private final IR1WebSettings mR1WebSettings;
    /**
     * Set only by the system constructor. It is reached in each method only after the R1 field has
     * tested null.
     */
    private final android.webkit.WebSettings mSystemWebSettings;

    /**
     * Leaves the system field null. Passing null here makes the instance inert: getters return
     * their fallbacks and setters are ignored.
     */
    public WebSettings(IR1WebSettings r1WebSettings) {
        mR1WebSettings = r1WebSettings;
        mSystemWebSettings = null;
    }

    /**
     * Mirror of the R1 constructor: the R1 field stays null, so every call goes to the system
     * settings, or nowhere if this argument is null.
     */
    public WebSettings(android.webkit.WebSettings systemWebSettings) {
        mR1WebSettings = null;
        mSystemWebSettings = systemWebSettings;
    }

    /**
     * The system WebView's default user agent.
     */
    public static String getDefaultUserAgent(Context context) {
        // Being static, it consults no instance, so it reads the system value even for a view on
        // the R1 kernel. getUserAgentString on an instance gives that view's own string.
        return android.webkit.WebSettings.getDefaultUserAgent(context);
    }

    public boolean getJavaScriptEnabled() {
        if (null != mR1WebSettings) {
            return mR1WebSettings.getJavaScriptEnabled();
        } else if (null != mSystemWebSettings) {
            return mSystemWebSettings.getJavaScriptEnabled();
        }
        // Fallback when no backend was given. Nothing from an earlier setter is kept, so this is
        // false even after setJavaScriptEnabled(true) on the same instance.
        return false;
    }

    public void setJavaScriptEnabled(boolean value) {
        if (null != mR1WebSettings) {
            mR1WebSettings.setJavaScriptEnabled(value);
        } else if (null != mSystemWebSettings) {
            mSystemWebSettings.setJavaScriptEnabled(value);
        }
    }

    public boolean getJavaScriptCanOpenWindowsAutomatically() {
        if (null != mR1WebSettings) {
            return mR1WebSettings.getJavaScriptCanOpenWindowsAutomatically();
        } else if (null != mSystemWebSettings) {
            return mSystemWebSettings.getJavaScriptCanOpenWindowsAutomatically();
        }
        return false;
    }

    public void setJavaScriptCanOpenWindowsAutomatically(boolean value) {
        if (null != mR1WebSettings) {
            mR1WebSettings.setJavaScriptCanOpenWindowsAutomatically(value);
        } else if (null != mSystemWebSettings) {
            mSystemWebSettings.setJavaScriptCanOpenWindowsAutomatically(value);
        }
    }

    public boolean getLoadsImagesAutomatically() {
        if (null != mR1WebSettings) {
            return mR1WebSettings.getLoadsImagesAutomatically();
        } else if (null != mSystemWebSettings) {
            return mSystemWebSettings.getLoadsImagesAutomatically();
        }
        return false;
    }

    public void setLoadsImagesAutomatically(boolean value) {
        if (null != mR1WebSettings) {
            mR1WebSettings.setLoadsImagesAutomatically(value);
        } else if (null != mSystemWebSettings) {
            mSystemWebSettings.setLoadsImagesAutomatically(value);
        }
    }

    public boolean getBlockNetworkImage() {
        if (null != mR1WebSettings) {
            return mR1WebSettings.getBlockNetworkImage();
        } else if (null != mSystemWebSettings) {
            return mSystemWebSettings.getBlockNetworkImage();
        }
        return false;
    }

    public void setBlockNetworkImage(boolean value) {
        if (null != mR1WebSettings) {
            mR1WebSettings.setBlockNetworkImage(value);
        } else if (null != mSystemWebSettings) {
            mSystemWebSettings.setBlockNetworkImage(value);
        }
    }

    public String getUserAgentString() {
        if (null != mR1WebSettings) {
            return mR1WebSettings.getUserAgentString();
        } else if (null != mSystemWebSettings) {
            return mSystemWebSettings.getUserAgentString();
        }
        // Returns null rather than a default agent when there is no backend. Callers needing a
        // non-null string can use the static getDefaultUserAgent.
        return null;
    }

    public void setUserAgentString(String value) {
        if (null != mR1WebSettings) {
            // The string is passed on as given, null included, with no check here; what null or an
            // empty string means is left to the backend.
            mR1WebSettings.setUserAgentString(value);
        } else if (null != mSystemWebSettings) {
            mSystemWebSettings.setUserAgentString(value);
        }
    }

    public int getCacheMode() {
        if (null != mR1WebSettings) {
            return mR1WebSettings.getCacheMode();
        } else if (null != mSystemWebSettings) {
            return mSystemWebSettings.getCacheMode();
        }
        // 0 with no backend, which reads as LOAD_NORMAL among the constants above, not
        // LOAD_DEFAULT (-1).
        return 0;
    }

    public void setCacheMode(int value) {
        if (null != mR1WebSettings) {
            // No range check: any int, say 7, reaches the backend as is, so callers should keep to
            // the LOAD_ constants.
            mR1WebSettings.setCacheMode(value);
        } else if (null != mSystemWebSettings) {
            mSystemWebSettings.setCacheMode(value);
        }
    }

    public boolean getDatabaseEnabled() {
        if (null != mR1WebSettings) {
            return mR1WebSettings.getDatabaseEnabled();
        } else if (null != mSystemWebSettings) {
            return mSystemWebSettings.getDatabaseEnabled();
        }
        return false;
    }

    public void setDatabaseEnabled(boolean value) {
        if (null != mR1WebSettings) {
            mR1WebSettings.setDatabaseEnabled(value);
        } else if (null != mSystemWebSettings) {
            mSystemWebSettings.setDatabaseEnabled(value);
        }
    }

    public boolean getDomStorageEnabled() {
        if (null != mR1WebSettings) {
            return mR1WebSettings.getDomStorageEnabled();
        } else if (null != mSystemWebSettings) {
            return mSystemWebSettings.getDomStorageEnabled();
        }
        return false;
    }

    public void setDomStorageEnabled(boolean value) {
        if (null != mR1WebSettings) {
            mR1WebSettings.setDomStorageEnabled(value);
        } else if (null != mSystemWebSettings) {
            mSystemWebSettings.setDomStorageEnabled(value);
        }
    }

    public boolean getAllowFileAccess() {
        if (null != mR1WebSettings) {
            return mR1WebSettings.getAllowFileAccess();
        } else if (null != mSystemWebSettings) {
            return mSystemWebSettings.getAllowFileAccess();
        }
        return false;
    }

    public void setAllowFileAccess(boolean value) {
        if (null != mR1WebSettings) {
            mR1WebSettings.setAllowFileAccess(value);
        } else if (null != mSystemWebSettings) {
            mSystemWebSettings.setAllowFileAccess(value);
        }
    }

    public String getDefaultTextEncodingName() {
        if (null != mR1WebSettings) {
            return mR1WebSettings.getDefaultTextEncodingName();
        } else if (null != mSystemWebSettings) {
            return mSystemWebSettings.getDefaultTextEncodingName();
        }
        return null;
    }

    public void setDefaultTextEncodingName(String value) {
        if (null != mR1WebSettings) {
            mR1WebSettings.setDefaultTextEncodingName(value);
        } else if (null != mSystemWebSettings) {
            mSystemWebSettings.setDefaultTextEncodingName(value);
        }
    }

    public boolean supportZoom() {
        if (null != mR1WebSettings) {
            return mR1WebSettings.supportZoom();
        } else if (null != mSystemWebSettings) {
            return mSystemWebSettings.supportZoom();
        }
        return false;
    }

    public void setSupportZoom(boolean value) {
        if (null != mR1WebSettings) {
            mR1WebSettings.setSupportZoom(value);
        } else if (null != mSystemWebSettings) {
            mSystemWebSettings.setSupportZoom(value);
        }
    }

    public boolean getBuiltInZoomControls() {
        if (null != mR1WebSettings) {
            return mR1WebSettings.getBuiltInZoomControls();
        } else if (null != mSystemWebSettings) {
            return mSystemWebSettings.getBuiltInZoomControls();
        }
        return false;
    }

    public void setBuiltInZoomControls(boolean value) {
        if (null != mR1WebSettings) {
            mR1WebSettings.setBuiltInZoomControls(value);
        } else if (null != mSystemWebSettings) {
            mSystemWebSettings.setBuiltInZoomControls(value);
        }
    }

    public boolean getDisplayZoomControls() {
        if (null != mR1WebSettings) {
            return mR1WebSettings.getDisplayZoomControls();
        } else if (null != mSystemWebSettings) {
            return mSystemWebSettings.getDisplayZoomControls();
        }
        return false;
    }

    public void setDisplayZoomControls(boolean value) {
        if (null != mR1WebSettings) {
            mR1WebSettings.setDisplayZoomControls(value);
        } else if (null != mSystemWebSettings) {
            mSystemWebSettings.setDisplayZoomControls(value);
        }
    }

    public boolean getAllowContentAccess() {
        if (null != mR1WebSettings) {
            return mR1WebSettings.getAllowContentAccess();
        } else if (null != mSystemWebSettings) {
            return mSystemWebSettings.getAllowContentAccess();
        }
        return false;
    }

    public void setAllowContentAccess(boolean value) {
        if (null != mR1WebSettings) {
            mR1WebSettings.setAllowContentAccess(value);
        } else if (null != mSystemWebSettings) {
            mSystemWebSettings.setAllowContentAccess(value);
        }
    }

    public boolean getLoadWithOverviewMode() {
        if (null != mR1WebSettings) {
            return mR1WebSettings.getLoadWithOverviewMode();
        } else if (null != mSystemWebSettings) {
            return mSystemWebSettings.getLoadWithOverviewMode();
        }
        return false;
    }

    public void setLoadWithOverviewMode(boolean value) {
        if (null != mR1WebSettings) {
            mR1WebSettings.setLoadWithOverviewMode(value);
        } else if (null != mSystemWebSettings) {
            mSystemWebSettings.setLoadWithOverviewMode(value);
        }
    }

    public boolean getMediaPlaybackRequiresUserGesture() {
        if (null != mR1WebSettings) {
            return mR1WebSettings.getMediaPlaybackRequiresUserGesture();
        } else if (null != mSystemWebSettings) {
            return mSystemWebSettings.getMediaPlaybackRequiresUserGesture();
        }
        return false;
    }

    public void setMediaPlaybackRequiresUserGesture(boolean value) {
        if (null != mR1WebSettings) {
            mR1WebSettings.setMediaPlaybackRequiresUserGesture(value);
        } else if (null != mSystemWebSettings) {
            mSystemWebSettings.setMediaPlaybackRequiresUserGesture(value);
        }
    }

    public boolean getUseWideViewPort() {
        if (null != mR1WebSettings) {
            return mR1WebSettings.getUseWideViewPort();
        } else if (null != mSystemWebSettings) {
            return mSystemWebSettings.getUseWideViewPort();
        }
        return false;
    }

    public void setUseWideViewPort(boolean value) {
        if (null != mR1WebSettings) {
            mR1WebSettings.setUseWideViewPort(value);
        } else if (null != mSystemWebSettings) {
            mSystemWebSettings.setUseWideViewPort(value);
        }
    }

    public int getTextZoom() {
        if (null != mR1WebSettings) {
            return mR1WebSettings.getTextZoom();
        } else if (null != mSystemWebSettings) {
            return mSystemWebSettings.getTextZoom();
        }
        // Text zoom is a percentage on the system WebView, where 100 is normal size; with no
        // backend this reports 0.
        return 0;
    }

    public void setTextZoom(int value) {
        if (null != mR1WebSettings) {
            // Forwarded as is: setTextZoom(150) asks the backend for text at 150 percent, one and
            // a half times normal size.
            mR1WebSettings.setTextZoom(value);
        } else if (null != mSystemWebSettings) {
            mSystemWebSettings.setTextZoom(value);
        }
    }

    public boolean getLightTouchEnabled() {
        if (null != mR1WebSettings) {
            return mR1WebSettings.getLightTouchEnabled();
        } else if (null != mSystemWebSettings) {
            return mSystemWebSettings.getLightTouchEnabled();
        }
        return false;
    }

    public void setLightTouchEnabled(boolean value) {
        if (null != mR1WebSettings) {
            mR1WebSettings.setLightTouchEnabled(value);
        } else if (null != mSystemWebSettings) {
            mSystemWebSettings.setLightTouchEnabled(value);
        }
    }

    public int getForceDark() {
        if (null != mR1WebSettings) {
            return mR1WebSettings.getForceDark();
        } else if (null != mSystemWebSettings) {
            return mSystemWebSettings.getForceDark();
        }
        // 0 with no backend, the same number as FORCE_DARK_OFF.
        return 0;
    }

    public void setForceDark(int value) {
        if (null != mR1WebSettings) {
            // Expects FORCE_DARK_OFF, FORCE_DARK_AUTO or FORCE_DARK_ON; the int is not checked
            // here.
            mR1WebSettings.setForceDark(value);
        } else if (null != mSystemWebSettings) {
            mSystemWebSettings.setForceDark(value);
        }
    }

    public boolean getAllowFileAccessFromFileURLs() {
        if (null != mR1WebSettings) {
            return mR1WebSettings.getAllowFileAccessFromFileURLs();
        } else if (null != mSystemWebSettings) {
            return mSystemWebSettings.getAllowFileAccessFromFileURLs();
        }
        return false;
    }

    public void setAllowFileAccessFromFileURLs(boolean value) {
        if (null != mR1WebSettings) {
            mR1WebSettings.setAllowFileAccessFromFileURLs(value);
        } else if (null != mSystemWebSettings) {
            mSystemWebSettings.setAllowFileAccessFromFileURLs(value);
        }
    }

    public boolean getAllowUniversalAccessFromFileURLs() {
        if (null != mR1WebSettings) {
            return mR1WebSettings.getAllowUniversalAccessFromFileURLs();
        } else if (null != mSystemWebSettings) {
            return mSystemWebSettings.getAllowUniversalAccessFromFileURLs();
        }
        return false;
    }

    public void setAllowUniversalAccessFromFileURLs(boolean value) {
        if (null != mR1WebSettings) {
            mR1WebSettings.setAllowUniversalAccessFromFileURLs(value);
        } else if (null != mSystemWebSettings) {
            mSystemWebSettings.setAllowUniversalAccessFromFileURLs(value);
        }
    }

    public int getMixedContentMode() {
        if (null != mR1WebSettings) {
            return mR1WebSettings.getMixedContentMode();
        } else if (null != mSystemWebSettings) {
            return mSystemWebSettings.getMixedContentMode();
        }
        // 0 with no backend, the same number as MIXED_CONTENT_ALWAYS_ALLOW.
        return 0;
    }

    public void setMixedContentMode(int value) {
        if (null != mR1WebSettings) {
            mR1WebSettings.setMixedContentMode(value);
        } else if (null != mSystemWebSettings) {
            mSystemWebSettings.setMixedContentMode(value);
        }
    }

    public boolean supportMultipleWindows() {
        if (null != mR1WebSettings) {
            return mR1WebSettings.supportMultipleWindows();
        } else if (null != mSystemWebSettings) {
            return mSystemWebSettings.supportMultipleWindows();
        }
        return false;
    }

    public void setSupportMultipleWindows(boolean value) {
        if (null != mR1WebSettings) {
            mR1WebSettings.setSupportMultipleWindows(value);
        } else if (null != mSystemWebSettings) {
            mSystemWebSettings.setSupportMultipleWindows(value);
        }
    }

    public LayoutAlgorithm getLayoutAlgorithm() {
        if (null != mR1WebSettings) {
            // The R1 kernel already speaks this class's enum, so no conversion is needed on this
            // branch.
            return mR1WebSettings.getLayoutAlgorithm();
        } else if (null != mSystemWebSettings) {
            // Converts by constant name: the system's TEXT_AUTOSIZING comes back as this class's
            // TEXT_AUTOSIZING.
            return LayoutAlgorithm.valueOf(mSystemWebSettings.getLayoutAlgorithm().name());
        }
        // Null only when no backend exists.
        return null;
    }

    public void setLayoutAlgorithm(LayoutAlgorithm value) {
        if (null != mR1WebSettings) {
            // A null value is forwarded to the R1 kernel untouched; only the system path needs the
            // null guard below.
            mR1WebSettings.setLayoutAlgorithm(value);
        } else if (null != mSystemWebSettings && null != value) {
            // Mapped by name: NARROW_COLUMNS becomes
            // android.webkit.WebSettings.LayoutAlgorithm.NARROW_COLUMNS.
            mSystemWebSettings.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.valueOf(value.name()));
        }
    }

    public PluginState getPluginState() {
        if (null != mR1WebSettings) {
            return mR1WebSettings.getPluginState();
        } else if (null != mSystemWebSettings) {
            // Same by-name mapping as the layout getter: the system's ON_DEMAND is returned as
            // PluginState.ON_DEMAND.
            return PluginState.valueOf(mSystemWebSettings.getPluginState().name());
        }
        return null;
    }

    public void setPluginState(PluginState value) {
        if (null != mR1WebSettings) {
            mR1WebSettings.setPluginState(value);
        } else if (null != mSystemWebSettings && null != value) {
            mSystemWebSettings.setPluginState(android.webkit.WebSettings.PluginState.valueOf(value.name()));
        }
    }

    /**
     * The system WebView has no application cache any more (API 33); only the R1 kernel keeps one.
     */
    public void setAppCacheEnabled(boolean flag) {
        // With no system branch, on the system WebView the flag is dropped and the caller gets no
        // sign of it.
        if (null != mR1WebSettings) {
            mR1WebSettings.setAppCacheEnabled(flag);
        }
    }

    /**
     * Setter only: this class has no matching getter, so the value cannot be read back through it.
     */
    public void setNeedInitialFocus(boolean flag) {
        if (null != mR1WebSettings) {
            mR1WebSettings.setNeedInitialFocus(flag);
        } else if (null != mSystemWebSettings) {
            mSystemWebSettings.setNeedInitialFocus(flag);
        }
    }
}
