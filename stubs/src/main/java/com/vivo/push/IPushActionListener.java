package com.vivo.push;

/*
 * Stand-in (SPI) of the vivo push SDK (com.vivo.push), which no registry serves: push is not supported
 * on this device, so turning push on reports a failed state to the listener and there is no reg id.
 */
public interface IPushActionListener {
    void onStateChanged(int state);
}
