package com.hihonor.push.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/*
 * Stand-in (SPI) of the Honor push SDK (com.hihonor.push.sdk), which no registry serves: push is not
 * supported on this device, so token calls report failure through the callback they are given.
 */
public abstract class HonorMessageService extends Service {
    public void onNewToken(String token) {
    }

    public void onMessageReceived(HonorPushDataMsg msg) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
