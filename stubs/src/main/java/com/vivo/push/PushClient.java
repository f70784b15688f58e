package com.vivo.push;

import android.content.Context;

/*
 * Stand-in (SPI) of the vivo push SDK (com.vivo.push), which no registry serves: push is not supported
 * on this device, so turning push on reports a failed state to the listener and there is no reg id.
 */
public class PushClient {
    /** The state turnOnPush reports when the device does not support vivo push. */
    public static final int STATE_NOT_SUPPORTED = 101;

    public static PushClient getInstance(Context context) {
        return new PushClient();
    }

    public void initialize() {
    }

    public void turnOnPush(IPushActionListener listener) {
        listener.onStateChanged(STATE_NOT_SUPPORTED);
    }

    public String getRegId() {
        return null;
    }

    public int isSupportNewControlStrategies() {
        return 0;
    }
}
