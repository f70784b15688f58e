/*
 * Base for a captcha view that lives in a FrameLayout built from an Application. Subclasses supply
 * a layout id and react through onViewCreated, onContextReady and onContextClosed. The base
 * inflates the view once, wires key, touch and click listeners to its own overridable handlers,
 * and tears the layout down in dismiss. Most methods with a body first offer the call to
 * PatchProxy with their own number and return the proxied result when isSupported is set, running
 * their own body only otherwise. The Context-style getters resolve a context through
 * ResourceHandles.resolveContext and delegate to ContextHooks.
 */
package com.lorvodex.tiny.walify.internal.layout;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewDebug;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.Keep;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.tiny.internal.ByteDecoder;
import com.lorvodex.tiny.internal.CaptchaWindowManager;
import com.lorvodex.tiny.internal.ContextHooks;
import com.lorvodex.tiny.internal.FeatureGate;
import com.lorvodex.tiny.internal.LooperHandles;
import com.lorvodex.tiny.internal.ResourceHandles;
import com.lorvodex.tiny.internal.VoidMethods;
import com.lorvodex.tiny.internal.ViewHooks;
import com.lorvodex.tiny.internal.ViewHooks2;
import com.lorvodex.tiny.walify.CaptchaData;

import java.io.File;
import java.nio.charset.StandardCharsets;

public abstract class BaseCaptchaLayout extends FrameLayout {

    /**
     * Read by getCaptchaData and getCaptchaUuid. It must be set, via setCaptchaData or directly,
     * before getCaptchaUuid runs, because that method dereferences it.
     */
    public CaptchaData captchaData;

    /**
     * Holds only what setSource stores for getSource; nothing else in this class reads it.
     */
    public String source;

    /**
     * Cache of the inflated view. Once createView has set it, later calls return it as is, without
     * inflating again, re-registering listeners or rerunning onViewCreated and onContextReady.
     */
    public View view;

    @Keep
    public BaseCaptchaLayout(Application application) {
        super(application);
    }

    /**
     * Empty hook for subclasses; the base class does nothing here.
     */
    public void onAttachActivity(Activity activity) {
    }

    /**
     * Inflates through ViewHooks.viewHook with the subclass's layout id and this layout. It then
     * binds onKeyEvent, onTouchView and onViewReady as listeners through the ResourceHandles
     * handles, calls onViewCreated and finally onContextReady. Because of this order, a subclass's
     * onViewCreated sees listeners already attached, and onContextReady runs after its setup.
     */
    public final View createView(Activity activity, LayoutInflater inflater, ViewGroup root) throws Throwable {
        PatchProxyResult result = PatchProxy.proxy3Para(activity, inflater, root, this, BaseCaptchaLayout.class, 40498);
        if (result.isSupported) {
            return (View) result.result;
        }
        if (view != null) {
            return view;
        }
        int layoutId = getLayoutResourceId();
        // The field is assigned before the listener steps, because those steps read this.view.
        view = ViewHooks.viewHook.invoke(inflater, layoutId, this);
        ResourceHandles.layoutVoidHandle.invoke(this.view, (View.OnKeyListener) this::onKeyEvent);
        ResourceHandles.windowVoidHandle.invoke(this.view, (View.OnTouchListener) this::onTouchView);
        ResourceHandles.dialogVoidHandle.invoke(this.view, (View.OnClickListener) this::onViewReady);
        onViewCreated(activity, inflater, view);
        onContextReady(ResourceHandles.resolveContext(this));
        return view;
    }

    /**
     * Default key listener; returning false leaves the key event unconsumed, so normal handling
     * continues unless a subclass overrides this.
     */
    public boolean onKeyEvent(View v, int keyCode, KeyEvent event) {
        PatchProxyResult result = PatchProxy.proxy3Para(v, keyCode, event, this, BaseCaptchaLayout.class, 40490);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return false;
    }

    /**
     * Default touch listener; false means the touch is not consumed unless a subclass overrides
     * it.
     */
    public boolean onTouchView(View v, MotionEvent event) {
        PatchProxyResult result = PatchProxy.proxy2Para(v, event, this, BaseCaptchaLayout.class, 40493);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return false;
    }

    /**
     * Bound as the click listener in createView; empty by default.
     */
    public void onViewReady(View v) {
    }

