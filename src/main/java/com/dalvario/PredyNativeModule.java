/*
 * Exposes Predy to React Native JavaScript. install, called synchronously from JS, loads the
 * native library, creates a PredyContextManager and installs native bindings into the JS runtime.
 * It reports success or failure through the callback and the tracker. Host pause and resume events
 * are forwarded to the manager. Teardown runs once, from either invalidate or
 * onCatalystInstanceDestroy; it destroys the manager and releases the native call invoker, and
 * initContext re-arms it so a later install can set everything up again.
 */
package com.dalvario;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.turbomodule.core.CallInvokerHolderImpl;
import com.dalvario.utils.PredyConfigCenter;

import java.util.concurrent.atomic.AtomicBoolean;

// Predy jsi 桥接模块
@ReactModule(name = PredyNativeModule.NAME)
public class PredyNativeModule extends ReactContextBaseJavaModule implements LifecycleEventListener {
    public static final String NAME = "PredyNative";
    private native static int nativeInstall(long jsContext, CallInvokerHolderImpl jsCallInvoker);

    private final Context mContext; // 存储上下文
    /**
     * Makes initContext return early on repeat calls until teardown resets it.
     */
    private volatile boolean isInited = false;
    /**
     * Lets repeated install calls report success without installing again.
     */
    private volatile boolean isInstalled = false;
    /**
     * Guards teardownOnce, since both destroy callbacks may arrive.
     */
    private final AtomicBoolean isTornDown = new AtomicBoolean(false);
    private PredyContextManager contextManager;
    /**
     * Id returned by nativeInstall. 0 means there is nothing to release; a positive value means
     * the install succeeded.
     */
    private int predyCallInvokerId;

