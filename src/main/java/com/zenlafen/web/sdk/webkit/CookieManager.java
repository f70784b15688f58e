/*
 * Offers one cookie API that sends each call either to the R1 core or to
 * android.webkit.CookieManager. When R1SdkManager.canUseR1() is true, most calls go through
 * CoreWizard: some call its methods directly, and others invoke named R1WebCoreProxy static
 * methods by reflection, logging and swallowing failures. Otherwise, checkSysCoreNotExist first
 * checks whether the system getInstance throws, and a default is returned if it does. setCookie on
 * the system path also queues each cookie. syncDirtyCookies later replays that queue through
 * setCookie, which reaches whichever core is active at that moment.
 */
package com.zenlafen.web.sdk.webkit;

import androidx.annotation.Nullable;

import com.zenlafen.web.sdk.CoreLoader;
import com.zenlafen.web.sdk.CoreWizard;
import com.zenlafen.web.sdk.ErrorLogger;
import com.zenlafen.web.sdk.R1SdkManager;
import com.zenlafen.web.sdk.TextBuilders;

import java.util.concurrent.CopyOnWriteArrayList;

public class CookieManager {

    private static CookieManager sCookieManager;
    /**
     * Created lazily and filled only by the system path of setCookie. CopyOnWriteArrayList lets
     * syncDirtyCookies remove entries while it iterates without a ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<CookieItem> mDirtyCookies;

    /**
     * One queued setCookie call, kept with its callback so a replay reports to the original
     * caller.
     */
    public class CookieItem{
        public CookieItem(String url, String value, ValueCallback<Boolean> callback) {
            this.url = url;
            this.value = value;
            this.callback = callback;
        }

        public String url;
        public String value;
        public ValueCallback<Boolean> callback;
    }

    /**
     * With R1 active this always reports false without asking either core. The system answer is
     * used only when the system manager can be obtained.
     */
    public static boolean allowFileSchemeCookies() {
        if(R1SdkManager.canUseR1()){
            return false;
        }

        if(checkSysCoreNotExist()){
            return false;
        }

        return android.webkit.CookieManager.allowFileSchemeCookies();
    }

    public boolean acceptCookie() {
        if(R1SdkManager.canUseR1()){
            // This is a direct CoreWizard call with no local try/catch, unlike the reflective
            // calls below, so any exception it lets out reaches the caller.
            return CoreLoader.getInstance().wizard.acceptCookie();
        }

        if(checkSysCoreNotExist()){
            return false;
        }

        return android.webkit.CookieManager.getInstance().acceptCookie();
    }

    public boolean acceptThirdPartyCookies(WebView webview) {
        if(R1SdkManager.canUseR1()){
            return CoreLoader.getInstance().wizard.acceptThirdPartyCookies(webview);
        }

        if(checkSysCoreNotExist()){
            return false;
        }

        // getView() is cast to the system WebView, so this path needs the wrapper to be backed by
        // android.webkit.WebView. Any other view type throws ClassCastException.
        return android.webkit.CookieManager.getInstance().acceptThirdPartyCookies((android.webkit.WebView) webview.getView());
    }

    public void flush() {
        if(R1SdkManager.canUseR1()){
            CoreWizard wizard = CoreLoader.getInstance().wizard;
            try {
                // A failure of the reflective call is logged under the CoreWizard tag and
                // otherwise ignored, so the caller cannot tell that the flush did not happen.
                wizard.loader.invokeStaticMethod("com.zenlafen.webkit.proxy.R1WebCoreProxy", "CookieManager_flush", null);
            } catch (Exception e) {
                ErrorLogger.logException(e, TextBuilders.newStringBuilder("CookieManager_flush exception: "), "CoreWizard");
            }
            return;
        }

        if(checkSysCoreNotExist()){
            return;
        }

        android.webkit.CookieManager.getInstance().flush();
    }