    @CallSuper
    public void dismiss() {
        try {
            if (PatchProxy.proxyVoid0Para(this, BaseCaptchaLayout.class, 40509)) {
                return;
            }
            // Clearing both references and the window-manager step happen as one block with
            // respect to any other code that locks the same class object.
            synchronized (CaptchaWindowManager.class) {
                CaptchaWindowManager.activityRef = null;
                CaptchaWindowManager.layoutRef = null;
                // This inner try swallows every Throwable, so a failed lookup or cast still lets
                // VoidMethods and onContextClosed run after the lock is released.
                try {
                    Context context = ResourceHandles.resolveContext(this);
                    byte[] data = "\u00c7\u007f\0\u00baT(".getBytes(StandardCharsets.ISO_8859_1);
                    byte[] pwd = "\u00b92".getBytes(StandardCharsets.ISO_8859_1);
                    // The service name is stored encoded and restored byte by byte.
                    byte[] decrypt = ByteDecoder.decoder.decode(data, pwd);
                    // Each following step changes one byte with a rotation, XOR, addition or
                    // subtraction. Every result is cast back to byte, so only the low 8 bits
                    // remain; for example, the XOR with 0xffffffecL acts only through its low byte
                    // 0xEC.
                    decrypt[2] = (byte) (((decrypt[2] & 0xFF) << 6) | ((decrypt[2] & 0xFF) >>> 2));
                    decrypt[3] = (byte) (decrypt[3] ^ 0xffffffecL);
                    decrypt[5] = (byte) (decrypt[5] ^ 0x6dL);
                    decrypt[1] = (byte) (decrypt[1] + 0x1cL);
                    decrypt[4] = (byte) (((decrypt[4] & 0xFF) << 3) | ((decrypt[4] & 0xFF) >>> 5));
                    decrypt[0] = (byte) (decrypt[0] -7);
                    // The restored bytes are read as UTF-8 and used as the system service name. If
                    // the result is not a WindowManager, the cast on the next line fails and the
                    // inner catch absorbs it.
                    Object windowManager = ContextHooks.getSystemService(context, new String(decrypt, StandardCharsets.UTF_8));
                    ViewHooks2.attachView((WindowManager) windowManager, this);
                } catch (Throwable ignored) {
                }
            }
            // Runs outside the synchronized block, after the shared references are already null.
            VoidMethods.voidHandle.invoke(this);
            onContextClosed(ResourceHandles.resolveContext(this));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds a Handler on the looper that LooperHandles returns and passes dismiss to
     * FeatureGate.runIfEnabled. Whether dismiss runs, and on which turn of that looper, is decided
     * there. The method reference compiles as a callback because dismiss declares no checked
     * exceptions.
     */
    public void postDismiss() {
        if (PatchProxy.proxyVoid0Para(this, BaseCaptchaLayout.class, 40507)) {
            return;
        }
        Handler mainHandler = new Handler(LooperHandles.getLooper());
        FeatureGate.runIfEnabled(mainHandler, this::dismiss);
    }

    public void onContextClosed(Context context) {
    }

    public void onContextReady(Context context) {
    }

    /**
     * This getter and the ones below follow one pattern: proxy check, resolve the context through
     * ResourceHandles, then return what the corresponding ContextHooks member gives for it.
     * Failures propagate as Throwable to the caller.
     */
    public Context getApplicationContext() throws Throwable {
        PatchProxyResult result = PatchProxy.proxy0Para(this, BaseCaptchaLayout.class, 40522);
        if (result.isSupported) {
            return (Context) result.result;
        }
        Context context = ResourceHandles.resolveContext(this);
        return ContextHooks.contextHook.invoke(context);
    }

    public ApplicationInfo getApplicationInfo() throws Throwable {
        PatchProxyResult result = PatchProxy.proxy0Para(this, BaseCaptchaLayout.class, 40530);
        if (result.isSupported) {
            return (ApplicationInfo) result.result;
        }
        Context context = ResourceHandles.resolveContext(this);
        return ContextHooks.applicationInfoHook.invoke(context);
    }

    public File getCacheDir() throws Throwable {
        PatchProxyResult result = PatchProxy.proxy0Para(this, BaseCaptchaLayout.class, 40545);
        if (result.isSupported) {
            return (File) result.result;
        }
        Context context = ResourceHandles.resolveContext(this);
        return ContextHooks.cacheHook.invoke(context);
    }

    public ClassLoader getClassLoader() throws Throwable {
        PatchProxyResult result = PatchProxy.proxy0Para(this, BaseCaptchaLayout.class, 40527);
        if (result.isSupported) {
            return (ClassLoader) result.result;
        }
        Context context = ResourceHandles.resolveContext(this);
        return ContextHooks.classLoaderHook.invoke(context);
    }

    public File getCodeCacheDir() throws Throwable {
        PatchProxyResult result = PatchProxy.proxy0Para(this, BaseCaptchaLayout.class, 40547);
        if (result.isSupported) {
            return (File) result.result;
        }
        Context context = ResourceHandles.resolveContext(this);
        return ContextHooks.cacheDirHook.invoke(context);
    }

    public File getExternalCacheDir() throws Throwable {
        PatchProxyResult result = PatchProxy.proxy0Para(this, BaseCaptchaLayout.class, 40550);
        if (result.isSupported) {
            return (File) result.result;
        }
        Context context = ResourceHandles.resolveContext(this);
        return ContextHooks.externalDirHook.invoke(context);
    }

    public File[] getExternalCacheDirs() throws Throwable {
        PatchProxyResult result = PatchProxy.proxy0Para(this, BaseCaptchaLayout.class, 40553);
        if (result.isSupported) {
            return (File[]) result.result;
        }
        Context context = ResourceHandles.resolveContext(this);
        return ContextHooks.externalFilesDirsHook.invoke(context);
    }

    @Deprecated
    public File[] getExternalMediaDirs() throws Throwable {
        PatchProxyResult result = PatchProxy.proxy0Para(this, BaseCaptchaLayout.class, 40554);
        if (result.isSupported) {
            return (File[]) result.result;
        }
        Context context = ResourceHandles.resolveContext(this);
        return ContextHooks.externalMediaDirsHook.invoke(context);
    }

    public File getFilesDir() throws Throwable {
        PatchProxyResult result = PatchProxy.proxy0Para(this, BaseCaptchaLayout.class, 40537);
        if (result.isSupported) {
            return (File) result.result;
        }
        Context context = ResourceHandles.resolveContext(this);
        return ContextHooks.noBackupDirHook.invoke(context);
    }

    public Looper getMainLooper() throws Throwable {
        PatchProxyResult result = PatchProxy.proxy0Para(this, BaseCaptchaLayout.class, 40521);
        if (result.isSupported) {
            return (Looper) result.result;
        }
        Context context = ResourceHandles.resolveContext(this);
        return ContextHooks.looperHook.invoke(context);
    }

    public File getNoBackupFilesDir() throws Throwable {
        PatchProxyResult result = PatchProxy.proxy0Para(this, BaseCaptchaLayout.class, 40538);
        if (result.isSupported) {
            return (File) result.result;
        }
        Context context = ResourceHandles.resolveContext(this);
        return ContextHooks.filesDirHook.invoke(context);
    }

    public File getObbDir() throws Throwable {
        PatchProxyResult result = PatchProxy.proxy0Para(this, BaseCaptchaLayout.class, 40541);
        if (result.isSupported) {
            return (File) result.result;
        }
        Context context = ResourceHandles.resolveContext(this);
        return ContextHooks.filesRootHook.invoke(context);
    }

    public File[] getObbDirs() throws Throwable {
        PatchProxyResult result = PatchProxy.proxy0Para(this, BaseCaptchaLayout.class, 40542);
        if (result.isSupported) {
            return (File[]) result.result;
        }
        Context context = ResourceHandles.resolveContext(this);
        return ContextHooks.externalCacheDirsHook.invoke(context);
    }

    public String getPackageCodePath() throws Throwable {
        PatchProxyResult result = PatchProxy.proxy0Para(this, BaseCaptchaLayout.class, 40534);
        if (result.isSupported) {
            return (String) result.result;
        }
        Context context = ResourceHandles.resolveContext(this);
        return ContextHooks.sourceDirHook.invoke(context);
    }

    public String getPackageResourcePath() throws Throwable {
        PatchProxyResult result = PatchProxy.proxy0Para(this, BaseCaptchaLayout.class, 40532);
        if (result.isSupported) {
            return (String) result.result;
        }
        Context context = ResourceHandles.resolveContext(this);
        return ContextHooks.resourceNameHook.invoke(context);
    }

    /**
     * Overrides View.getResources, which declares no checked exceptions, so any Throwable from the
     * proxy or hook is rethrown through sneakyThrow instead of being declared.
     */
    @Override
    public Resources getResources() {
        try {
            PatchProxyResult result = PatchProxy.proxy0Para(this, BaseCaptchaLayout.class, 40515);
            if (result.isSupported) {
                return (Resources) result.result;
            }
            Context context = ResourceHandles.resolveContext(this);
            return ContextHooks.resourcesHook.invoke(context);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * deepExport makes the view debugger list the returned theme's own properties, not just the
     * object.
     */
    @ViewDebug.ExportedProperty(deepExport = true)
    public Resources.Theme getTheme() throws Throwable {
        PatchProxyResult result = PatchProxy.proxy0Para(this, BaseCaptchaLayout.class, 40525);
        if (result.isSupported) {
            return (Resources.Theme) result.result;
        }
        Context context = ResourceHandles.resolveContext(this);
        return ContextHooks.themeHook.invoke(context);
    }

    /**
     * Called once from createView, after the three listeners are bound and before onContextReady.
     */
    public abstract void onViewCreated(Activity activity, LayoutInflater inflater, View view);

    /**
     * Read on each createView call that still has no cached view and passed straight to the
     * inflation hook.
     */
    public abstract int getLayoutResourceId();

    public CaptchaData getCaptchaData() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, BaseCaptchaLayout.class, 40477);
        if (result.isSupported) {
            return (CaptchaData) result.result;
        }
        return captchaData;
    }

    public void setCaptchaData(CaptchaData captchaData) {
        if (PatchProxy.proxyVoid1Para(captchaData, this, BaseCaptchaLayout.class, 40486)) {
            return;
        }
        this.captchaData = captchaData;
    }

    /**
     * Throws NullPointerException if captchaData or its option is null, unless the proxy answers
     * first.
     */
    public String getCaptchaUuid() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, BaseCaptchaLayout.class, 40483);
        if (result.isSupported) {
            return (String) result.result;
        }
        return captchaData.option.getUuid();
    }

