/*
 * Keeps one shared SensorListener field, which setListener assigns unless
 * PatchProxy.proxyVoid1Para returns true and the assignment is skipped.
 */
package com.lorvodex.tiny.internal;

import com.lorvodex.robust.PatchProxy;

public abstract class ListenerBase {

    public SensorListener listener;

    public void setListener(SensorListener sensorListener) {
        if (PatchProxy.proxyVoid1Para(sensorListener, this, ListenerBase.class, 37981)) {
            return;
        }
        this.listener = sensorListener;
    }
}
