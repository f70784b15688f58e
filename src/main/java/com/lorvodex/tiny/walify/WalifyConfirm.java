/*
 * Runs captcha or confirmation requests through static state guarded by lock, so that at most one
 * is shown at a time. launch picks a layout class from the option's mode. Then, holding lock, it
 * either joins a running verification or shows a new one through CaptchaWindowManager or the
 * ConfirmProvider and sets verifying. Its wrapper listener forwards each callback to the caller,
 * and on finish it clears verifying, records lastResult, wakes waiters and replays the outcome to
 * queued listeners. DataHolder keeps CaptchaData under string keys for lookup from an Intent.
 */
package com.lorvodex.tiny.walify;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.biometric.BiometricManager;
import androidx.fragment.app.FragmentActivity;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.tiny.Tiny;
import com.lorvodex.tiny.internal.AppendHelper;
import com.lorvodex.tiny.internal.BiometricSupport;
import com.lorvodex.tiny.internal.ByteDecoder;
import com.lorvodex.tiny.internal.CaptchaLayout;
import com.lorvodex.tiny.internal.CaptchaWindowManager;
import com.lorvodex.tiny.internal.EnumStringInvoker;
import com.lorvodex.tiny.internal.FeatureGate;
import com.lorvodex.tiny.internal.IntegerHolders;
import com.lorvodex.tiny.internal.IntegerInvoker;
import com.lorvodex.tiny.internal.LooperHandles;
import com.lorvodex.tiny.internal.NativeDispatch;
import com.lorvodex.tiny.internal.ObjectProxies;
import com.lorvodex.tiny.internal.PatchAccessor;
import com.lorvodex.tiny.internal.ReflectCalls;
import com.lorvodex.tiny.internal.RobustFlags;
import com.lorvodex.tiny.internal.ServiceFields;
import com.lorvodex.tiny.walify.data.ConfirmResult;
import com.lorvodex.tiny.walify.data.LaunchResult;
import com.lorvodex.tiny.walify.data.OnReadyType;
import com.lorvodex.tiny.walify.internal.layout.BaseCaptchaLayout;
import com.lorvodex.tiny.walify.internal.layout.web.WebCaptchaLayout;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

public class WalifyConfirm {

    /**
     * Maps a mode to the layout class launch shows; the static block registers only mode 102, and
     * launch falls back to mode ranges for the rest.
     */
    public static final HashMap<Integer, Class<? extends BaseCaptchaLayout>> layoutClasses = new HashMap<>();
    static {
        ObjectProxies.invokeTernary(layoutClasses, IntegerInvoker.boxInteger(102), WebCaptchaLayout.class);
    }

    /**
     * Monitor for verifying, lastResult and listeners, and the object that synchronous callers
     * wait on and onFinished notifies.
     */
    public static final Object lock = new Object();
    /**
     * True from the moment launch hands off a layout until the wrapper's onFinished runs; while it
     * is true, new launches join the running one instead of showing another.
     */
    public static volatile boolean verifying = false;
    /**
     * Outcome of the last finished verification, replayed by dispatchState to callers that joined
     * late.
     */
    public static volatile boolean lastResult = false;
    /**
     * Listeners of asynchronous launches that joined a running verification; onFinished drains and
     * clears this list under lock.
     */
    public static final List<CaptchaResultListener> listeners = new ArrayList<>();

    /**
     * Replays a finished outcome to one listener in the order of a live run: onStart, onStatus
     * with the init type, onPassed with a null token only if it passed, then onFinished.
     * lastResult is read once, so every callback sees the same value; a null listener gets
     * nothing.
     */
    public static void dispatchState(CaptchaResultListener listener) {
        if (PatchProxy.proxyVoid1Para(listener, null, WalifyConfirm.class, 40172)) {
            return;
        }
        if (listener == null) {
            return;
        }
        boolean result = lastResult;
        listener.onStart();
        listener.onStatus(EnumStringInvoker.toStringOf(OnReadyType.init));
        if (result) {
            listener.onPassed(null);
        }
        listener.onFinished(result);
    }