    public PredyNativeModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext.getBaseContext(); // 在构造函数中初始化上下文
    }

    public PredyContextManager getContextManager() {
        return this.contextManager;
    }

    /**
     * The compare-and-set lets only one caller through until initContext resets it. The id is read
     * and zeroed before the native release, so a second path sees 0. The native release is skipped
     * when no active React context is available, but the id is still dropped.
     */
    private void teardownOnce(String reason) {
        if (!isTornDown.compareAndSet(false, true)) {
            Log.i(NAME, "teardownOnce: already torn down, reason=" + reason);
            return;
        }

        Log.i(NAME, "teardownOnce: " + reason);

        ReactContext reactContext = getReactApplicationContextIfActiveOrWarn();
        if (reactContext != null) {
            reactContext.removeLifecycleEventListener(this);
        }

        if (contextManager != null) {
            contextManager.onDestroy();
        }

        int callInvokerId = predyCallInvokerId;
        predyCallInvokerId = 0;

        if (callInvokerId != 0 && reactContext != null) {
            GL2JNILib.nativeOnCatalystInstanceDestroyed(callInvokerId, true);
            GL2JNILib.releasePredyCallInvoker(callInvokerId);
        }

        contextManager = null;
        isInited = false;
        isInstalled = false;
    }

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }

    /**
     * Registers for lifecycle events and creates a fresh manager. Later calls return early until
     * teardown clears isInited.
     */
    public void initContext() {
        Log.i("PredyNativeModule", " initContext");
        if (isInited) {
            Log.d("PredyNative", "initContext: already inited");
            return;
        }

        ReactApplicationContext reactContext = getReactApplicationContext();
        reactContext.addLifecycleEventListener(this);
        contextManager = new PredyContextManager(reactContext);
        predyCallInvokerId = 0;
        isTornDown.set(false);
        isInited = true;
        Log.d(NAME, "initContext");
    }

    @Override
    public void onHostResume() {
        Log.i("PredyNativeModule", " onHostResume");
        if (contextManager != null) {
            contextManager.onResume();
        }
    }

    @Override
    public void onHostPause() {
        if (contextManager != null) {
            contextManager.onPause();
        }
    }

    @Override
    public void onHostDestroy() {
        // 析构动作统一放到 invalidate / onCatalystInstanceDestroy
    }

    @Override
    public void invalidate() {
        teardownOnce("invalidate");
    }

    @Override
    public void onCatalystInstanceDestroy() {
        teardownOnce("onCatalystInstanceDestroy");
    }

    // jsi no need async
    @ReactMethod(isBlockingSynchronousMethod = true)
    public void install(Callback callback) {
        // Blocking, so JS has its answer when the call returns. Steps in order: reject 32-bit
        // processes unless enabled; short-circuit if already installed; otherwise load the
        // library, init the context and install against the raw JS runtime pointer. Each outcome
        // is reported through the callback and tracked with elapsed milliseconds.
        long startTime = System.currentTimeMillis();

        if (!PredyConfigCenter.INSTANCE.isEnable32Bit() && !is64Bit()) {
            callback.invoke(false, "Not supprot 32 Bit");
            PredyTrackerUtil.trackPredyNativeInstallation(false, System.currentTimeMillis() - startTime, "Not support 32 bit");
            return;
        }

        if (isInstalled) {
            callback.invoke(true);
            PredyTrackerUtil.trackPredyNativeInstallation(true, System.currentTimeMillis() - startTime, "PredyNative has installed");
            return;
        }

        try {
            GL2JNILib.ensureLoaded(mContext);
            initContext();
            ReactApplicationContext reactContext = getReactApplicationContext();
            CallInvokerHolderImpl jsCallInvokerHolder =
                    (CallInvokerHolderImpl) reactContext.getCatalystInstance().getJSCallInvokerHolder();
            long jsContext = reactContext.getJavaScriptContextHolder().get();
            // A 0 handle means no JS runtime is available, so nothing is installed.
            if (jsContext != 0) {
                predyCallInvokerId = nativeInstall(jsContext, jsCallInvokerHolder);
                // Only a positive id counts as success; isInstalled is set after the callback is
                // invoked.
                if (predyCallInvokerId > 0) {
                    callback.invoke(true);
                    isInstalled = true;
                    PredyTrackerUtil.trackPredyNativeInstallation(true, System.currentTimeMillis() - startTime, "Success to install PredyNative");
                } else {
                    callback.invoke(false, "predyCallInvokerId is " + predyCallInvokerId);
                    PredyTrackerUtil.trackPredyNativeInstallation(false, System.currentTimeMillis() - startTime, "Failed to install PredyNative:" + predyCallInvokerId);
                }
            } else {
                callback.invoke(false, "jsContextHandle is 0");
                PredyTrackerUtil.trackPredyNativeInstallation(false, System.currentTimeMillis() - startTime, "jsContextHandle is 0");
            }
        } catch (Exception e) {
            // If native install had already produced an id, native is told the instance is gone
            // before failure is reported. This happens only when GL2JNILib reports that it is
            // initialized.
            if (predyCallInvokerId != 0 && GL2JNILib.isInitialized()) {
                GL2JNILib.nativeOnCatalystInstanceDestroyed(predyCallInvokerId, true);
            }
            callback.invoke(false, e.getMessage());
            PredyTrackerUtil.trackPredyNativeInstallation(false, System.currentTimeMillis() - startTime, "Failed to install PredyNative, exception: " + e.getMessage());
        }
    }


    // 判断当前进程是否是 64 位
    private boolean is64Bit(){
        return android.os.Process.is64Bit();
    }


    // get brand name, return lowercase string
    @SuppressWarnings("unused") @ReactMethod(isBlockingSynchronousMethod = true)
    public String getBrand() {
        // Returns an empty string when Build.BRAND is null or reading it throws.
        String result = "";
        try {
            String brand = Build.BRAND;
            if (brand != null) {
                result = brand.toLowerCase();
            }
        } catch (Exception e) {

        }
        return result;
    }
}