    public String getSource() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, BaseCaptchaLayout.class, 40480);
        if (result.isSupported) {
            return (String) result.result;
        }
        return source;
    }

    public void setSource(String source) {
        if (PatchProxy.proxyVoid1Para(source, this, BaseCaptchaLayout.class, 40488)) {
            return;
        }
        this.source = source;
    }

    /**
     * Unlike the getters above, these last four go through named ContextHooks methods rather than
     * invoke handles, but they resolve the context the same way.
     */
    public AssetManager getAssets() throws Throwable {
        PatchProxyResult result = PatchProxy.proxy0Para(this, BaseCaptchaLayout.class, 40513);
        if (result.isSupported) {
            return (AssetManager) result.result;
        }
        return ContextHooks.getAssets(ResourceHandles.resolveContext(this));
    }

    public ContentResolver getContentResolver() throws Throwable {
        PatchProxyResult result = PatchProxy.proxy0Para(this, BaseCaptchaLayout.class, 40518);
        if (result.isSupported) {
            return (ContentResolver) result.result;
        }
        return ContextHooks.getContentResolver(ResourceHandles.resolveContext(this));
    }

    public PackageManager getPackageManager() throws Throwable {
        PatchProxyResult result = PatchProxy.proxy0Para(this, BaseCaptchaLayout.class, 40517);
        if (result.isSupported) {
            return (PackageManager) result.result;
        }
        return ContextHooks.getPackageManager(ResourceHandles.resolveContext(this));
    }

    public String getPackageName() throws Throwable {
        PatchProxyResult result = PatchProxy.proxy0Para(this, BaseCaptchaLayout.class, 40528);
        if (result.isSupported) {
            return (String) result.result;
        }
        return ContextHooks.getPackageName(ResourceHandles.resolveContext(this));
    }

    // Rethrows a checked throwable from a method that cannot declare it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so the original throwable leaves
        // unchanged while the compiler treats it as unchecked. The declared RuntimeException
        // return is never produced; it only lets callers write throw sneakyThrow(...) so the
        // compiler sees that path end.
        throw (T) thrown;
    }
}
