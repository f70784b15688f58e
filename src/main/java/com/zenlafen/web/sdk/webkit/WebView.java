/*
 * Wraps one of two browser engines behind a single FrameLayout and routes WebView-style calls to
 * it. The constructor picks the engine once: an IR1WebViewBase made by the CoreLoader wizard when
 * R1SdkManager allows it and it yields a view, otherwise a platform SystemWebView. The chosen view
 * is added as a full-size child. Almost every instance method then tries mR1WebView first, falls
 * back to mSystemWebView, and returns a local default when neither exists. Static methods decide
 * per call with R1SdkManager.canUseR1(): either they invoke a named static method through the
 * wizard's loader, or they call the platform static, with API-level gates. Client setters keep the
 * caller's object and install proxy wrappers that are given this view.
 */
package com.zenlafen.web.sdk.webkit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.print.PrintDocumentAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenlafen.web.sdk.CoreLoader;
import com.zenlafen.web.sdk.CoreWizard;
import com.zenlafen.web.sdk.ErrorLogger;
import com.zenlafen.web.sdk.R1SdkManager;
import com.zenlafen.web.sdk.TextBuilders;
import com.zenlafen.web.sdk.external.interfaces.IR1WebViewExtension;
import com.zenlafen.web.sdk.internal.interfaces.IR1WebViewBase;
import com.zenlafen.web.sdk.utils.R1DataReport;
import com.zenlafen.web.sdk.utils.R1Log;
import com.zenlafen.web.sdk.webkit.proxy.R1WebChromeClient;
import com.zenlafen.web.sdk.webkit.proxy.R1WebViewClient;
import com.zenlafen.web.sdk.webkit.proxy.R1WebViewRenderProcessClient;
import com.zenlafen.web.sdk.webkit.proxy.SystemWebChromeClient;
import com.zenlafen.web.sdk.webkit.proxy.SystemWebViewClient;
import com.zenlafen.web.sdk.webkit.proxy.SystemWebViewRenderProcessClient;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * R1WebView，非 R1 核心场景下降级为系统内核
 */
public class WebView extends FrameLayout implements View.OnLongClickListener {

    /**
     * Log tag passed to every R1Log call in this class.
     */
    private static final String TAG = "R1WebView";

    @Keep
    public static final String SCHEME_TEL = "tel:";
    @Keep
    public static final String SCHEME_MAILTO = "mailto:";
    @Keep
    public static final String SCHEME_GEO = "geo:0,0?q=";
    @Keep
    public static final int RENDERER_PRIORITY_WAIVED = 0;
    @Keep
    public static final int RENDERER_PRIORITY_BOUND = 1;
    @Keep
    public static final int RENDERER_PRIORITY_IMPORTANT = 2;

    /**
     * Immutable value pair of a type code and optional extra text; getHitTestResult builds one on
     * the system path by copying the platform result's raw type int, so the codes below must keep
     * the same numbers as the platform constants.
     */
    public static class HitTestResult {

        /**
         * Default HitTestResult, where the target is unknown
         */
        @Keep
        public static final int UNKNOWN_TYPE = 0;

        /**
         * Kept although deprecated so the codes stay a gapless 0..9 sequence matching the platform
         * numbering.
         */
        @Deprecated
        @Keep
        public static final int ANCHOR_TYPE = 1;

        /**
         * HitTestResult for hitting a phone number
         */
        @Keep
        public static final int PHONE_TYPE = 2;

        /**
         * HitTestResult for hitting a map address
         */
        @Keep
        public static final int GEO_TYPE = 3;

        /**
         * HitTestResult for hitting an email address
         */
        @Keep
        public static final int EMAIL_TYPE = 4;

        /**
         * HitTestResult for hitting an image
         */
        @Keep
        public static final int IMAGE_TYPE = 5;

        @Deprecated
        @Keep
        public static final int IMAGE_ANCHOR_TYPE = 6;

        /**
         * HitTestResult for hitting a link
         */
        @Keep
        public static final int SRC_ANCHOR_TYPE = 7;

        /**
         * HitTestResult for hitting an image inside a link
         */
        @Keep
        public static final int SRC_IMAGE_ANCHOR_TYPE = 8;

        /**
         * HitTestResult for hitting an edit text area
         */
        @Keep
        public static final int EDIT_TEXT_TYPE = 9;

        /**
         * Set only by a constructor and never changed afterwards; any int is accepted, with no
         * check against the constants.
         */
        private int mType;
        /**
         * Stays null when the no-argument constructor is used.
         */
        private String mExtra;

        /**
         * Produces UNKNOWN_TYPE (0) with a null extra, the result for a hit on nothing
         * recognizable.
         */
        public HitTestResult() {
            mType = UNKNOWN_TYPE;
        }

        /**
         * Neither argument is validated, so an unknown code such as 42 comes back unchanged from
         * getType.
         */
        public HitTestResult(int type, String extra) {
            mType = type;
            mExtra = extra;
        }

        /**
         * Gets additional type-dependant information about the result.
         *
         * @return the extra information; may be null
         */
        @Nullable
        public String getExtra() {
            return mExtra;
        }

        /**
         * Gets the type of the hit test result. See the XXX_TYPE constants
         * defined in this class.
         *
         * @return the type of the hit test result
         */
        public int getType() {
            return mType;
        }
    }

    /**
     * Implement this interface to be notified of finds on the WebView.
     */
    public interface FindListener {