    /**
     * Called by launch while it holds lock. Returns true when the caller has been attached to a
     * verification already running and must not start another.
     */
    public static boolean handleIfVerifying(boolean isSync, Activity activity, CaptchaResultListener resultListener) throws Throwable {
        PatchProxyResult result = PatchProxy.proxy3Para(new Boolean(isSync), activity, resultListener, null,
                WalifyConfirm.class, 40174);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // With nothing running, this returns false and launch shows a new layout; otherwise the
        // activity is passed to CaptchaWindowManager.reattachLayout, gated by FeatureGate on
        // handler.
        if (!verifying) {
            return false;
        }
        //显示view
        FeatureGate.runIfEnabled(handler, () -> CaptchaWindowManager.reattachLayout(activity));
        //异步版本，如果正在显示，将监听器加入到队列中后返回。
        if (!isSync) {
            // An asynchronous caller is only queued; it hears the outcome later, when onFinished
            // replays lastResult to it.
            PatchAccessor.addItem(listeners, resultListener);
            return true;
        }
        //同步版本，wait所有异步的监听器被通知后才结束阻塞
        do {
            // A synchronous caller blocks until verifying turns false; the loop waits again after
            // an interrupt or any wake-up while verifying is still true. The result then goes to
            // it directly rather than through the queue.
            try {
                ReflectCalls.waiter.waitOn(lock);
            } catch (InterruptedException ignore) {
                //ignore
            }
        } while (verifying);
        dispatchState(resultListener);
        return true;
    }

