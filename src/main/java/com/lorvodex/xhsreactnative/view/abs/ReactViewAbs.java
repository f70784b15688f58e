/*
 * Subclasses supply the bundle type, bundle loading and engine lookup; this class manages the
 * XhsReactView root and relays events to it. setupReactBundle must run before
 * startReactApplication, which marks hasRunApplication for the reload check. Host lifecycle calls,
 * activity results and back presses go to mReactInstanceManager when one is set and do nothing
 * otherwise. viewAppear and viewDisappear reach JavaScript through the device event emitter only
 * while the engine's context has an active instance. onDestroy unmounts the root and detaches
 * every child.
 */
package com.lorvodex.xhsreactnative.view.abs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.lorvodex.rn.common.ReactDevConfig;
import com.lorvodex.rn.spi.IRNInstance;
import com.lorvodex.rn.spi.IRNReactView;
import com.lorvodex.rn.spi.ReceiveExceptionListener;
import com.lorvodex.rn.tracker.ReactBundleApmTrack;
import com.lorvodex.rn.tracker.stability.HybridContainerInitTrack;
import com.lorvodex.rn.spi.ui.IReactPageView;
import com.lorvodex.xhsreactnative.extension.XYReactNativeExtension;
import com.lorvodex.xhsreactnative.ui.IReactDevEnv;
import com.lorvodex.xhsreactnative.utils.ssr.RenderType;
import com.lorvodex.xhsreactnative.view.XhsReactView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Base of the RN page views: holds the root view (mView) that runs the React application, the
 * engine it runs on, and forwards the host lifecycle and page visibility to it.
 */
public abstract class ReactViewAbs extends FrameLayout implements IRNReactView, IReactDevEnv {

    /**
     * Null until setupReactBundle runs; startReactApplication dereferences it without a check.
     */
    public XhsReactView mView;
    /**
     * Set from outside through setMReactInstanceManager; every lifecycle forward and event emit
     * reads it, and each skips its work while it is null.
     */
    public ReactInstanceManager mReactInstanceManager;
    public IRNInstance mXhsRNInstance;
    public IReactPageView mReactViewNonBlockContainer;
    protected boolean rnContextInit = false;

    public boolean withDownload = false;
    public String bundleVersion;
    public long pageStartTime;
    public String rawUrl;
    public String revanStartupSessionId;
    /**
     * Only SSR_PRELOAD makes isPreRender true.
     */
    public RenderType renderType = RenderType.CSR;
    /**
     * Set by startReactApplication and never reset here; needReloadJs reads it.
     */
    public boolean hasRunApplication = false;
    public long mStartReactApplicationTime = 0L;
    public boolean viewIsFont = false;
    public String pageRoute;

    private boolean nonBlockContainer = false;
    /**
     * Starts true, so isPreloaded is true until setCachedInstance(false) is called.
     */
    private boolean cachedInstance = true;
    private boolean ssrTimeout = false;
    private boolean pageVisible = false;
    /**
     * Read by the no-argument sendViewAppear; stays 0 until setResumeType is called.
     */
    private int resumeType = 0;
    private ReceiveExceptionListener exceptionListener;
    /**
     * Read each time the root view reports it appeared, so a listener set after setupReactBundle
     * still fires.
     */
    private Runnable viewAppearListener;