        /**
         * Notifies the listener about the result of finding text.
         *
         * @param activeMatchOrdinal  the ordinal of the currently selected match
         * @param numberOfMatches     how many matches have been found
         * @param isDoneCounting      whether the find operation has completed
         */
        void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches,
                boolean isDoneCounting);
    }

    /**
     * Implement this interface to be notified of new pictures of the WebView.
     */
    @Deprecated
    public interface PictureListener {

        /**
         * Called when the picture of the WebView changes
         *
         * @param view    the WebView that owns the picture
         * @param picture new picture
         */
        @Deprecated
        void onNewPicture(WebView view, @Nullable Picture picture);
    }

    /**
     * Holds a WebView, with synchronized access.
     */
    public static class WebViewTransport {

        /**
         * Guarded by this transport's monitor through the two synchronized accessors, so a WebView
         * handed over on one thread is seen whole on another.
         */
        private WebView mWebview;

        /**
         * Sets the WebView to the transportation object.
         */
        public synchronized void setWebView(@Nullable WebView webview) {
            // Replaces any earlier value; passing null clears the slot.
            mWebview = webview;
        }

        /**
         * Gets the WebView object.
         *
         * @return the transported WebView object
         */
        @Nullable
        public synchronized WebView getWebView() {
            return mWebview;
        }
    }

    /**
     * Callback passed to
     * {@link WebView#postVisualStateCallback WebView.postVisualStateCallback}
     */
    public static abstract class VisualStateCallback {

        /**
         * Called when the visual state callback registered with the
         * {@code requestId} completes.
         */
        public abstract void onComplete(long requestId);
    }

    /**
     * Plain subclass of the platform WebView with no added behaviour; this wrapper creates it on
     * the system path and exposes it through getSystemWebView.
     */
    public static class SystemWebView extends android.webkit.WebView {

        /**
         * Equivalent to inflating with no XML attributes.
         */
        public SystemWebView(@NonNull Context context) {
            this(context, null);
        }

        public SystemWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
            // Passes the wrapper's attribute set through, so XML attributes given to this wrapper
            // also reach the platform engine.
            super(context, attrs);
        }
    }

    /**
     * 用于分发查找事件，先回调 FindDialog 的监听，再回调用户的监听
     */
    public class FindListenerDistributor implements FindListener {

        /**
         * When null, this target is skipped, and the user listener still runs.
         */
        private FindListener mFindDialogFindListener;
        private FindListener mUserFindListener;

        /**
         * Private, and as an inner class it needs an enclosing WebView, so only this class can
         * create one.
         */
        private FindListenerDistributor() {
        }

        @Override
        public void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches,
                boolean isDoneCounting) {
            // Each target is checked on its own, so either listener may be absent without blocking
            // the other; both get the same three values.
            if (null != mFindDialogFindListener) {
                mFindDialogFindListener.onFindResultReceived(
                        activeMatchOrdinal, numberOfMatches, isDoneCounting);
            }
            if (null != mUserFindListener) {
                mUserFindListener.onFindResultReceived(
                        activeMatchOrdinal, numberOfMatches, isDoneCounting);
            }
        }
    }

    /**
     * Sets the suffix for both engines. The platform call runs only on API 28 (P) and above and,
     * per platform rules, must happen before the first platform WebView in the process is set up.
     * The R1 settings entry is written on every API level whether or not R1 is usable.
     */
    public static void setDataDirectorySuffix(@NonNull String suffix) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            android.webkit.WebView.setDataDirectorySuffix(suffix);
        }
        // A fresh single-entry map under the key "data_directory_suffix" is built on each call.
        HashMap<String, Object> r1SettingsMap = new HashMap<>();
        r1SettingsMap.put("data_directory_suffix", suffix);
        R1SdkManager.setR1Settings(r1SettingsMap);
    }

    /**
     * Deprecated pass-through that picks the engine on every call, not from any instance.
     */
    @Deprecated
    @Nullable
    public static String findAddress(String addr) {
        // Same routing as the other statics: when R1 is usable the named static method is called
        // by reflection through the wizard's loader, with a parameter-type array so the right
        // overload is found. Any exception is logged through ErrorLogger and swallowed.
        if (R1SdkManager.canUseR1()) {
            CoreWizard wizard = CoreLoader.getInstance().wizard;
            try {
                Object result = wizard.loader.invokeStaticMethod(
                        "com.zenlafen.webkit.proxy.R1WebCoreProxy", "findAddress",
                        new Class[]{String.class}, addr);
                // The proxy returns Object; a null or non-String result falls through to null
                // rather than being cast.
                if (result instanceof String) {
                    return (String) result;
                }
            } catch (Exception e) {
                ErrorLogger.logException(e, TextBuilders.newStringBuilder("findAddress exception: "),
                        "CoreWizard");
            }
            // A failed R1 call returns null and does not retry the platform method.
            return null;
        } else {
            return android.webkit.WebView.findAddress(addr);
        }
    }

    /**
     * The Runnable is handed to whichever engine is chosen; whether and when it runs is up to that
     * engine.
     */
    public static void clearClientCertPreferences(@Nullable Runnable onCleared) {
        if (R1SdkManager.canUseR1()) {
            CoreWizard wizard = CoreLoader.getInstance().wizard;
            try {
                wizard.loader.invokeStaticMethod("com.zenlafen.webkit.proxy.R1WebCoreProxy",
                        "clearClientCertPreferences", new Class[]{Runnable.class}, onCleared);
            } catch (Exception e) {
                ErrorLogger.logException(e,
                        TextBuilders.newStringBuilder("clearClientCertPreferences exception: "),
                        "CoreWizard");
            }
        } else {
            android.webkit.WebView.clearClientCertPreferences(onCleared);
        }
    }

    /**
     * Passes null where a parameter-type array would go, as the other no-argument proxy calls here
     * do.
     */
    public static void enableSlowWholeDocumentDraw() {
        if (R1SdkManager.canUseR1()) {
            CoreWizard wizard = CoreLoader.getInstance().wizard;
            try {
                wizard.loader.invokeStaticMethod("com.zenlafen.webkit.proxy.R1WebCoreProxy",
                        "enableSlowWholeDocumentDraw", null);
            } catch (Exception e) {
                ErrorLogger.logException(e,
                        TextBuilders.newStringBuilder("enableSlowWholeDocumentDraw exception: "),
                        "CoreWizard");
            }
        } else {
            android.webkit.WebView.enableSlowWholeDocumentDraw();
        }
    }

    /**
     * Starts as null, which is also the answer below API 27 (O_MR1) on the platform path and after
     * any R1 failure.
     */
    @Nullable
    public static Uri getSafeBrowsingPrivacyPolicyUrl() {
        Uri uri = null;
        if (R1SdkManager.canUseR1()) {
            CoreWizard wizard = CoreLoader.getInstance().wizard;
            try {
                Object result = wizard.loader.invokeStaticMethod(
                        "com.zenlafen.webkit.proxy.R1WebCoreProxy",
                        "getSafeBrowsingPrivacyPolicyUrl", null);
                // The instanceof check also rejects null, so uri stays null unless the proxy
                // returned a real Uri.
                if (result instanceof Uri) {
                    uri = (Uri) result;
                }
            } catch (Exception e) {
                ErrorLogger.logException(e,
                        TextBuilders.newStringBuilder("getSafeBrowsingPrivacyPolicyUrl exception: "),
                        "CoreWizard");
            }
        } else {
            // The platform method exists only from API 27, so older devices get null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                uri = android.webkit.WebView.getSafeBrowsingPrivacyPolicyUrl();
            }
        }
        return uri;
    }

    /**
     * Returns the class loader of the active engine's implementation; null below API 28 (P) on the
     * platform path or when the R1 call fails or returns a non-ClassLoader.
     */
    @Nullable
    public static ClassLoader getWebViewClassLoader() {
        ClassLoader classLoader = null;
        if (R1SdkManager.canUseR1()) {
            CoreWizard wizard = CoreLoader.getInstance().wizard;
            try {
                Object result = wizard.loader.invokeStaticMethod(
                        "com.zenlafen.webkit.proxy.R1WebCoreProxy", "getWebViewClassLoader",
                        null);
                if (result instanceof ClassLoader) {
                    classLoader = (ClassLoader) result;
                }
            } catch (Exception e) {
                ErrorLogger.logException(e,
                        TextBuilders.newStringBuilder("getWebViewClassLoader exception: "),
                        "CoreWizard");
            }
        } else {
            // The platform method exists only from API 28.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                classLoader = android.webkit.WebView.getWebViewClassLoader();
            }
        }
        return classLoader;
    }

    /**
     * The list and callback are passed unchanged; below API 27 on the platform path nothing
     * happens and the callback is never handed to anything.
     */
    public static void setSafeBrowsingWhitelist(@NonNull List<String> allowedHostnames,
            @Nullable ValueCallback<Boolean> callback) {
        if (R1SdkManager.canUseR1()) {
            CoreWizard wizard = CoreLoader.getInstance().wizard;
            try {
                // Declares List and ValueCallback as the parameter types so the reflective lookup
                // matches the proxy's signature.
                wizard.loader.invokeStaticMethod("com.zenlafen.webkit.proxy.R1WebCoreProxy",
                        "setSafeBrowsingWhitelist",
                        new Class[]{List.class, ValueCallback.class}, allowedHostnames, callback);
            } catch (Exception e) {
                ErrorLogger.logException(e,
                        TextBuilders.newStringBuilder("setSafeBrowsingWhitelist exception: "),
                        "CoreWizard");
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                android.webkit.WebView.setSafeBrowsingWhitelist(allowedHostnames, callback);
            }
        }
    }

    /**
     * Has no API gate on the platform path; only the R1 route goes through reflection.
     */
    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        if (R1SdkManager.canUseR1()) {
            CoreWizard wizard = CoreLoader.getInstance().wizard;
            try {
                // boolean.class, not Boolean.class, is named so that a method with a primitive
                // parameter is matched; the argument is boxed and unboxed by reflection.
                wizard.loader.invokeStaticMethod("com.zenlafen.webkit.proxy.R1WebCoreProxy",
                        "setWebContentsDebuggingEnabled", new Class[]{boolean.class}, enabled);
            } catch (Exception e) {
                ErrorLogger.logException(e,
                        TextBuilders.newStringBuilder("setWebContentsDebuggingEnabled exception: "),
                        "CoreWizard");
            }
        } else {
            android.webkit.WebView.setWebContentsDebuggingEnabled(enabled);
        }
    }

    /**
     * On the platform path this works only from API 27; below that the callback is not passed on.
     */
    public static void startSafeBrowsing(@NonNull Context context,
            @Nullable ValueCallback<Boolean> callback) {
        if (R1SdkManager.canUseR1()) {
            CoreWizard wizard = CoreLoader.getInstance().wizard;
            try {
                wizard.loader.invokeStaticMethod("com.zenlafen.webkit.proxy.R1WebCoreProxy",
                        "startSafeBrowsing", new Class[]{Context.class, ValueCallback.class},
                        context, callback);
            } catch (Exception e) {
                ErrorLogger.logException(e,
                        TextBuilders.newStringBuilder("startSafeBrowsing exception: "), "CoreWizard");
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                android.webkit.WebView.startSafeBrowsing(context, callback);
            }
        }
    }

    /**
     * On the platform path this runs only from API 28; platform rules require it before any
     * platform WebView in the process is used.
     */
    public static void disableWebView() {
        if (R1SdkManager.canUseR1()) {
            CoreWizard wizard = CoreLoader.getInstance().wizard;
            try {
                wizard.loader.invokeStaticMethod("com.zenlafen.webkit.proxy.R1WebCoreProxy",
                        "disableWebView", null);
            } catch (Exception e) {
                ErrorLogger.logException(e,
                        TextBuilders.newStringBuilder("disableWebView exception: "), "CoreWizard");
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                android.webkit.WebView.disableWebView();
            }
        }
    }

    /**
     * Null when the platform path runs below API 26 (O), or when the R1 call fails or returns
     * something other than PackageInfo.
     */
    @Nullable
    public static PackageInfo getCurrentWebViewPackage() {
        PackageInfo packageInfo = null;
        if (R1SdkManager.canUseR1()) {
            CoreWizard wizard = CoreLoader.getInstance().wizard;
            try {
                Object result = wizard.loader.invokeStaticMethod(
                        "com.zenlafen.webkit.proxy.R1WebCoreProxy", "getCurrentWebViewPackage",
                        null);
                if (result instanceof PackageInfo) {
                    packageInfo = (PackageInfo) result;
                }
            } catch (Exception e) {
                ErrorLogger.logException(e,
                        TextBuilders.newStringBuilder("getCurrentWebViewPackage exception: "),
                        "CoreWizard");
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                packageInfo = android.webkit.WebView.getCurrentWebViewPackage();
            }
        }
        return packageInfo;
    }

    /**
     * Reports one "r1_new_webview" event with the given code, the time elapsed since startTime and
     * can_use_r1 as 1 or 0. The constructor calls it twice with the same start time: first with
     * code 0 and a duration near 0, then with the result code. For example, a 120 ms creation
     * gives a second event with duration 120.
     */
    private void reportNewWebViewEvent(int code, long startTime) {
        R1DataReport.ReportDetail.ReportBuilder2 builder =
                new R1DataReport.ReportDetail.ReportBuilder2();
        builder.eventName = "r1_new_webview";
        R1DataReport.reportData(builder
                .putInt("code", code)
                .setDuration(System.currentTimeMillis() - startTime)
                .putInt("can_use_r1", R1SdkManager.canUseR1() ? 1 : 0)
                .build());
    }

    /**
     * Every shorter constructor chains down to the four-argument one with null attrs and zero
     * style values.
     */
    public WebView(@NonNull Context context) {
        this(context, null);
    }

    public WebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The four-argument FrameLayout constructor needs API 21 or later.
     */
    public WebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        int code;
        // Platform creation is deferred behind this flag so that both the forced and the fallback
        // branches reach one shared call.
        boolean useSystemWebView = false;

        // Taken before any engine work so both reports measure from the same instant.
        long createWebViewStartTime = System.currentTimeMillis();
        // Start event, sent before the engine choice, with code 0.
        reportNewWebViewEvent(0, createWebViewStartTime);

        // The force flag takes priority over R1 availability; code 501 marks this case.
        if (R1SdkManager.isForceSysWebView()) {
            //打开强制使用系统内核开关，不再区分使用R1或系统
            R1Log.i(TAG, "Force to use SystemWebView.");
            code = 501;
            useSystemWebView = true;
        } else {
            // createWebView may still return null or an object without a view; the next check
            // handles both.
            if (R1SdkManager.canUseR1()) {
                R1Log.i(TAG, "R1 core loaded, create R1WebView.");
                mR1WebView = CoreLoader.getInstance().getWizard().createWebView(context);
            }
            // The R1 engine counts only if it has a view to show; code 500 marks success.
            if (null != mR1WebView && null != mR1WebView.getView()) {
                mIsR1Core = true;
                code = 500;
                R1Log.i(TAG, "Create R1WebView success!");
                // The engine view fills this frame, so the wrapper's size and position decide the
                // engine's.
                addView(mR1WebView.getView(), new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT));
            } else {
                // Resetting mR1WebView to null here keeps a half-built engine out of every
                // forwarding method. After construction at most one engine field is non-null, so
                // their check order is only a priority.
                code = 502;
                mR1WebView = null;
                R1Log.i(TAG, "Create R1WebView failed, fallback to SystemWebView.");
                useSystemWebView = true;
            }
        }

        // Reached only for the forced (501) and fallback (502) cases.
        if (useSystemWebView) {
            useSystemWebView(context, attrs);
        }

        // Final event: 500 for R1, 501 for forced system, 502 for fallback to system.
        reportNewWebViewEvent(code, createWebViewStartTime);
    }

    /**
     * Builds the platform engine with the wrapper's attributes and adds it as a full-size child.
     * Any Throwable is printed and swallowed, which leaves mSystemWebView null, so this frame
     * stays empty and instance calls return their defaults.
     */
    private void useSystemWebView(Context context, AttributeSet attrs) {
        try {
            mSystemWebView = new SystemWebView(context, attrs);
            addView(mSystemWebView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Suppresses the lint check on JavaScript interfaces; both engines get the same object and
     * name.
     */
    @SuppressLint("JavascriptInterface")
    public void addJavascriptInterface(@NonNull Object object,
            @NonNull String name) {
        if (null != mR1WebView) {
            mR1WebView.addJavascriptInterface(object, name);
        } else if (null != mSystemWebView) {
            mSystemWebView.addJavascriptInterface(object, name);
        }
    }

    /**
     * Typical forwarding method: the R1 engine wins, then the platform one, and with no engine the
     * local default (false here) is returned.
     */
    public boolean canGoBack() {
        boolean canGoBack = false;
        if (null != mR1WebView) {
            canGoBack = mR1WebView.canGoBack();
        } else if (null != mSystemWebView) {
            canGoBack = mSystemWebView.canGoBack();
        }
        return canGoBack;
    }

    /**
     * steps is passed unchanged, negative for back and positive for forward.
     */
    public boolean canGoBackOrForward(int steps) {
        boolean canGoBackOrForward = false;
        if (null != mR1WebView) {
            canGoBackOrForward = mR1WebView.canGoBackOrForward(steps);
        } else if (null != mSystemWebView) {
            canGoBackOrForward = mSystemWebView.canGoBackOrForward(steps);
        }
        return canGoBackOrForward;
    }

    public boolean canGoForward() {
        boolean canGoForward = false;
        if (null != mR1WebView) {
            canGoForward = mR1WebView.canGoForward();
        } else if (null != mSystemWebView) {
            canGoForward = mSystemWebView.canGoForward();
        }
        return canGoForward;
    }

    @Deprecated
    public boolean canZoomIn() {
        boolean canZoomIn = false;
        if (null != mR1WebView) {
            canZoomIn = mR1WebView.canZoomIn();
        } else if (null != mSystemWebView) {
            canZoomIn = mSystemWebView.canZoomIn();
        }
        return canZoomIn;
    }

    @Deprecated
    public boolean canZoomOut() {
        boolean canZoomOut = false;
        if (null != mR1WebView) {
            canZoomOut = mR1WebView.canZoomOut();
        } else if (null != mSystemWebView) {
            canZoomOut = mSystemWebView.canZoomOut();
        }
        return canZoomOut;
    }

    /**
     * Returns null when there is no engine.
     */
    @Deprecated
    public Picture capturePicture() {
        Picture captureImage = null;
        if (null != mR1WebView) {
            captureImage = mR1WebView.capturePicture();
        } else if (null != mSystemWebView) {
            captureImage = mSystemWebView.capturePicture();
        }
        return captureImage;
    }

    /**
     * The flag is forwarded unchanged to whichever engine exists.
     */
    public void clearCache(boolean includeDiskFiles) {
        if (null != mR1WebView) {
            mR1WebView.clearCache(includeDiskFiles);
        } else if (null != mSystemWebView) {
            mSystemWebView.clearCache(includeDiskFiles);
        }
    }

    public void clearFormData() {
        if (null != mR1WebView) {
            mR1WebView.clearFormData();
        } else if (null != mSystemWebView) {
            mSystemWebView.clearFormData();
        }
    }

    public void clearHistory() {
        if (null != mR1WebView) {
            mR1WebView.clearHistory();
        } else if (null != mSystemWebView) {
            mSystemWebView.clearHistory();
        }
    }

    public void clearMatches() {
        if (null != mR1WebView) {
            mR1WebView.clearMatches();
        } else if (null != mSystemWebView) {
            mSystemWebView.clearMatches();
        }
    }

    public void clearSslPreferences() {
        if (null != mR1WebView) {
            mR1WebView.clearSslPreferences();
        } else if (null != mSystemWebView) {
            mSystemWebView.clearSslPreferences();
        }
    }

    @Deprecated
    public void clearView() {
        if (null != mR1WebView) {
            mR1WebView.clearView();
        } else if (null != mSystemWebView) {
            mSystemWebView.clearView();
        }
    }

    /**
     * Returns -1 when there is no engine or reflection fails. View declares this method protected,
     * so the platform engine is reached by reflection: the method declared on
     * android.webkit.WebView is looked up once, made accessible, cached, and invoked with its
     * Integer result unboxed.
     */
    @Override
    public int computeHorizontalScrollOffset() {
        int computeHorizontalScrollOffset = -1;
        if (null != mR1WebView) {
            computeHorizontalScrollOffset = mR1WebView.computeHorizontalScrollOffset();
        } else if (null != mSystemWebView) {
            try {
                // Lookup and setAccessible run only on the first system-path call for this
                // instance; later calls reuse the cached Method.
                if (null == mHorizontalScrollOffsetMethod) {
                    mHorizontalScrollOffsetMethod = android.webkit.WebView.class
                            .getDeclaredMethod("computeHorizontalScrollOffset");
                    mHorizontalScrollOffsetMethod.setAccessible(true);
                }
                computeHorizontalScrollOffset = (Integer) mHorizontalScrollOffsetMethod
                        .invoke(mSystemWebView);
            } catch (Exception e) {
                R1Log.e(TAG, "computeHorizontalScrollOffset", e);
            }
        }
        return computeHorizontalScrollOffset;
    }

    /**
     * Per-instance cache for the reflective lookup above; null until first needed and never used
     * on the R1 path.
     */
    private Method mHorizontalScrollOffsetMethod;

    /**
     * Same reflective pattern as computeHorizontalScrollOffset, with -1 for no engine or failure.
     */
    @Override
    public int computeHorizontalScrollRange() {
        int computeHorizontalScrollRange = -1;
        if (null != mR1WebView) {
            computeHorizontalScrollRange = mR1WebView.computeHorizontalScrollRange();
        } else if (null != mSystemWebView) {
            try {
                if (null == mHorizontalScrollRangeMethod) {
                    mHorizontalScrollRangeMethod = android.webkit.WebView.class
                            .getDeclaredMethod("computeHorizontalScrollRange");
                    mHorizontalScrollRangeMethod.setAccessible(true);
                }
                computeHorizontalScrollRange = (Integer) mHorizontalScrollRangeMethod
                        .invoke(mSystemWebView);
            } catch (Exception e) {
                R1Log.e(TAG, "computeHorizontalScrollRange", e);
            }
        }
        return computeHorizontalScrollRange;
    }

    /**
     * Cached Method for computeHorizontalScrollRange, filled lazily.
     */
    private Method mHorizontalScrollRangeMethod;

    /**
     * Forwarded directly because computeScroll is public on both engines, so no reflection is
     * needed.
     */
    @Override
    public void computeScroll() {
        if (null != mR1WebView) {
            mR1WebView.computeScroll();
        } else if (null != mSystemWebView) {
            mSystemWebView.computeScroll();
        }
    }

    /**
     * Same reflective pattern as the horizontal methods; -1 signals no engine or a failed call.
     */
    @Override
    public int computeVerticalScrollExtent() {
        int computeVerticalScrollExtent = -1;
        if (null != mR1WebView) {
            computeVerticalScrollExtent = mR1WebView.computeVerticalScrollExtent();
        } else if (null != mSystemWebView) {
            try {
                if (null == mVerticalScrollExtentMethod) {
                    mVerticalScrollExtentMethod = android.webkit.WebView.class
                            .getDeclaredMethod("computeVerticalScrollExtent");
                    mVerticalScrollExtentMethod.setAccessible(true);
                }
                computeVerticalScrollExtent = (Integer) mVerticalScrollExtentMethod
                        .invoke(mSystemWebView);
            } catch (Exception e) {
                R1Log.e(TAG, "computeVerticalScrollExtent", e);
            }
        }
        return computeVerticalScrollExtent;
    }

    /**
     * Cached Method for computeVerticalScrollExtent, filled lazily.
     */
    private Method mVerticalScrollExtentMethod;

    /**
     * Same reflective pattern; -1 for no engine or failure.
     */
    @Override
    public int computeVerticalScrollOffset() {
        int computeVerticalScrollOffset = -1;
        if (null != mR1WebView) {
            computeVerticalScrollOffset = mR1WebView.computeVerticalScrollOffset();
        } else if (null != mSystemWebView) {
            try {
                if (null == mVerticalScrollOffsetMethod) {
                    mVerticalScrollOffsetMethod = android.webkit.WebView.class
                            .getDeclaredMethod("computeVerticalScrollOffset");
                    mVerticalScrollOffsetMethod.setAccessible(true);
                }
                computeVerticalScrollOffset = (Integer) mVerticalScrollOffsetMethod
                        .invoke(mSystemWebView);
            } catch (Exception e) {
                R1Log.e(TAG, "computeVerticalScrollOffset", e);
            }
        }
        return computeVerticalScrollOffset;
    }

    /**
     * Cached Method for computeVerticalScrollOffset, filled lazily.
     */
    private Method mVerticalScrollOffsetMethod;

    /**
     * Same reflective pattern; -1 for no engine or failure.
     */
    @Override
    public int computeVerticalScrollRange() {
        int computeVerticalScrollRange = -1;
        if (null != mR1WebView) {
            computeVerticalScrollRange = mR1WebView.computeVerticalScrollRange();
        } else if (null != mSystemWebView) {
            try {
                if (null == mVerticalScrollRangeMethod) {
                    mVerticalScrollRangeMethod = android.webkit.WebView.class
                            .getDeclaredMethod("computeVerticalScrollRange");
                    mVerticalScrollRangeMethod.setAccessible(true);
                }
                computeVerticalScrollRange = (Integer) mVerticalScrollRangeMethod
                        .invoke(mSystemWebView);
            } catch (Exception e) {
                R1Log.e(TAG, "computeVerticalScrollRange", e);
            }
        }
        return computeVerticalScrollRange;
    }

    /**
     * Cached Method for computeVerticalScrollRange, filled lazily.
     */
    private Method mVerticalScrollRangeMethod;

    /**
     * Both engines' lists go through the same WebBackForwardList.init factory, so callers see one
     * type; null with no engine.
     */
    @Nullable
    public WebBackForwardList copyBackForwardList() {
        WebBackForwardList webBackForwardList = null;
        if (null != mR1WebView) {
            webBackForwardList = WebBackForwardList.init(mR1WebView.copyBackForwardList());
        } else if (null != mSystemWebView) {
            webBackForwardList = WebBackForwardList
                    .init(mSystemWebView.copyBackForwardList());
        }
        return webBackForwardList;
    }

    /**
     * Only the R1 call is guarded: any Throwable there is logged and null is returned, while the
     * platform call is made directly.
     */
    @Deprecated
    public PrintDocumentAdapter createPrintDocumentAdapter() {
        PrintDocumentAdapter printDocumentAdapter = null;
        if (null != mR1WebView) {
            try {
                printDocumentAdapter = mR1WebView.createPrintDocumentAdapter();
            } catch (Throwable e) {
                R1Log.e(TAG, "createPrintDocumentAdapter failed", e);
            }
        } else if (null != mSystemWebView) {
            printDocumentAdapter = mSystemWebView.createPrintDocumentAdapter();
        }
        return printDocumentAdapter;
    }

    /**
     * Same guarding as the no-argument overload, with the document name passed through.
     */
    @Nullable
    public PrintDocumentAdapter createPrintDocumentAdapter(@NonNull String documentName) {
        PrintDocumentAdapter printDocumentAdapter = null;
        if (null != mR1WebView) {
            try {
                printDocumentAdapter = mR1WebView.createPrintDocumentAdapter(documentName);
            } catch (Throwable e) {
                R1Log.e(TAG, "createPrintDocumentAdapter failed", e);
            }
        } else if (null != mSystemWebView) {
            printDocumentAdapter = mSystemWebView.createPrintDocumentAdapter(documentName);
        }
        return printDocumentAdapter;
    }

    /**
     * Only forwards to the engine; the child view, cached settings and stored clients stay in
     * place on this wrapper.
     */
    public void destroy() {
        if (null != mR1WebView) {
            mR1WebView.destroy();
        } else if (null != mSystemWebView) {
            mSystemWebView.destroy();
        }
    }

    public void documentHasImages(@NonNull Message response) {
        if (null != mR1WebView) {
            mR1WebView.documentHasImages(response);
        } else if (null != mSystemWebView) {
            mSystemWebView.documentHasImages(response);
        }
    }

    /**
     * ValueCallback here is this package's type; since it is passed straight to the platform
     * method, it must be assignable to the platform callback type.
     */
    public void evaluateJavascript(@NonNull String script,
            @Nullable ValueCallback<String> resultCallback) {
        if (null != mR1WebView) {
            mR1WebView.evaluateJavascript(script, resultCallback);
        } else if (null != mSystemWebView) {
            mSystemWebView.evaluateJavascript(script, resultCallback);
        }
    }

    /**
     * Returns 0 matches when there is no engine.
     */
    @Deprecated
    public int findAll(String find) {
        int findAll = 0;
        if (null != mR1WebView) {
            findAll = mR1WebView.findAll(find);
        } else if (null != mSystemWebView) {
            findAll = mSystemWebView.findAll(find);
        }
        return findAll;
    }

    /**
     * Results arrive asynchronously through the listener installed by setFindListener.
     */
    public void findAllAsync(@NonNull String find) {
        if (null != mR1WebView) {
            mR1WebView.findAllAsync(find);
        } else if (null != mSystemWebView) {
            mSystemWebView.findAllAsync(find);
        }
    }

    public void findNext(boolean forward) {
        if (null != mR1WebView) {
            mR1WebView.findNext(forward);
        } else if (null != mSystemWebView) {
            mSystemWebView.findNext(forward);
        }
    }

    /**
     * Velocities are passed unchanged to the active engine.
     */
    public void flingScroll(int vx, int vy) {
        if (null != mR1WebView) {
            mR1WebView.flingScroll(vx, vy);
        } else if (null != mSystemWebView) {
            mSystemWebView.flingScroll(vx, vy);
        }
    }

    @Deprecated
    public void freeMemory() {
        if (null != mR1WebView) {
            mR1WebView.freeMemory();
        } else if (null != mSystemWebView) {
            mSystemWebView.freeMemory();
        }
    }

    /**
     * Null when there is no engine or the engine has no certificate for the page.
     */
    @Nullable
    public SslCertificate getCertificate() {
        SslCertificate certificate = null;
        if (null != mR1WebView) {
            certificate = mR1WebView.getCertificate();
        } else if (null != mSystemWebView) {
            certificate = mSystemWebView.getCertificate();
        }
        return certificate;
    }

    /**
     * Returns 0 when there is no engine.
     */
    public int getContentHeight() {
        int contentHeight = 0;
        if (null != mR1WebView) {
            contentHeight = mR1WebView.getContentHeight();
        } else if (null != mSystemWebView) {
            contentHeight = mSystemWebView.getContentHeight();
        }
        return contentHeight;
    }

    @Nullable
    public Bitmap getFavicon() {
        Bitmap favicon = null;
        if (null != mR1WebView) {
            favicon = mR1WebView.getFavicon();
        } else if (null != mSystemWebView) {
            favicon = mSystemWebView.getFavicon();
        }
        return favicon;
    }

    /**
     * The R1 engine already returns this class's type. On the system path a new HitTestResult is
     * built from the platform result's type code and extra, so the numbers in HitTestResult must
     * keep matching the platform's.
     */
    @NonNull
    public HitTestResult getHitTestResult() {
        HitTestResult hitTestResult = null;
        if (null != mR1WebView) {
            hitTestResult = mR1WebView.getHitTestResult();
        } else if (null != mSystemWebView) {
            hitTestResult = new HitTestResult(mSystemWebView.getHitTestResult().getType(),
                    mSystemWebView.getHitTestResult().getExtra());
        }
        return hitTestResult;
    }

    @Deprecated
    @Nullable
    public String[] getHttpAuthUsernamePassword(String host, String realm) {
        // Null when there is no engine or nothing is stored for the host and realm.
        String[] httpAuthUsernamePassword = null;
        if (null != mR1WebView) {
            httpAuthUsernamePassword = mR1WebView.getHttpAuthUsernamePassword(host, realm);
        } else if (null != mSystemWebView) {
            httpAuthUsernamePassword = mSystemWebView
                    .getHttpAuthUsernamePassword(host, realm);
        }
        return httpAuthUsernamePassword;
    }

    @Nullable
    public String getOriginalUrl() {
        String originalUrl = null;
        if (null != mR1WebView) {
            originalUrl = mR1WebView.getOriginalUrl();
        } else if (null != mSystemWebView) {
            originalUrl = mSystemWebView.getOriginalUrl();
        }
        return originalUrl;
    }

    /**
     * Returns 0 when there is no engine, the same as a load that has not started.
     */
    public int getProgress() {
        int progress = 0;
        if (null != mR1WebView) {
            progress = mR1WebView.getProgress();
        } else if (null != mSystemWebView) {
            progress = mSystemWebView.getProgress();
        }
        return progress;
    }

    /**
     * Non-null only when an R1 object with a view was created and its view is the one shown.
     */
    @Nullable
    public IR1WebViewBase getR1WebView() {
        return mR1WebView;
    }

    /**
     * Null on the system path and when no R1 engine exists.
     */
    public IR1WebViewExtension getR1WebViewExtension() {
        return null != mR1WebView ? mR1WebView.getR1WebViewExtension() : null;
    }

    /**
     * The platform method exists from API 26 (O); below that and with no engine the answer is
     * false.
     */
    public boolean getRendererPriorityWaivedWhenNotVisible() {
        boolean rendererPriorityWaivedWhenNotVisible = false;
        if (null != mR1WebView) {
            rendererPriorityWaivedWhenNotVisible = mR1WebView
                    .getRendererPriorityWaivedWhenNotVisible();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (null != mSystemWebView) {
                    rendererPriorityWaivedWhenNotVisible = mSystemWebView
                            .getRendererPriorityWaivedWhenNotVisible();
                }
            }
        }
        return rendererPriorityWaivedWhenNotVisible;
    }

    /**
     * Defaults to RENDERER_PRIORITY_WAIVED (0) when there is no engine or the platform path runs
     * below API 26.
     */
    public int getRendererRequestedPriority() {
        int rendererRequestedPriority = RENDERER_PRIORITY_WAIVED;
        if (null != mR1WebView) {
            rendererRequestedPriority = mR1WebView.getRendererRequestedPriority();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (null != mSystemWebView) {
                    rendererRequestedPriority = mSystemWebView.getRendererRequestedPriority();
                }
            }
        }
        return rendererRequestedPriority;
    }

    /**
     * Returns 0 with no engine.
     */
    @Deprecated
    public float getScale() {
        float scale = 0;
        if (null != mR1WebView) {
            scale = mR1WebView.getScale();
        } else if (null != mSystemWebView) {
            scale = mSystemWebView.getScale();
        }
        return scale;
    }

    /**
     * Lazily wraps the active engine's settings once and returns that same wrapper afterwards.
     * With no engine it stays null, so the next call tries again.
     */
    @Nullable
    public WebSettings getSettings() {
        if (null != mWebSettings) {
            return mWebSettings;
        }
        if (null != mR1WebView) {
            mWebSettings = new WebSettings(mR1WebView.getSettings());
        } else if (null != mSystemWebView) {
            mWebSettings = new WebSettings(mSystemWebView.getSettings());
        }
        return mWebSettings;
    }

    /**
     * Non-null only on the system path; with the R1 engine active this returns null.
     */
    @Nullable
    public android.webkit.WebView getSystemWebView() {
        return mSystemWebView;
    }

    @Nullable
    public String getTitle() {
        String title = null;
        if (null != mR1WebView) {
            title = mR1WebView.getTitle();
        } else if (null != mSystemWebView) {
            title = mSystemWebView.getTitle();
        }
        return title;
    }

    @Nullable
    public String getUrl() {
        String url = null;
        if (null != mR1WebView) {
            url = mR1WebView.getUrl();
        } else if (null != mSystemWebView) {
            url = mSystemWebView.getUrl();
        }
        return url;
    }

    /**
     * On the R1 path this returns the engine's inner view; otherwise it returns this wrapper
     * itself, not the inner platform view.
     */
    public View getView() {
        return null != mR1WebView ? mR1WebView.getView() : this;
    }

    /**
     * Returns the client exactly as given to setWebChromeClient, not the proxy installed on the
     * engine; null until set.
     */
    @Nullable
    public WebChromeClient getWebChromeClient() {
        return mWebChromeClient;
    }

    /**
     * Returns the caller's client from the last setWebViewClient call, not the proxy wrapper.
     */
    @NonNull
    public WebViewClient getWebViewClient() {
        return mWebViewClient;
    }

    /**
     * From API 29 (Q) on the system path this returns a lambda, so WebViewRenderProcess has a
     * single boolean method. Each call fetches the platform render process again and returns false
     * when there is none; otherwise it returns the result of terminate().
     */
    @Nullable
    public WebViewRenderProcess getWebViewRenderProcess() {
        WebViewRenderProcess webViewRenderProcess = null;
        if (null != mR1WebView) {
            webViewRenderProcess = mR1WebView.getWebViewRenderProcess();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (null != mSystemWebView) {
                    // The lookup is deferred into the lambda, so a render process that appears or
                    // changes later is still reached.
                    webViewRenderProcess = () -> {
                        android.webkit.WebViewRenderProcess systemWebViewRenderProcess = mSystemWebView
                                .getWebViewRenderProcess();
                        return null == systemWebViewRenderProcess ? false
                                : systemWebViewRenderProcess.terminate();
                    };
                }
            }
        }
        return webViewRenderProcess;
    }

    @Nullable
    public WebViewRenderProcessClient getWebViewRenderProcessClient() {
        return mWebViewRenderProcessClient;
    }

    /**
     * Navigation calls have no return value and do nothing when there is no engine.
     */
    public void goBack() {
        if (null != mR1WebView) {
            mR1WebView.goBack();
        } else if (null != mSystemWebView) {
            mSystemWebView.goBack();
        }
    }

    public void goBackOrForward(int steps) {
        if (null != mR1WebView) {
            mR1WebView.goBackOrForward(steps);
        } else if (null != mSystemWebView) {
            mSystemWebView.goBackOrForward(steps);
        }
    }

    public void goForward() {
        if (null != mR1WebView) {
            mR1WebView.goForward();
        } else if (null != mSystemWebView) {
            mSystemWebView.goForward();
        }
    }

    public void invokeZoomPicker() {
        if (null != mR1WebView) {
            mR1WebView.invokeZoomPicker();
        } else if (null != mSystemWebView) {
            mSystemWebView.invokeZoomPicker();
        }
    }

    /**
     * Returns false when there is no engine.
     */
    public boolean isPrivateBrowsingEnabled() {
        boolean isPrivateBrowsingEnabled = false;
        if (null != mR1WebView) {
            isPrivateBrowsingEnabled = mR1WebView.isPrivateBrowsingEnabled();
        } else if (null != mSystemWebView) {
            isPrivateBrowsingEnabled = mSystemWebView.isPrivateBrowsingEnabled();
        }
        return isPrivateBrowsingEnabled;
    }

    /**
     * Set once in the constructor, only when the R1 engine's view was added; it never changes
     * afterwards.
     */
    public boolean isR1Core() {
        return mIsR1Core;
    }

    /**
     * Arguments go to the active engine unchanged, including null mimeType or encoding.
     */
    public void loadData(@NonNull String data, @Nullable String mimeType,
            @Nullable String encoding) {
        if (null != mR1WebView) {
            mR1WebView.loadData(data, mimeType, encoding);
        } else if (null != mSystemWebView) {
            mSystemWebView.loadData(data, mimeType, encoding);
        }
    }

    public void loadDataWithBaseURL(@Nullable String baseUrl, @NonNull String data,
            @Nullable String mimeType, @Nullable String encoding, @Nullable String historyUrl) {
        if (null != mR1WebView) {
            mR1WebView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        } else if (null != mSystemWebView) {
            mSystemWebView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }
    }

    public void loadUrl(@NonNull String url) {
        if (null != mR1WebView) {
            mR1WebView.loadUrl(url);
        } else if (null != mSystemWebView) {
            mSystemWebView.loadUrl(url);
        }
    }

    /**
     * The header map is forwarded by reference to the engine.
     */
    public void loadUrl(@NonNull String url, @NonNull Map<String, String> additionalHttpHeaders) {
        if (null != mR1WebView) {
            mR1WebView.loadUrl(url, additionalHttpHeaders);
        } else if (null != mSystemWebView) {
            mSystemWebView.loadUrl(url, additionalHttpHeaders);
        }
    }

    /**
     * Relay used only on the R1 path: setOnLongClickListener registers this wrapper on the engine
     * view, so v is that inner view. Returns false with no stored listener, leaving the long click
     * unconsumed.
     */
    @Override
    public boolean onLongClick(View v) {
        boolean onLongClick = false;
        if (null != mOnLongClickListener) {
            onLongClick = mOnLongClickListener.onLongClick(v);
        }
        return onLongClick;
    }

    /**
     * Lifecycle calls reach only the active engine; this frame layout itself is not paused.
     */
    public void onPause() {
        if (null != mR1WebView) {
            mR1WebView.onPause();
        } else if (null != mSystemWebView) {
            mSystemWebView.onPause();
        }
    }

    public void onResume() {
        if (null != mR1WebView) {
            mR1WebView.onResume();
        } else if (null != mSystemWebView) {
            mSystemWebView.onResume();
        }
    }

    @Deprecated
    public boolean overlayHorizontalScrollbar() {
        boolean overlayHorizontalScrollbar = false;
        if (null != mR1WebView) {
            overlayHorizontalScrollbar = mR1WebView.overlayHorizontalScrollbar();
        } else if (null != mSystemWebView) {
            overlayHorizontalScrollbar = mSystemWebView.overlayHorizontalScrollbar();
        }
        return overlayHorizontalScrollbar;
    }

    @Deprecated
    public boolean overlayVerticalScrollbar() {
        boolean overlayVerticalScrollbar = false;
        if (null != mR1WebView) {
            overlayVerticalScrollbar = mR1WebView.overlayVerticalScrollbar();
        } else if (null != mSystemWebView) {
            overlayVerticalScrollbar = mSystemWebView.overlayVerticalScrollbar();
        }
        return overlayVerticalScrollbar;
    }

    /**
     * bottom=true asks to jump to the end instead of scrolling one page; false is returned with no
     * engine.
     */
    public boolean pageDown(boolean bottom) {
        boolean pageDown = false;
        if (null != mR1WebView) {
            pageDown = mR1WebView.pageDown(bottom);
        } else if (null != mSystemWebView) {
            pageDown = mSystemWebView.pageDown(bottom);
        }
        return pageDown;
    }

    public boolean pageUp(boolean top) {
        boolean pageUp = false;
        if (null != mR1WebView) {
            pageUp = mR1WebView.pageUp(top);
        } else if (null != mSystemWebView) {
            pageUp = mSystemWebView.pageUp(top);
        }
        return pageUp;
    }

    /**
     * On the platform engine this pauses timers for every WebView in the process, not just this
     * one; resumeTimers undoes it.
     */
    public void pauseTimers() {
        if (null != mR1WebView) {
            mR1WebView.pauseTimers();
        } else if (null != mSystemWebView) {
            mSystemWebView.pauseTimers();
        }
    }

    public void postUrl(@NonNull String url, @NonNull byte[] postData) {
        if (null != mR1WebView) {
            mR1WebView.postUrl(url, postData);
        } else if (null != mSystemWebView) {
            mSystemWebView.postUrl(url, postData);
        }
    }

    /**
     * Each engine gets an adapter of its own callback type that forwards requestId back to the
     * caller's callback, so the caller always sees this class's VisualStateCallback.
     */
    public void postVisualStateCallback(long requestId,
            @NonNull VisualStateCallback callback) {
        if (null != mR1WebView) {
            mR1WebView.postVisualStateCallback(requestId, new VisualStateCallback() {
                @Override
                public void onComplete(long requestId) {
                    callback.onComplete(requestId);
                }
            });
        } else if (null != mSystemWebView) {
            mSystemWebView.postVisualStateCallback(requestId,
                    new android.webkit.WebView.VisualStateCallback() {

                        @Override
                        public void onComplete(long requestId) {
                            callback.onComplete(requestId);
                        }
                    });
        }
    }

    public void reload() {
        if (null != mR1WebView) {
            mR1WebView.reload();
        } else if (null != mSystemWebView) {
            mSystemWebView.reload();
        }
    }

    public void removeJavascriptInterface(@NonNull String name) {
        if (null != mR1WebView) {
            mR1WebView.removeJavascriptInterface(name);
        } else if (null != mSystemWebView) {
            mSystemWebView.removeJavascriptInterface(name);
        }
    }

    /**
     * Callers that pass this wrapper as the child get the inner engine view substituted, because
     * the engine only knows its own view. On the R1 path the call works only if the engine view is
     * a ViewGroup; otherwise it returns false.
     */
    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rect,
            boolean immediate) {
        boolean requestChildRectangleOnScreen = false;
        if (null != mR1WebView) {
            View view = mR1WebView.getView();
            if (view instanceof ViewGroup) {
                requestChildRectangleOnScreen = ((ViewGroup) view)
                        .requestChildRectangleOnScreen(child == this ? view : child, rect,
                                immediate);
            }
        } else if (null != mSystemWebView) {
            requestChildRectangleOnScreen = mSystemWebView
                    .requestChildRectangleOnScreen(child == this ? mSystemWebView : child, rect,
                            immediate);
        }
        return requestChildRectangleOnScreen;
    }

    /**
     * The Message is handed to the engine, which fills it in and sends it back asynchronously.
     */
    public void requestFocusNodeHref(@Nullable Message hrefMsg) {
        if (null != mR1WebView) {
            mR1WebView.requestFocusNodeHref(hrefMsg);
        } else if (null != mSystemWebView) {
            mSystemWebView.requestFocusNodeHref(hrefMsg);
        }
    }

    public void requestImageRef(@NonNull Message msg) {
        if (null != mR1WebView) {
            mR1WebView.requestImageRef(msg);
        } else if (null != mSystemWebView) {
            mSystemWebView.requestImageRef(msg);
        }
    }

    /**
     * Results are wrapped through WebBackForwardList.init like copyBackForwardList; null with no
     * engine.
     */
    @Nullable
    public WebBackForwardList restoreState(@NonNull Bundle inState) {
        WebBackForwardList webBackForwardList = null;
        if (null != mR1WebView) {
            webBackForwardList = WebBackForwardList.init(mR1WebView.restoreState(inState));
        } else if (null != mSystemWebView) {
            webBackForwardList = WebBackForwardList.init(mSystemWebView.restoreState(inState));
        }
        return webBackForwardList;
    }

    public void resumeTimers() {
        if (null != mR1WebView) {
            mR1WebView.resumeTimers();
        } else if (null != mSystemWebView) {
            mSystemWebView.resumeTimers();
        }
    }

    @Deprecated
    public void savePassword(String host, String username, String password) {
        if (null != mR1WebView) {
            mR1WebView.savePassword(host, username, password);
        } else if (null != mSystemWebView) {
            mSystemWebView.savePassword(host, username, password);
        }
    }

    /**
     * The engine writes into outState; the returned list goes through the same wrapper factory.
     */
    @Nullable
    public WebBackForwardList saveState(@NonNull Bundle outState) {
        WebBackForwardList webBackForwardList = null;
        if (null != mR1WebView) {
            webBackForwardList = WebBackForwardList.init(mR1WebView.saveState(outState));
        } else if (null != mSystemWebView) {
            webBackForwardList = WebBackForwardList.init(mSystemWebView.saveState(outState));
        }
        return webBackForwardList;
    }

    public void saveWebArchive(@NonNull String filename) {
        if (null != mR1WebView) {
            mR1WebView.saveWebArchive(filename);
        } else if (null != mSystemWebView) {
            mSystemWebView.saveWebArchive(filename);
        }
    }

    /**
     * With autoname true the engine picks the file name from basename; the chosen name or null
     * goes to the callback.
     */
    public void saveWebArchive(@NonNull String basename, boolean autoname,
            @Nullable ValueCallback<String> callback) {
        if (null != mR1WebView) {
            mR1WebView.saveWebArchive(basename, autoname, callback);
        } else if (null != mSystemWebView) {
            mSystemWebView.saveWebArchive(basename, autoname, callback);
        }
    }

    /**
     * The color is set on this frame first and then on the inner engine, so both layers carry the
     * same color.
     */
    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        if (null != mR1WebView) {
            mR1WebView.setBackgroundColor(color);
        } else if (null != mSystemWebView) {
            mSystemWebView.setBackgroundColor(color);
        }
    }

    @Deprecated
    public void setCertificate(SslCertificate certificate) {
        if (null != mR1WebView) {
            mR1WebView.setCertificate(certificate);
        } else if (null != mSystemWebView) {
            mSystemWebView.setCertificate(certificate);
        }
    }

    /**
     * The R1 engine takes this package's listener as is. The system path installs a platform
     * adapter that forwards all five download fields, and with a null listener it installs an
     * adapter that does nothing.
     */
    public void setDownloadListener(@Nullable DownloadListener listener) {
        if (null != mR1WebView) {
            mR1WebView.setDownloadListener(listener);
        } else if (null != mSystemWebView) {
            mSystemWebView.setDownloadListener(new android.webkit.DownloadListener() {

                @Override
                public void onDownloadStart(String url, String userAgent,
                        String contentDisposition, String mimetype, long contentLength) {
                    if (null != listener) {
                        listener.onDownloadStart(url, userAgent, contentDisposition, mimetype,
                                contentLength);
                    }
                }
            });
        }
    }

    /**
     * Each path installs an adapter that null-checks the captured listener before forwarding the
     * ordinal, count and done flag; each new call replaces the adapter on the engine.
     */
    public void setFindListener(@Nullable FindListener listener) {
        if (null != mR1WebView) {
            mR1WebView.setFindListener((activeMatchOrdinal, numberOfMatches, isDoneCounting) -> {
                if (null != listener) {
                    listener.onFindResultReceived(activeMatchOrdinal, numberOfMatches,
                            isDoneCounting);
                }
            });
        } else if (null != mSystemWebView) {
            mSystemWebView.setFindListener(new android.webkit.WebView.FindListener() {

                @Override
                public void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches,
                        boolean isDoneCounting) {
                    if (null != listener) {
                        listener.onFindResultReceived(activeMatchOrdinal, numberOfMatches,
                                isDoneCounting);
                    }
                }
            });
        }
    }

    @Deprecated
    public void setHorizontalScrollbarOverlay(boolean overlay) {
        if (null != mR1WebView) {
            mR1WebView.setHorizontalScrollbarOverlay(overlay);
        } else if (null != mSystemWebView) {
            mSystemWebView.setHorizontalScrollbarOverlay(overlay);
        }
    }

    @Deprecated
    public void setHttpAuthUsernamePassword(String host, String realm, String username,
            String password) {
        if (null != mR1WebView) {
            mR1WebView.setHttpAuthUsernamePassword(host, realm, username, password);
        } else if (null != mSystemWebView) {
            mSystemWebView.setHttpAuthUsernamePassword(host, realm, username, password);
        }
    }

    /**
     * The value is a percent: 100 means no scaling, and 0 is passed on unchanged.
     */
    public void setInitialScale(int scaleInPercent) {
        if (null != mR1WebView) {
            mR1WebView.setInitialScale(scaleInPercent);
        } else if (null != mSystemWebView) {
            mSystemWebView.setInitialScale(scaleInPercent);
        }
    }

    /**
     * With an engine present the layer type goes only to the inner view; super is used only when
     * there is no engine, so this frame keeps its default layer otherwise.
     */
    @Override
    public void setLayerType(int layerType, @Nullable Paint paint) {
        if (null != mR1WebView) {
            if (null != mR1WebView.getView()) {
                mR1WebView.getView().setLayerType(layerType, paint);
            }
        } else if (null != mSystemWebView) {
            mSystemWebView.setLayerType(layerType, paint);
        } else {
            super.setLayerType(layerType, paint);
        }
    }

    @Deprecated
    public void setMapTrackballToArrowKeys(boolean setMap) {
        if (null != mR1WebView) {
            mR1WebView.setMapTrackballToArrowKeys(setMap);
        } else if (null != mSystemWebView) {
            mSystemWebView.setMapTrackballToArrowKeys(setMap);
        }
    }

    public void setNetworkAvailable(boolean networkUp) {
        if (null != mR1WebView) {
            mR1WebView.setNetworkAvailable(networkUp);
        } else if (null != mSystemWebView) {
            mSystemWebView.setNetworkAvailable(networkUp);
        }
    }

    /**
     * Neither branch calls super, so this frame never holds the listener. On the R1 path the
     * listener is stored and this wrapper is registered on the engine view, with onLongClick
     * relaying. With no engine the call does nothing.
     */
    @Override
    public void setOnLongClickListener(View.OnLongClickListener listener) {
        if (null != mR1WebView) {
            mOnLongClickListener = listener;
            mR1WebView.getView().setOnLongClickListener(this);
        } else if (null != mSystemWebView) {
            mSystemWebView.setOnLongClickListener(listener);
        }
    }

    /**
     * The listener is installed on the inner engine, so on the system path callbacks name the
     * platform view, not this wrapper, as the scrolled view.
     */
    @Override
    public void setOnScrollChangeListener(@Nullable OnScrollChangeListener listener) {
        if (null != mR1WebView) {
            mR1WebView.setOnScrollChangeListener(listener);
        } else if (null != mSystemWebView) {
            mSystemWebView.setOnScrollChangeListener(listener);
        }
    }

    /**
     * View's constructor calls setOverScrollMode during super(...), before the engine fields are
     * assigned, so that early call takes the final branch. Throwables on the platform and super
     * paths are swallowed.
     */
    @Override
    public void setOverScrollMode(int mode) {
        if (null != mR1WebView) {
            if (null != mR1WebView.getView()) {
                mR1WebView.getView().setOverScrollMode(mode);
            }
        } else if (null != mSystemWebView) {
            try {
                mSystemWebView.setOverScrollMode(mode);
            } catch (Throwable throwable) {
            }
        } else {
            try {
                super.setOverScrollMode(mode);
            } catch (Throwable throwable) {
            }
        }
    }

    /**
     * Both adapters report this wrapper as the view, never the inner engine, so callers see the
     * object they registered on.
     */
    @Deprecated
    public void setPictureListener(PictureListener listener) {
        if (null != mR1WebView) {
            mR1WebView.setPictureListener((base, picture) -> {
                if (null != listener) {
                    listener.onNewPicture(WebView.this, picture);
                }
            });
        } else if (null != mSystemWebView) {
            mSystemWebView.setPictureListener(new android.webkit.WebView.PictureListener() {

                @Override
                public void onNewPicture(android.webkit.WebView view, @Nullable Picture picture) {
                    if (null != listener) {
                        listener.onNewPicture(WebView.this, picture);
                    }
                }
            });
        }
    }

    /**
     * On the system path the policy is applied only from API 26; below that it is dropped.
     */
    public void setRendererPriorityPolicy(int rendererRequestedPriority,
            boolean waivedWhenNotVisible) {
        if (null != mR1WebView) {
            mR1WebView.setRendererPriorityPolicy(
                    rendererRequestedPriority, waivedWhenNotVisible);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (null != mSystemWebView) {
                    mSystemWebView.setRendererPriorityPolicy(
                            rendererRequestedPriority, waivedWhenNotVisible);
                }
            }
        }
    }

    /**
     * The style goes to the inner view only; on the R1 path the engine's view is used directly.
     */
    @Override
    public void setScrollBarStyle(int style) {
        if (null != mR1WebView) {
            mR1WebView.getView().setScrollBarStyle(style);
        } else if (null != mSystemWebView) {
            mSystemWebView.setScrollBarStyle(style);
        }
    }

    @Deprecated
    public void setVerticalScrollbarOverlay(boolean overlay) {
        if (null != mR1WebView) {
            mR1WebView.setVerticalScrollbarOverlay(overlay);
        } else if (null != mSystemWebView) {
            mSystemWebView.setVerticalScrollbarOverlay(overlay);
        }
    }

    /**
     * The caller's client is stored first so getWebChromeClient returns it even without an engine.
     * The engine then gets a new proxy built from the client and this wrapper on each call, a null
     * client included.
     */
    public void setWebChromeClient(@Nullable WebChromeClient client) {
        mWebChromeClient = client;
        if (null != mR1WebView) {
            mR1WebView.setWebChromeClient(new R1WebChromeClient(client, this));
        } else if (null != mSystemWebView) {
            mSystemWebView.setWebChromeClient(new SystemWebChromeClient(client, this));
        }
    }

    /**
     * Same pattern as setWebChromeClient: the caller's client is stored, and a fresh proxy given
     * this wrapper is installed on the active engine.
     */
    public void setWebViewClient(@NonNull WebViewClient client) {
        mWebViewClient = client;
        if (null != mR1WebView) {
            mR1WebView.setWebViewClient(new R1WebViewClient(client, this));
        } else if (null != mSystemWebView) {
            mSystemWebView.setWebViewClient(new SystemWebViewClient(client, this));
        }
    }

    /**
     * Stored for the getter in every case, but on the system path the proxy is installed only from
     * API 29 (Q).
     */
    public void setWebViewRenderProcessClient(
            @Nullable WebViewRenderProcessClient webViewRenderProcessClient) {
        mWebViewRenderProcessClient = webViewRenderProcessClient;
        if (null != mR1WebView) {
            mR1WebView.setWebViewRenderProcessClient(
                    new R1WebViewRenderProcessClient(webViewRenderProcessClient, this));
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (null != mSystemWebView) {
                    mSystemWebView.setWebViewRenderProcessClient(
                            new SystemWebViewRenderProcessClient(webViewRenderProcessClient,
                                    this));
                }
            }
        }
    }

    /**
     * The executor is passed to the engine, which uses it to run the proxy's callbacks; same API
     * 29 gate as the overload above.
     */
    public void setWebViewRenderProcessClient(@NonNull Executor executor,
            @NonNull WebViewRenderProcessClient webViewRenderProcessClient) {
        mWebViewRenderProcessClient = webViewRenderProcessClient;
        if (null != mR1WebView) {
            mR1WebView.setWebViewRenderProcessClient(executor,
                    new R1WebViewRenderProcessClient(webViewRenderProcessClient, this));
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (null != mSystemWebView) {
                    mSystemWebView.setWebViewRenderProcessClient(executor,
                            new SystemWebViewRenderProcessClient(webViewRenderProcessClient,
                                    this));
                }
            }
        }
    }

    /**
     * Returns false when there is no engine.
     */
    @Deprecated
    public boolean showFindDialog(@Nullable String text, boolean showIme) {
        boolean showFindDialog = false;
        if (null != mR1WebView) {
            showFindDialog = mR1WebView.showFindDialog(text, showIme);
        } else if (null != mSystemWebView) {
            showFindDialog = mSystemWebView.showFindDialog(text, showIme);
        }
        return showFindDialog;
    }

    public void stopLoading() {
        if (null != mR1WebView) {
            mR1WebView.stopLoading();
        } else if (null != mSystemWebView) {
            mSystemWebView.stopLoading();
        }
    }

    /**
     * The factor is forwarded unchanged to the active engine.
     */
    public void zoomBy(float zoomFactor) {
        if (null != mR1WebView) {
            mR1WebView.zoomBy(zoomFactor);
        } else if (null != mSystemWebView) {
            mSystemWebView.zoomBy(zoomFactor);
        }
    }

    /**
     * Returns false when there is no engine, the same as a zoom that could not happen.
     */
    public boolean zoomIn() {
        boolean zoomIn = false;
        if (null != mR1WebView) {
            zoomIn = mR1WebView.zoomIn();
        } else if (null != mSystemWebView) {
            zoomIn = mSystemWebView.zoomIn();
        }
        return zoomIn;
    }

    public boolean zoomOut() {
        boolean zoomOut = false;
        if (null != mR1WebView) {
            zoomOut = mR1WebView.zoomOut();
        } else if (null != mSystemWebView) {
            zoomOut = mSystemWebView.zoomOut();
        }
        return zoomOut;
    }

    /**
     * Written once by the constructor and read only by isR1Core.
     */
    private boolean mIsR1Core = false;
    /**
     * Non-null only when the R1 engine produced a view; null when the system engine is forced,
     * creation failed or R1 was unusable.
     */
    private IR1WebViewBase mR1WebView;
    /**
     * Non-null only when the R1 path was not used and platform creation succeeded; never set at
     * the same time as mR1WebView.
     */
    private SystemWebView mSystemWebView;

    /**
     * Caller-supplied clients exactly as given, kept for the getters; the engines hold proxy
     * wrappers instead.
     */
    private WebChromeClient mWebChromeClient;
    private WebViewClient mWebViewClient;
    private WebViewRenderProcessClient mWebViewRenderProcessClient;
    /**
     * Cache filled by the first getSettings call that finds an engine.
     */
    private WebSettings mWebSettings;

    /**
     * Target of the onLongClick relay; set only on the R1 path of setOnLongClickListener.
     */
    private View.OnLongClickListener mOnLongClickListener;
}