    //<editor-fold desc="Main Biometric">
    public static String getBiometricStatus(Context context) {
        // Asks BiometricManager whether weak biometrics or the device credential can be used.
        // Success gives STATUS_OK, no enrollment gives STATUS_NOT_ENROLLED, and every other code,
        // unknown ones included, gives STATUS_UNAVAILABLE.
        PatchProxyResult result = PatchProxy.proxy1Para(context, null, WalifyConfirm.class, 40186);
        if (result.isSupported) {
            return (String) result.result;
        }
        String status;
        BiometricManager bioManager = BiometricManager.from(context);
        switch (bioManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK |
                BiometricManager.Authenticators.DEVICE_CREDENTIAL)) {
            case BiometricManager.BIOMETRIC_SUCCESS:
                status = BiometricSupport.STATUS_OK;
                break;
            case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
            case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
            case BiometricManager.BIOMETRIC_STATUS_UNKNOWN:
                status = BiometricSupport.STATUS_UNAVAILABLE;
                break;
            case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                status = BiometricSupport.STATUS_NOT_ENROLLED;
                break;
            case BiometricManager.BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED:
            case BiometricManager.BIOMETRIC_ERROR_UNSUPPORTED:
            default:
                status = BiometricSupport.STATUS_UNAVAILABLE;
                break;
        }
        return status;
    }
    public static abstract class ConfirmProvider {
        /**
         * Shows the native modes 200 to 299; launch passes isNavigationDark as true for modes 220
         * to 249.
         */
        public abstract void show(@NotNull Activity activity, @NotNull CaptchaData data, boolean isNavigationDark);
    }
    public static ConfirmProvider provider;
    /**
     * Stores the provider and rebuilds the shared CaptchaWindowManager parameters: a full-screen
     * application window with an RGBA_8888 surface, anchored top-left. launch calls provider.show
     * without a null check, so native modes need this call first.
     */
    public static void setConfirmProvider(ConfirmProvider provider, boolean isDarkNav) {
        if (PatchProxy.proxyVoid2Para(provider, new Boolean(isDarkNav), null, WalifyConfirm.class, 40187)) {
            return;
        }
        WalifyConfirm.provider = provider;
        CaptchaWindowManager.layoutParams = new WindowManager.LayoutParams();
        CaptchaWindowManager.layoutParams.format = PixelFormat.RGBA_8888;
        CaptchaWindowManager.layoutParams.gravity = Gravity.START | Gravity.TOP;
        CaptchaWindowManager.layoutParams.x = 0;
        CaptchaWindowManager.layoutParams.y = 0;
        CaptchaWindowManager.layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        CaptchaWindowManager.layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        //permit touch event outside region
        CaptchaWindowManager.layoutParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        // Both branches keep FLAG_WATCH_OUTSIDE_TOUCH; isDarkNav adds FLAG_SECURE, which keeps the
        // window content out of screenshots and non-secure displays.
        if (isDarkNav) {
            CaptchaWindowManager.layoutParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                    WindowManager.LayoutParams.FLAG_SECURE;
        }
        CaptchaWindowManager.layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
    }
    //</editor-fold>



    public static final Handler handler = new Handler(LooperHandles.getLooper());
    //<editor-fold desc="Native Layout">
    /**
     * Marker for the native modes (200-299), which are shown through the ConfirmProvider.
     */
    public abstract static class NativeCaptchaLayout extends CaptchaLayout {
        /**
         * launch only compares this Class object against the chosen layout and does not construct
         * it.
         */
        protected NativeCaptchaLayout() {
            super(null);
        }
    }
    //</editor-fold>


    public static LaunchResult launch(boolean isSync, @Nullable Activity activity, Option option,
                                      CaptchaResultListener resultListener, CaptchaLayoutCallback layoutCallback) {
        // SUCCESS is returned for started, joined and instantly answered requests alike. Only an
        // unknown mode or a missing activity reports anything else, and any throwable is rethrown
        // unchecked through sneakyThrow.
        try {
            PatchProxyResult result = PatchProxy.proxy5Para(new Boolean(isSync), activity, option, resultListener,
                    layoutCallback, null, WalifyConfirm.class, 40176);
            if (result.isSupported) {
                return (LaunchResult) result.result;
            }
            //310、311：直接处理并返回成功
            if (option.getMode() == 310 || option.getMode() == 311) {
                // Modes 310 and 311 skip the lock, the layouts and the verifying flag. Mode 311
                // sets compatible to true and 310 to false, and that flag goes with the nonce to
                // NativeDispatch.getBase64Flag. A failure calls onCheckNext with the region and 1,
                // and SUCCESS is returned either way.
                boolean compatible = option.getMode() == 311;
                if (resultListener != null) {
                    resultListener.onStart();
                    resultListener.onStatus(EnumStringInvoker.toStringOf(OnReadyType.init));
                }
                boolean ret = NativeDispatch.getBase64Flag(compatible, option.getNonce());
                if (resultListener != null) {
                    if (ret) {
                        resultListener.onPassed(null);
                    } else {
                        resultListener.onCheckNext(option.getRegion(), 1);
                    }
                    resultListener.onFinished(ret);
                }
                return LaunchResult.SUCCESS;
            }

            //基础参数chcek
            if (option.getMode() == 101) {
                // This changes the caller's Option, so the mode reads as 102 afterwards, which is
                // the registered web entry.
                option.setMode(102);
            }
            int layoutMode = option.getMode();
            // Example: mode 102 is found in the map; 150 is missing and falls into the web range;
            // 230 falls into the native range; 300 stays null and is rejected.
            Class layout = (Class) ObjectProxies.invokePrimary(layoutClasses, IntegerInvoker.boxInteger(layoutMode));
            if (layout == null) {
                if (layoutMode >= 102 && layoutMode <= 199) {
                    layout = WebCaptchaLayout.class;
                } else if (layoutMode >= 200 && layoutMode <= 299) {
                    layout = NativeCaptchaLayout.class;
                }
            }
            if (layout == null) {
                if (resultListener != null) {
                    // The region, not a code, goes in the first argument, and the
                    // INVALID_VERIFY_CODE number goes last.
                    resultListener.onError(option.getRegion(), null, ConfirmResult.INVALID_VERIFY_CODE.code );
                }
                return LaunchResult.OPTION_INVALID_CONFIRM_CODE;
            }

            //如果已经启动等待结果或者监听结果
            synchronized (lock) {
                // Joining happens under lock, so no other launch can run between this check of
                // verifying and the later assignment to true.
                if (handleIfVerifying(isSync, activity, resultListener)) {
                    return LaunchResult.SUCCESS;
                }
                //获取启动依赖
                if (activity == null) {
                    // With no activity given, the host provider's current activity is used; if
                    // that is also null, the request ends with NO_ACTIVITY and no listener
                    // callback.
                    activity = Tiny.getHostProvider().getCurrentActivity();
                }
                if (activity == null) {
                    return LaunchResult.NO_ACTIVITY;
                }
                if (option.getRegion() == null) {
                    option.setRegion("");
                }

                //启动
                CaptchaData data = new CaptchaData();
                // The layout gets this wrapper rather than resultListener, so it never holds a
                // null listener, and the shared state is updated when the run finishes.
                data.option = option;
                data.layoutCallback = layoutCallback;
                data.listener = new CaptchaResultListener() {
                    @Override
                    public void onStart() {
                        if (PatchProxy.proxyVoid0Para(this, getClass(), 40125)) {
                            return;
                        }
                        if (resultListener != null) {
                            resultListener.onStart();
                        }
                    }

                    @Override
                    public void onStatus(@NonNull String status) {
                        if (PatchProxy.proxyVoid1Para(status, this, getClass(), 40127)) {
                            return;
                        }
                        if (resultListener != null) {
                            resultListener.onStatus(status);
                        }
                    }

                    // Without a caller listener, the layout is told to continue, which matches the
                    // base class default of true.
                    @Override
                    public boolean onCheckNext(@Nullable String token, int forward) {
                        PatchProxyResult checkResult = PatchProxy.proxy2Para(token, new Integer(forward), this,
                                getClass(), 40130);
                        if (checkResult.isSupported) {
                            return (Boolean) checkResult.result;
                        }
                        if (resultListener != null) {
                            return resultListener.onCheckNext(token, forward);
                        }
                        return true;
                    }

                    @Override
                    public void onPassed(@Nullable String token) {
                        if (PatchProxy.proxyVoid1Para(token, this, getClass(), 40129)) {
                            return;
                        }
                        if (resultListener != null) {
                            resultListener.onPassed(token);
                        }
                    }

                    @Override
                    public void onError(@NonNull String region, @Nullable String message, int code) {
                        if (PatchProxy.proxyVoid3Para(region, message, new Integer(code), this, getClass(), 40123)) {
                            return;
                        }
                        if (resultListener != null) {
                            resultListener.onError(region, message, code);
                        }
                    }

                    // The caller's onFinished runs first. Then, under lock, verifying is cleared,
                    // the result is stored, waiters on lock are notified, each queued listener
                    // gets the replayed result, and the queue is emptied. Queued listeners get
                    // onPassed with a null token, not this run's token.
                    @Override
                    public void onFinished(boolean result) {
                        try {
                            if (PatchProxy.proxyVoid1Para(new Boolean(result), this, getClass(), 40132)) {
                                return;
                            }
                            if (resultListener != null) {
                                resultListener.onFinished(result);
                            }
                            synchronized (lock) {
                                verifying = false;
                                lastResult = result;
                                ReflectCalls.notifier.notifyOn(lock);
                                for (Iterator<CaptchaResultListener> it = PatchAccessor.invokeIterator(listeners); RobustFlags.getFlag(it);) {
                                    dispatchState((CaptchaResultListener) RobustFlags.getObject(it));
                                }
                                PatchAccessor.voidCall.clear(listeners);
                            }
                        } catch (Throwable thrown) {
                            throw sneakyThrow(thrown);
                        }
                    }
                };

                //显示，原生类型交给ConfirmProvider
                if (layout == NativeCaptchaLayout.class) {
                    // Example: mode 230 passes true for isNavigationDark, while 210 and 260 pass
                    // false.
                    final int mode = data.option.getMode();
                    provider.show(activity, data, mode >= 220 && mode <= 249);
                } else {
                    CaptchaWindowManager.showCaptcha(activity, layout, data);
                }
                // Set only after the layout has been handed off; a launch that returns earlier,
                // such as with NO_ACTIVITY, leaves the shared state untouched.
                verifying = true;

                //wait result if sync
                if (!isSync) {
                    // An asynchronous caller returns while the layout is still showing, and its
                    // outcome arrives through resultListener.
                    return LaunchResult.SUCCESS;
                }
                do {
                    try {
                        // A synchronous caller waits until onFinished clears verifying and then
                        // returns SUCCESS, whatever the outcome was.
                        ReflectCalls.waiter.waitOn(lock);
                    } catch (InterruptedException ignore) {
                        //ignore
                    }
                } while (verifying);
                return LaunchResult.SUCCESS;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    //<editor-fold desc="Activity Support">
    public static class DataHolder {
        /**
         * Name of the Intent extra that carries a key from register; it is built once, when
         * DataHolder loads.
         */
        public static final String intentExtraKey;

        static {
            // Indexes 0 to 18 are adjusted, so the decoded array needs at least 19 bytes. Values
            // are masked with 0xff before shifting so the sign bit does not spread. The 1 and 7
            // shift pair rotates a byte right by one bit, the 4 and 4 pair swaps its halves, and
            // the 2 and 6 pair rotates it right by two. XOR with a value like 0xffffffd6 only
            // changes the low eight bits once the result is stored back in a byte.
            byte[] bytes = "".getBytes(StandardCharsets.ISO_8859_1);
            byte[] bytes1 = "".getBytes(StandardCharsets.ISO_8859_1);
            byte[] bs = ByteDecoder.decoder.decode(bytes, bytes1);
            bs[17] += 107;
            bs[8] ^= 0xffffffd6;
            bs[4] ^= 0x6b;
            bs[9] ^= 0x26;
            bs[7] ^= 0xffffff96;
            bs[10] += 106;
            int i = bs[16] & 0xff;
            bs[16] = (byte) (i >>> 1 | i << 7);
            int i1 = bs[18] & 0xff;
            bs[18] = (byte) (i1 >>> 4 | i1 << 4);
            bs[1] -= 38;
            bs[12] += 107;
            bs[14] += 106;
            bs[13] ^= 0xffffff96;
            bs[15] ^= 0x26;
            int i2 = bs[6] & 0xff;
            bs[6] = (byte) (i2 >>> 4 | i2 << 4);
            int i3 = bs[2] & 0xff;
            bs[2] = (byte) (i3 >>> 4 | i3 << 4);
            int i4 = bs[0] & 0xff;
            bs[0] = (byte) (i4 >>> 1 | i4 << 7);
            int i5 = bs[5] & 0xff;
            bs[5] = (byte) (i5 >>> 2 | i5 << 6);
            bs[3] -= 42;
            bs[11] ^= 0xffffffd6;
            Charset charset = StandardCharsets.UTF_8;
            intentExtraKey = new String(bs, charset);
        }

        /**
         * Maps register keys to their CaptchaData; insertions and lookups lock on the map itself.
         */
        public static final HashMap<String, CaptchaData> pendingData = new HashMap<>();
        /**
         * A value drawn from this counter ends each key that register builds.
         */
        public static final AtomicInteger requestSeq = new AtomicInteger(0);
        public static String register(CaptchaData data) {
            try {
                PatchProxyResult result = PatchProxy.proxy1Para(data, null, DataHolder.class, 40105);
                if (result.isSupported) {
                    return (String) result.result;
                }
                // The key joins three parts in order: the int that ReflectCalls.toInt gives for
                // pendingData, a separator decoded here and adjusted at index 0, and a value drawn
                // from requestSeq.
                byte[] separator = ByteDecoder.decoder.decode("".getBytes(StandardCharsets.ISO_8859_1), "".getBytes(StandardCharsets.ISO_8859_1));
                separator[0] ^= 0xffffffc1;
                final String key =
                        ReflectCalls.toStr(
                            AppendHelper.appendInt(
                                    AppendHelper.appendString(
                                            AppendHelper.appendInt(new StringBuilder(), ReflectCalls.toInt(pendingData)),
                                            new String(separator, StandardCharsets.UTF_8)
                                    ),
                                    IntegerHolders.thirdIntValue.next(requestSeq).intValue()));
                synchronized (pendingData) {
                    // fromIntent finds this data only when the returned key is stored in the
                    // Intent under intentExtraKey.
                    ObjectProxies.invokeTernary(pendingData, key, data);
                    return key;
                }
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }

        public static CaptchaData findByKey(String key) throws Throwable {
            PatchProxyResult result = PatchProxy.proxy1Para(key, null, DataHolder.class, 40107);
            if (result.isSupported) {
                return (CaptchaData) result.result;
            }
            // A null key returns null without touching the map.
            if (key == null) {
                return null;
            }
            synchronized (pendingData) {
                return (CaptchaData) ObjectProxies.invokeDelegate(pendingData, key);
            }
        }

        public static CaptchaData fromIntent(Intent intent) {
            try {
                PatchProxyResult result = PatchProxy.proxy1Para(intent, null, DataHolder.class, 40108);
                if (result.isSupported) {
                    return (CaptchaData) result.result;
                }
                if (intent == null) {
                    return null;
                }
                // A null Intent gives null; otherwise the extra named intentExtraKey is read and
                // looked up in pendingData.
                return findByKey(ServiceFields.stringValue.read(intent, intentExtraKey));
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }
    }
    //</editor-fold>

    public interface BIOVerifyCallback {
        void onBiometricResult(int type, int errCode, String errMessage);
    }
    public static void biometricVerify(FragmentActivity activity, String title, byte[] privateKey,
                                       BIOVerifyCallback callback) {
        if (PatchProxy.proxyVoid4Para(activity, title, privateKey, callback, null, WalifyConfirm.class, 40185)) {
            return;
        }
        // After the proxy check, all four arguments are passed straight to
        // BiometricSupport.verify.
        BiometricSupport.verify(activity, title, privateKey, callback);
    }

    /**
     * Rethrows any throwable without wrapping it: T is inferred as an unchecked type at each call,
     * so checked exceptions escape methods that do not declare them. It never returns; the
     * RuntimeException return type only lets callers write throw sneakyThrow(e).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
