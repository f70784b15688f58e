package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/*
 * Stand-in (SPI) of the Huawei HMS push SDK (com.huawei.hms), which no registry serves: HMS is not
 * available on this device, so getToken fails the way the SDK does, by throwing.
 */
public abstract class HmsMessageService extends Service {
    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
