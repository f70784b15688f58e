package com.zenlafen.web.sdk.jscore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenlafen.web.sdk.R1SdkManager;
import com.zenlafen.web.sdk.CoreLoader;
import com.zenlafen.web.sdk.FileUtils2;
import com.zenlafen.web.sdk.jscore.interfaces.IR1JsContext;
import com.zenlafen.web.sdk.utils.R1Log;
import com.zenlafen.web.sdk.webkit.WebSettings;
import com.zenlafen.web.sdk.webkit.WebView;

import java.io.File;
import java.lang.ref.WeakReference;

import settings.R1SettingsReader;

/**
 * The JsContext class provides an interface for creating and managing JavaScript execution contexts.
 * It falls back to SystemJsContext when the R1 JsContext is not available.
 * 
 * Usage considerations:
 * - Enable JS core through R1_SETTINGS
 * - Requires R1 SDK initialization and multi-process mode for R1 JsContext
 * - Code cache generation must be enabled through R1_SETTINGS
 */
public class JsContext {
    private static final String TAG = "JsContext";

    private final Context mContext;
    private final WeakReference<SystemJsContext> mWeakSystemJsContext;
    private SystemJsContext mSystemJsContext;
    private final IR1JsContext mJsContext;

    /**
     * Constructor for main thread JsContext creation.
     * 
     * @param context The context to use for JavaScript execution
     */
    public JsContext(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Constructor for specified looper JsContext creation.
     * Automatically chooses between R1 JsContext and System JsContext based on availability.
     * 
     * @param context The context to use for JavaScript execution
     * @param lookThread The looper thread to use for JavaScript execution
     */
    public JsContext(@NonNull Context context, @Nullable Looper lookThread) {
        mContext = context;
        // The setting defaults to false, so the JS core stays off unless it is set explicitly.
        // Both delegates are left null, which makes destroy() do nothing and getLooper() return
        // null.
        if (!R1SettingsReader.getBoolean("enable_js_core", false)) {
            R1Log.w(TAG, "JsCore is disabled by R1Settings!");
            mJsContext = null;
            mWeakSystemJsContext = null;
            return;
        }

        // Unlike enable_js_core, this setting defaults to true, so only an explicit false blocks
        // the R1 path.
        boolean enableRenderProcess = R1SettingsReader.getBoolean("enable_renderer_process", true);
        boolean canUseR1 = R1SdkManager.canUseR1();
        // On this path both fields stay null, so getLooper() returns null and generateCodeCache()
        // stops at the context check.
        if (enableRenderProcess && canUseR1) {
            // The core is queried, but no R1 JsContext is created on this path.
            CoreLoader.getInstance().getWizard();
            mJsContext = null;
            mWeakSystemJsContext = null;
            return;
        }
    
        // The message is built from the two flags that were just tested, so the log names each
        // condition that failed.
        StringBuilder logInfo = buildLogInfo(enableRenderProcess, canUseR1);
        R1Log.w(TAG, logInfo.toString());
    
        // The system fallback is built on the calling thread. SystemJsContext only creates its
        // WebView on the main looper.
        mSystemJsContext = new SystemJsContext(context);
        mWeakSystemJsContext = new WeakReference<>(mSystemJsContext); 
        mJsContext = null; 
    }

    /**
     * Build log information for fallback scenario.
     * 
     * @param enableRenderProcess Whether render process is enabled
     * @param canUseR1 Whether R1 is available
     * @return Log information for debugging
     */
    private StringBuilder buildLogInfo(boolean enableRenderProcess, boolean canUseR1) {
        // Each failed condition adds its own advice. With both flags false the log gets both
        // advice blocks before the final fallback line.
        StringBuilder logInfo = new StringBuilder();
        logInfo.append("R1 JsContext is not available!\n");
    
        if (!enableRenderProcess) {
            logInfo.append("Recommendation: Enable multi-process mode.\n")
                   .append("Set 'R1_SETTINGS#enable_renderer_process: true' to proceed.\n");
        }
    
        if (!canUseR1) {
            logInfo.append("Action required: Initialize the R1 environment.\n")
                   .append("Please call 'R1SdkManager#initR1Environment' before use.\n");
        }
    
        logInfo.append("Falling back to System JsContext."); 
        return logInfo;
    }
  
    /**
     * Destroy the JavaScript context and release resources.
     */
    public void destroy() {
        // Each delegate is null-checked on its own, so destroy() works whichever path the
        // constructor took.
        if (mWeakSystemJsContext != null) {
            SystemJsContext systemJsContext = mWeakSystemJsContext.get();
            if (systemJsContext != null) {
                systemJsContext.destroy();
            }
        }

        if (mJsContext != null) {
            mJsContext.destroy();
        }
    }

    /**
     * Generate code cache with default cache path.
     * 
     * @param scriptPath Path to the JavaScript file
     * @param name Name of the cache entry
     */
    public void generateCodeCache(@NonNull String scriptPath, @NonNull String name) {
        // The default directory comes from FileUtils2, so callers who don't care about location
        // should use this overload.
        String cacheDir = FileUtils2.getR1CodeCachePath(mContext);
        generateCodeCache(scriptPath, name, cacheDir);
    }

    /**
     * Generate code cache with custom cache directory.
     * 
     * @param scriptPath Path to the JavaScript file
     * @param name Name of the cache entry
     * @param cacheDir Directory to store the cache
     */
    public void generateCodeCache(@NonNull String scriptPath, @NonNull String name, @Nullable String cacheDir) {
        // The checks run from cheapest to most specific: setting, context, arguments, then the
        // file system. Each failure logs and returns without throwing.
        if (!R1SettingsReader.getBoolean("enable_code_cache", false)) {
            R1Log.e(TAG, "generateCodeCache is disabled by R1Settings!");
            return;
        }

        if (mJsContext == null) {
            R1Log.e(TAG, "generateCodeCache failed, R1 JSContext not init!");
            return;
        }

        // TextUtils.isEmpty also catches null, even though these parameters are annotated
        // @NonNull.
        if (TextUtils.isEmpty(scriptPath) || TextUtils.isEmpty(name)) {
            R1Log.e(TAG, "generateCodeCache failed, scriptPath or name is empty!");
            return;
        }

        // A null or empty cacheDir is rejected, not replaced with the default; the two-argument
        // overload supplies the default.
        if (TextUtils.isEmpty(cacheDir)) {
            R1Log.e(TAG, "generateCodeCache failed, cacheDir is empty!");
            return;
        }

        // Only existence is checked. A directory or an unreadable path still reaches the delegate.
        File jsCode = new File(scriptPath);
        if (!jsCode.exists()) {
            R1Log.e(TAG, "generateCodeCache failed, script file not exists!");
            return;
        }

        mJsContext.generateCodeCache(scriptPath, name, cacheDir);
    }
      
    /**
     * Get the looper associated with the JavaScript context.
     * 
     * @return The looper instance or null if not initialized
     */
    @Nullable
    public Looper getLooper() {
        // The system context is checked first. If its reference has been cleared, the method falls
        // through to the R1 context.
        if (mWeakSystemJsContext != null) {
            SystemJsContext systemJsContext = mWeakSystemJsContext.get();
            if (systemJsContext != null) {
                return systemJsContext.getLooper();
            }
        }
    
        if (mJsContext != null) {
            return mJsContext.getLooper();
        }
        return null;
    }
    
    /**
     * System JavaScript context implementation using WebView.
     * This provides a fallback implementation when R1 JsContext is not available.
     */
    public static class SystemJsContext implements IR1JsContext {
        private static final String TAG = "SystemJsContext";
        private WebView mWebView;
    
        /**
         * Constructor for SystemJsContext.
         * 
         * @param context The context to use for WebView creation
         */
        @SuppressLint("SetJavaScriptEnabled")
        public SystemJsContext(@NonNull Context context) {
            // The WebView is only created on the main looper. On other threads mWebView stays
            // null, so destroy() returns at once.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                mWebView = new WebView(context);
                WebSettings settings = mWebView.getSettings();
                // The settings object is null-checked before JavaScript is enabled.
                if (settings != null) {
                    settings.setJavaScriptEnabled(true);
                }
            } else {
                R1Log.e(TAG, new StringBuilder()
                    .append("in system core, JsContext can just in mainLooper, current looper is ")
                    .append(Looper.myLooper())
                    .toString());
            }
        }
    
        /**
         * Destroy the JavaScript context and release WebView resources.
         */
        @Override
        public void destroy() {
            // The null guard, together with nulling the field at the end, makes repeated destroy()
            // calls do nothing.
            if (mWebView == null) {
                return;
            }
            // Content, history and cache are cleared and a blank page is loaded before destroy(),
            // which comes last because the view is not used after it.
            mWebView.clearHistory();
            mWebView.clearCache(true);
            mWebView.loadUrl("about:blank");
            mWebView.freeMemory();
            mWebView.onPause();
            mWebView.destroy();
            mWebView = null;
        }

        /**
         * Generate code cache (not supported in system context).
         * 
         * @param scriptPath Path to the JavaScript file
         * @param name Name of the cache entry
         * @param cacheDir Directory to store the cache
         */
        @Override
        public void generateCodeCache(@NonNull String scriptPath, @NonNull String name, @Nullable String cacheDir) {
            // This always logs an error and writes no cache.
            R1Log.e(TAG, "generateCodeCache is not supported in SystemJsContext");
        }
        
        /**
         * Get the looper associated with the system context.
         * 
         * @return The main looper the WebView runs on, or null if no WebView exists
         */
        @Override
        public Looper getLooper() {
            // The WebView is only created on the main looper, so that is the looper it runs on.
            // It is null when no WebView was created or it has been destroyed.
            return mWebView != null ? Looper.getMainLooper() : null;
        }
    }
}