    public String getCookie(String url) {
        if(R1SdkManager.canUseR1()){
            // cookie stays null if the reflective call or the String cast fails, and the caller
            // then receives null.
            String cookie = null;
            CoreWizard wizard = CoreLoader.getInstance().wizard;
            try {
                cookie = (String) wizard.loader.invokeStaticMethod("com.zenlafen.webkit.proxy.R1WebCoreProxy", "CookieManager_getCookie",
                        new Class[]{String.class}, url);
            } catch (Exception e) {
                ErrorLogger.logException(e, TextBuilders.newStringBuilder("CookieManager_getCookie exception: "), "CoreWizard");
            }
            return cookie;
        }

        if(checkSysCoreNotExist()){
            return null;
        }

        // The system call is guarded too, so any exception from getCookie is logged and becomes a
        // null result.
        String cookie = null;
        try{
            cookie = android.webkit.CookieManager.getInstance().getCookie(url);
        } catch (Exception e){
            ErrorLogger.logException(e, TextBuilders.newStringBuilder("getCookie error: "), "CookieManager");
        }

        return cookie;
    }


    public boolean hasCookies() {
        if(R1SdkManager.canUseR1()){
            return CoreLoader.getInstance().wizard.hasCookies();
        }

        if(checkSysCoreNotExist()){
            return false;
        }

        return android.webkit.CookieManager.getInstance().hasCookies();
    }

    public void removeAllCookies(@Nullable ValueCallback<Boolean> callback) {
        if(R1SdkManager.canUseR1()){
            CoreWizard wizard = CoreLoader.getInstance().wizard;
            try {
                wizard.loader.invokeStaticMethod("com.zenlafen.webkit.proxy.R1WebCoreProxy", "CookieManager_removeAllCookies",
                        new Class[]{ValueCallback.class}, callback);
            } catch (Exception e) {
                ErrorLogger.logException(e, TextBuilders.newStringBuilder("CookieManager_removeAllCookies exception: "), "CoreWizard");
            }
            return;
        }

        if(checkSysCoreNotExist()){
            return;
        }

        android.webkit.CookieManager.getInstance().removeAllCookies(callback);
    }

    @Deprecated
    public void removeExpiredCookie() {
        if(R1SdkManager.canUseR1()){
            CoreWizard wizard = CoreLoader.getInstance().wizard;
            try {
                wizard.loader.invokeStaticMethod("com.zenlafen.webkit.proxy.R1WebCoreProxy", "CookieManager_removeExpiredCookie", null);
            } catch (Exception e) {
                ErrorLogger.logException(e, TextBuilders.newStringBuilder("CookieManager_removeExpiredCookie exception: "), "CoreWizard");
            }
            return;
        }

        if(checkSysCoreNotExist()){
            return;
        }

        android.webkit.CookieManager.getInstance().removeExpiredCookie();
    }

    public void removeSessionCookies(@Nullable ValueCallback<Boolean> callback) {
        if(R1SdkManager.canUseR1()){
            CoreWizard wizard = CoreLoader.getInstance().wizard;
            try {
                wizard.loader.invokeStaticMethod("com.zenlafen.webkit.proxy.R1WebCoreProxy", "CookieManager_removeSessionCookies",
                        new Class[]{ValueCallback.class}, callback);
            } catch (Exception e) {
                ErrorLogger.logException(e, TextBuilders.newStringBuilder("CookieManager_removeSessionCookies exception: "), "CoreWizard");
            }
            return;
        }

        if(checkSysCoreNotExist()){
            return;
        }

        android.webkit.CookieManager.getInstance().removeSessionCookies(callback);
    }

    public void setAcceptCookie(boolean accept) {
        if(R1SdkManager.canUseR1()){
            CoreWizard wizard = CoreLoader.getInstance().wizard;
            try {
                wizard.loader.invokeStaticMethod("com.zenlafen.webkit.proxy.R1WebCoreProxy", "CookieManager_setAcceptCookie",
                        new Class[]{boolean.class}, Boolean.valueOf(accept));
            } catch (Exception e) {
                ErrorLogger.logException(e, TextBuilders.newStringBuilder("CookieManager_setAcceptCookie exception: "), "CoreWizard");
            }
            return;
        }

        if(checkSysCoreNotExist()){
            return;
        }

        android.webkit.CookieManager.getInstance().setAcceptCookie(accept);
    }

    @Deprecated
    public static void setAcceptFileSchemeCookies(boolean bl) {
        // Under R1 this setting is silently dropped. This matches allowFileSchemeCookies, which
        // always reports false there.
        if(R1SdkManager.canUseR1()){
            return;
        }

        if(checkSysCoreNotExist()){
            return;
        }

        android.webkit.CookieManager.setAcceptFileSchemeCookies(bl);
    }

