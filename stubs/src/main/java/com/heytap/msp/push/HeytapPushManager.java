package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

/*
 * Stand-in (SPI) of the OPPO (HeyTap) push SDK (com.heytap.msp.push), which no registry serves: push is
 * not supported on this device; a registration reports failure through the callback it is given.
 */
public class HeytapPushManager {
    public static boolean isSupportPush(Context context) {
        return false;
    }

    public static void init(Context context, boolean needLog) {
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        callback.onRegister(-1, "");
    }

    public static String getRegisterID() {
        return null;
    }

    public static void unRegister() {
    }
}