    public ReactViewAbs(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract String getBundlePath();

    public abstract String getReactBundleType();

    public abstract void loadBundle(Activity activity, Function1<? super String, Unit> callback);

    @Nullable
    public abstract ReactInstanceManager findReactInstanceManager(String bundleType);

    public abstract void startInstance(@Nullable ReactInstanceManager reactInstanceManager, Function1<? super ReactContext, Unit> callback);

    public abstract void addExceptionListener(@Nullable ReceiveExceptionListener listener);

    /**
     * Creates the root view for the current bundle type and attaches it.
     */
    public void setupReactBundle() {
        // The old root is unhooked, unmounted and removed before the new one is made, so its
        // appear callback cannot fire again and at most one root stays attached.
        if (mView != null) {
            mView.clearViewAppearCallback();
            mView.unmountReactApplication();
            removeView(mView);
        }
        mView = new XhsReactView(getContext());
        // The tag is the bundle type at setup time; a later change of type needs another setup.
        mView.setMytag(getReactBundleType());
        // The lambda returns Unit.INSTANCE because the callback is a Kotlin function type.
        mView.setViewAppearCallback(() -> {
            if (viewAppearListener != null) {
                viewAppearListener.run();
            }
            return Unit.INSTANCE;
        });
        addView(mView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName, Bundle initialProperties) {
        // The start time is taken before the call, so it includes the root view's own start work.
        mStartReactApplicationTime = System.currentTimeMillis();
        mView.startReactApplication(reactInstanceManager, moduleName, initialProperties);
        hasRunApplication = true;
    }

    public XhsReactView getMView() {
        return mView;
    }

    @Nullable
    public ReactInstanceManager getMReactInstanceManager() {
        return mReactInstanceManager;
    }

    public void setMReactInstanceManager(@Nullable ReactInstanceManager reactInstanceManager) {
        mReactInstanceManager = reactInstanceManager;
    }

    @Nullable
    public ReactInstanceManager getCurrentReactInstanceManager() {
        return mReactInstanceManager;
    }

    @Nullable
    public ReactInstanceManager getReactInstanceManager(String bundleType) {
        // Asks the subclass to look an engine up by type; it does not read or set
        // mReactInstanceManager.
        return findReactInstanceManager(bundleType);
    }

    public boolean isCachedInstance() {
        return cachedInstance;
    }

    public void setCachedInstance(boolean cachedInstance) {
        this.cachedInstance = cachedInstance;
    }

    /**
     * A debug bundle server is set: the engine loads from it rather than from a local bundle.
     */
    public boolean isPreloadEnabled() {
        return !ReactDevConfig.INSTANCE.getBaseUrl().isEmpty();
    }

    public boolean getMBundleDevSupport() {
        // A null from getEnabled counts as false.
        return Boolean.TRUE.equals(XYReactNativeExtension.getInstance().getEnabled());
    }

    @Override
    public boolean isBundleDevSupport() {
        return getMBundleDevSupport();
    }

    @Override
    public String getBundleType() {
        return getReactBundleType();
    }

    public boolean isNonBlockContainer() {
        return nonBlockContainer;
    }

    public void setNonBlockContainer(boolean nonBlockContainer) {
        this.nonBlockContainer = nonBlockContainer;
    }

    public boolean isWithDownload() {
        return withDownload;
    }

    public void setWithDownload(boolean withDownload) {
        this.withDownload = withDownload;
    }

    public void setIsSSRTimeout(boolean timeout) {
        ssrTimeout = timeout;
    }

    public boolean isPreRender() {
        return renderType == RenderType.SSR_PRELOAD;
    }

    /**
     * The page runs on an engine that was created before it.
     */
    public boolean isPreloaded() {
        // Equal to isCachedInstance, so it reports only what setCachedInstance last stored.
        return isCachedInstance();
    }

    @Nullable
    public ReceiveExceptionListener getExceptionListener() {
        return exceptionListener;
    }

    public void addReceiveExceptionListener(@Nullable ReceiveExceptionListener listener) {
        // The listener is kept for getExceptionListener and also handed to the subclass to
        // register.
        exceptionListener = listener;
        addExceptionListener(listener);
    }

    @Nullable
    public HybridContainerInitTrack getContainerTracker() {
        // Null when there is no instance or its user data is of another type.
        if (mXhsRNInstance != null && mXhsRNInstance.getUserData() instanceof HybridContainerInitTrack) {
            return (HybridContainerInitTrack) mXhsRNInstance.getUserData();
        }
        return null;
    }

    @Nullable
    public ReactBundleApmTrack getReactBundleTracker() {
        // Null until setPageRoute has run with a non-null bundle type.
        return reactBundleTracker;
    }

    private ReactBundleApmTrack reactBundleTracker;

    public void setPageRoute(@Nullable String pageRoute) {
        this.pageRoute = pageRoute;
        // Created once; later route changes keep the first tracker.
        if (reactBundleTracker == null && getReactBundleType() != null) {
            reactBundleTracker = new ReactBundleApmTrack(getReactBundleType());
        }
    }

    public void setViewAppearListener(Runnable listener) {
        viewAppearListener = listener;
    }

    public void setViewIsFont(boolean isFont) {
        viewIsFont = isFont;
    }

    public void setResumeType(int type) {
        resumeType = type;
    }

    public void setPageVisible(boolean visible) {
        pageVisible = visible;
    }

    /**
     * Shows the page: starts loading the bundle into the engine.
     */
    public void showReactPage(Activity activity, long sinceStart, long loadCost, boolean withDownload) {
        this.withDownload = withDownload;
        // The callback ignores the cache type it receives.
        loadBundle(activity, cacheType -> Unit.INSTANCE);
    }

    public void sendViewAppear() {
        // Uses the type from the last setResumeType, 0 by default.
        sendViewAppear(resumeType);
    }

    public void sendViewAppear(int type) {
        WritableMap params = Arguments.createMap();
        params.putInt("type", type);
        emit("viewAppear", params);
    }

    public void sendViewDisappear() {
        emit("viewDisappear", Arguments.createMap());
    }

    public void onPageHide() {
        sendViewDisappear();
    }

    private void emit(String event, WritableMap params) {
        // Events sent before the engine has a live context are dropped, not queued.
        ReactContext context = mReactInstanceManager == null ? null : mReactInstanceManager.getCurrentReactContext();
        if (context != null && context.hasActiveReactInstance()) {
            context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(event, params);
        }
    }

    public void onResume(Activity activity) {
        // onResume and onPause only forward to the host methods.
        onHostResume(activity);
    }

    public void onPause(Activity activity) {
        onHostPause(activity);
    }

    public void onHostResume(Activity activity) {
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostResume(activity);
        }
    }

    public void onHostPause(Activity activity) {
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostPause(activity);
        }
    }

    public void onHostDestroy(Activity activity) {
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostDestroy(activity);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, @Nullable Intent data) {
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /**
     * True when React handles the back press.
     */
    public boolean handleBackPressed() {
        // Returns true whenever a context exists, whether or not the JavaScript side uses the
        // press.
        if (mReactInstanceManager != null && mReactInstanceManager.getCurrentReactContext() != null) {
            mReactInstanceManager.onBackPressed();
            return true;
        }
        return false;
    }

    /**
     * The JS bundle must be reloaded: the engine is in dev mode and the page failed to run.
     */
    public boolean needReloadJs() {
        // Outside dev mode this is always false.
        return getMBundleDevSupport() && !hasRunApplication;
    }

    public boolean needReload() {
        return needReloadJs();
    }

    public void onDestroy(Activity activity) {
        // mView is unmounted but not set to null, and the engine's host destroy is left to
        // onHostDestroy.
        if (mView != null) {
            mView.clearViewAppearCallback();
            mView.unmountReactApplication();
        }
        viewAppearListener = null;
        removeAllViews();
    }
}