    public void setAcceptThirdPartyCookies(WebView webView, boolean accept) {
        if(R1SdkManager.canUseR1()){
            CoreWizard wizard = CoreLoader.getInstance().wizard;
            try {
                // Only the R1 branch turns a null webView into a null view. The system branch
                // below calls getView() with no null check, so webView must be non-null there.
                wizard.loader.invokeStaticMethod("com.zenlafen.webkit.proxy.R1WebCoreProxy", "CookieManager_setAcceptThirdPartyCookies",
                        new Class[]{Object.class, boolean.class}, webView != null ? webView.getView() : null,
                        Boolean.valueOf(accept));
            } catch (Exception e) {
                ErrorLogger.logException(e, TextBuilders.newStringBuilder("CookieManager_setAcceptThirdPartyCookies exception: "), "CoreWizard");
            }
            return;
        }

        if(checkSysCoreNotExist()){
            return;
        }

        android.webkit.CookieManager.getInstance().setAcceptThirdPartyCookies((android.webkit.WebView) webView.getView(), accept);
    }

    @Deprecated
    public void removeAllCookie() {
        // Passing null means no completion callback is delivered.
        this.removeAllCookies(null);
    }

    @Deprecated
    public void removeSessionCookie() {
        this.removeSessionCookies(null);
    }

    public void setCookie(String url, String value) {
        setCookie(url, value, null);
    }

    public void setCookie(String url, String value, @Nullable ValueCallback<Boolean> callback) {
        if(R1SdkManager.canUseR1()){
            CoreWizard wizard = CoreLoader.getInstance().wizard;
            try {
                wizard.loader.invokeStaticMethod("com.zenlafen.webkit.proxy.R1WebCoreProxy", "CookieManager_setCookie",
                        new Class[]{String.class, String.class, ValueCallback.class}, url, value, callback);
            } catch (Exception e) {
                ErrorLogger.logException(e, TextBuilders.newStringBuilder("CookieManager_setCookie exception: "), "CoreWizard");
            }
            return;
        }

        // The cookie is queued before the system-core check, so it is kept even when the system
        // manager is unavailable and the call stops there.
        addDirtyCookie(url, value, callback);

        if(checkSysCoreNotExist()){
            return;
        }

        android.webkit.CookieManager.getInstance().setCookie(url, value, callback);
    }

    private void addDirtyCookie(String url, String value, ValueCallback<Boolean> callback) {
        // mDirtyCookies stays null until the first system-path setCookie, which is why
        // syncDirtyCookies checks for null.
        if(mDirtyCookies == null) {
            mDirtyCookies = new CopyOnWriteArrayList<>();
        }

        mDirtyCookies.add(new CookieItem(url, value, callback));
    }

    private static boolean checkSysCoreNotExist(){
        // Any exception from getInstance counts as the system core being absent. The instance
        // obtained here is discarded, and callers fetch it again.
        boolean sysCoreNotExist = false;

        try{
            android.webkit.CookieManager.getInstance();
        } catch (Exception exception) {
            sysCoreNotExist = true;
        }

        return sysCoreNotExist;
    }

    /**
     * Creates the shared instance on the first call. The null check is repeated inside the lock,
     * so two racing first calls build only one instance.
     */
    public static CookieManager getInstance() {
        if (sCookieManager == null) {
            synchronized (CookieManager.class) {
                if (sCookieManager == null) {
                    sCookieManager = new CookieManager();
                }
            }
        }
        return sCookieManager;
    }

    /**
     * Each entry is removed before it is replayed. Iteration runs over the snapshot taken when the
     * loop began, so entries re-queued during this pass are not replayed again in it. Example:
     * with two queued cookies and the system core still active, each is removed, re-added by
     * setCookie and sent again to the system manager, so the list still holds two.
     */
    public void syncDirtyCookies() {
        if (mDirtyCookies != null && mDirtyCookies.size() > 0) {
            for (CookieItem cookie : mDirtyCookies) {
                mDirtyCookies.remove(cookie);
                // Both branches end in the three-argument setCookie; the split only decides
                // whether a null callback is passed explicitly.
                if (cookie.callback != null) {
                    setCookie(cookie.url, cookie.value, cookie.callback);
                } else {
                    setCookie(cookie.url, cookie.value);
                }
            }
        }
    }
}
