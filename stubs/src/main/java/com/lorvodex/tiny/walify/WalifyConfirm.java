// Stand-in for the Tiny SDK's captcha launcher (com.lorvodex.tiny.walify.WalifyConfirm), whose own file stays out of
// the build with the SDK (native core, hidden strings). No captcha is shown: launch reports the verification as not
// passed (onFinished(false)) to its listener. The confirm provider is kept; DataHolder keeps registered data by key.
// The SDK's biometric check (BiometricSupport) stays out with it: the status is "unavailable" and biometricVerify
// reports a failure (type -1) to its callback.
package com.lorvodex.tiny.walify;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.lorvodex.tiny.walify.data.LaunchResult;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class WalifyConfirm {

    public static abstract class ConfirmProvider {
        public abstract void show(Activity activity, CaptchaData data, boolean isNavigationDark);
    }

    public static ConfirmProvider provider;

    public static void setConfirmProvider(ConfirmProvider provider, boolean isDarkNav) {
        WalifyConfirm.provider = provider;
    }

    public static LaunchResult launch(boolean isSync, Activity activity, Option option,
                                      CaptchaResultListener resultListener, CaptchaLayoutCallback layoutCallback) {
        if (resultListener != null) {
            resultListener.onFinished(false);
        }
        return LaunchResult.SUCCESS;
    }

    public static class DataHolder {
        public static final String CAPTCHA_DATA_KEY = "captcha_data_key";

        public static final HashMap<String, CaptchaData> pendingData = new HashMap<>();
        public static final AtomicInteger requestSeq = new AtomicInteger(0);

        public static String register(CaptchaData data) {
            String key = String.valueOf(requestSeq.incrementAndGet());
            synchronized (pendingData) {
                pendingData.put(key, data);
            }
            return key;
        }

        public static CaptchaData fromIntent(Intent intent) {
            if (intent == null) {
                return null;
            }
            String key = intent.getStringExtra(CAPTCHA_DATA_KEY);
            if (key == null) {
                return null;
            }
            synchronized (pendingData) {
                return pendingData.get(key);
            }
        }
    }

    public static String getBiometricStatus(Context context) {
        return "unavailable";
    }

    public interface BIOVerifyCallback {
        void onBiometricResult(int type, int errCode, String errMessage);
    }

    public static void biometricVerify(FragmentActivity activity, String title, byte[] privateKey,
                                       BIOVerifyCallback callback) {
        callback.onBiometricResult(-1, -1, "biometric unavailable");
    }
}
