package com.heytap.msp.push.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.heytap.msp.push.mode.DataMessage;

/*
 * Stand-in (SPI) of the OPPO (HeyTap) push SDK (com.heytap.msp.push), which no registry serves: push is
 * not supported on this device; a registration reports failure through the callback it is given.
 */
public class DataMessageCallbackService extends Service {
    public void processMessage(Context context, DataMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
