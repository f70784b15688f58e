package com.hihonor.push.sdk;

import android.content.Context;

/*
 * Stand-in (SPI) of the Honor push SDK (com.hihonor.push.sdk), which no registry serves: push is not
 * supported on this device, so token calls report failure through the callback they are given.
 */
public class HonorPushClient {
    private static final HonorPushClient INSTANCE = new HonorPushClient();

    public static HonorPushClient getInstance() {
        return INSTANCE;
    }

    public boolean checkSupportHonorPush(Context context) {
        return false;
    }

    public void init(Context context, boolean isAutoInit) {
    }

    public void getPushToken(HonorPushCallback<String> callback) {
        callback.onFailure(-1, "Honor push not supported on this device");
    }

    public void deletePushToken(HonorPushCallback<Void> callback) {
        callback.onFailure(-1, "Honor push not supported on this device");
    }
}
