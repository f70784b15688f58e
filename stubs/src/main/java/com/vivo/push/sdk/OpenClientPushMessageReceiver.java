package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UnvarnishedMessage;

/*
 * Stand-in (SPI) of the vivo push SDK (com.vivo.push), which no registry serves: push is not supported
 * on this device, so turning push on reports a failed state to the listener and there is no reg id.
 */
public class OpenClientPushMessageReceiver extends BroadcastReceiver {
    public void onReceiveRegId(Context context, String regId) {
    }

    public void onTransmissionMessage(Context context, UnvarnishedMessage message) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
