package com.huawei.hms.push;

import android.content.Context;

/*
 * Stand-in (SPI) of the Huawei HMS push SDK (com.huawei.hms), which no registry serves: HMS is not
 * available on this device, so getToken fails the way the SDK does, by throwing.
 */
public class HmsMessaging {
    private boolean autoInitEnabled;

    public static HmsMessaging getInstance(Context context) {
        return new HmsMessaging();
    }

    public boolean isAutoInitEnabled() {
        return autoInitEnabled;
    }

    public void setAutoInitEnabled(boolean enabled) {
        autoInitEnabled = enabled;
    }
}
