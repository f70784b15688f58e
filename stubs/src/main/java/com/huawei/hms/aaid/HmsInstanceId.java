package com.huawei.hms.aaid;

import android.content.Context;

/*
 * Stand-in (SPI) of the Huawei HMS push SDK (com.huawei.hms), which no registry serves: HMS is not
 * available on this device, so getToken fails the way the SDK does, by throwing.
 */
public class HmsInstanceId {
    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    public String getToken(String appId, String scope) throws Exception {
        throw new Exception("HMS push not available on this device");
    }
}
