/*
 * Wraps the dex loader of a loaded core and turns SDK requests into reflective calls on proxy
 * classes inside it. Each method catches its own failures, logs them (some also send a report
 * through reportErrorClass) and returns a fallback of null, false or nothing. During loading,
 * CoreLoader uses loadR1Library, preloadProvider and reportErrorClass and also calls the loader
 * directly; the other methods create web views, child process services and accelerators, or ask
 * the core about cookies.
 */
package com.zenlafen.web.sdk;

import android.content.Context;

import com.zenlafen.web.sdk.external.interfaces.IWebAccelerator;
import com.zenlafen.web.sdk.internal.interfaces.IR1ChildProcessService;
import com.zenlafen.web.sdk.internal.interfaces.IR1WebViewBase;
import com.zenlafen.web.sdk.utils.R1DataReport;
import com.zenlafen.web.sdk.utils.R1Log;
import com.zenlafen.web.sdk.webkit.WebView;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CoreWizard {
    /**
     * Every class lookup goes through this loader; CoreLoader also reaches it directly to call
     * invokeStaticMethod.
     */
    public final DexLoader loader;

    public CoreWizard(DexLoader loader) {
        this.loader = loader;
    }

    /**
     * Returns null when the call throws, returns null, returns an object that is not an
     * IR1WebViewBase, or gives a wrapper whose getView is null.
     */
    public IR1WebViewBase createWebView(Context context) {
        Object result = null;
        try {
            result = loader.invokeStaticMethod(
                    "com.zenlafen.webkit.proxy.R1WebCoreProxy",
                    "createSDKWebView",
                    new Class[]{Context.class},
                    context
            );
            // A null result is only logged; only thrown errors are reported.
            if (result == null) {
                R1Log.e("CoreWizard", "CreateSDKWebView failed!");
            }
        } catch (Throwable error) {
            R1Log.e("CoreWizard", "CreateSDKWebView exception: " + error);
            reportErrorClass("createWebView", error);
        }
        if (result instanceof IR1WebViewBase) {
            IR1WebViewBase webView = (IR1WebViewBase) result;
            if (webView.getView() == null) {
                return null;
            }
            return webView;
        }
        return null;
    }

    public IR1ChildProcessService createChildProcessService() {
        IR1ChildProcessService childService = null;
        try {
            Class<?> providerClass = loader.classLoader.loadClass("com.zenlafen.webkit.proxy.R1ChildProcessServiceProxy");
            // Needs a public no-argument constructor; a class that does not implement
            // IR1ChildProcessService fails the cast, which is caught like any other exception and
            // yields null.
            childService = (IR1ChildProcessService) providerClass.newInstance();
        } catch (Exception error) {
            ErrorLogger.logException(error, new StringBuilder("CreateR1ChildProcessService exception: "), "CoreWizard");
        }
        return childService;
    }

    /**
     * Returns true as soon as the call completes without an exception; the proxy's own return
     * value is not looked at.
     */
    public boolean loadR1Library(String libs) {
        try {
            loader.invokeStaticMethod(
                    "com.zenlafen.webkit.proxy.R1CoreLoadLibraryProxy",
                    "loadR1Library",
                    new Class[]{String.class},
                    libs
            );
            return true;
        } catch (Exception error) {
            R1Log.e("CoreWizard", "loadR1Library exception: " + error);
            reportErrorClass("loadR1Library", error);
            return false;
        }
    }

    /**
     * Sends the full stack trace as text under the given key (for example "load_dex") in an
     * "r1_init_error" event. Throwable is caught so that reporting never throws into the failure
     * path.
     */
    public static void reportErrorClass(String className, Throwable error) {
        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            error.printStackTrace(pw);

            R1DataReport.ReportDetail.ReportBuilder2 builder = new R1DataReport.ReportDetail.ReportBuilder2();
            builder.eventName = "r1_init_error";
            R1DataReport.reportData(builder.putString(className, sw.toString()).build());
        } catch (Throwable throwable) {
            R1Log.e("CoreWizard", "reportErrorClass failed " + throwable);
        }
    }

    public boolean acceptCookie() {
        boolean accept = false;
        try {
            // If the proxy returns null, unboxing throws NullPointerException, which is caught, so
            // the result is false.
            accept = (Boolean) loader.invokeStaticMethod("com.zenlafen.webkit.proxy.R1WebCoreProxy", "CookieManager_acceptCookie", null);
        } catch (Exception e) {
            ErrorLogger.logException(e, new StringBuilder("CookieManager_acceptCookie exception: "), "CoreWizard");
        }
        return accept;
    }

    public boolean hasCookies() {
        boolean has = false;
        try {
            has = (Boolean) loader.invokeStaticMethod("com.zenlafen.webkit.proxy.R1WebCoreProxy", "CookieManager_hasCookies", null);
        } catch (Exception e) {
            ErrorLogger.logException(e, new StringBuilder("CookieManager_hasCookies exception: "), "CoreWizard");
        }
        return has;
    }

    public boolean acceptThirdPartyCookies(WebView webView) {
        boolean accept = false;
        try {
            // Passes the wrapper's underlying view, or null when no WebView is given; the
            // parameter is declared as Object.
            accept = (Boolean) loader.invokeStaticMethod(
                    "com.zenlafen.webkit.proxy.R1WebCoreProxy",
                    "CookieManager_acceptThirdPartyCookies",
                    new Class[]{Object.class},
                    webView != null ? webView.getView() : null
            );
        } catch (Exception e) {
            ErrorLogger.logException(e, new StringBuilder("CookieManager_acceptThirdPartyCookies exception: "), "CoreWizard");
        }
        return accept;
    }

    public IWebAccelerator createWebAccelerator() {
        try {
            Class<?> acceleratorClass = loader.classLoader.loadClass("com.zenlafen.webkit.proxy.R1WebAccelerator");
            // Gives null on failure, so callers must handle a missing accelerator.
            return (IWebAccelerator) acceleratorClass.newInstance();
        } catch (Exception e) {
            ErrorLogger.logException(e, new StringBuilder("createWebAccelerator exception: "), "CoreWizard");
        }
        return null;
    }

    public void preloadProvider() {
        try {
            // Calls getProvider only for its side effect, ahead of first use; the returned
            // provider is discarded.
            loader.invokeStaticMethod("com.zenlafen.webkit.WebViewFactory", "getProvider", null);
        } catch (Exception e) {
            R1Log.e("CoreWizard", "preloadProvider error:" + e);
        }
    }
}
