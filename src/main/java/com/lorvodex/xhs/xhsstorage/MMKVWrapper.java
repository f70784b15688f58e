/*
 * Pairs an MMKV2 instance with an AtomicInteger counter. close() closes the instance if there is
 * one and nulls both fields, so a second close does nothing to the store.
 */
package com.lorvodex.xhs.xhsstorage;

import com.tencent.mmkv2.MMKV2;
import com.lorvodex.robust.PatchProxy;

import java.util.concurrent.atomic.AtomicInteger;

public class MMKVWrapper {
    public MMKV2 mmkv;
    public AtomicInteger refCount;

    public void close() {
        if (PatchProxy.proxyVoid0Para(this, MMKVWrapper.class, 38351)) {
            return;
        }
        if (mmkv != null) {
            mmkv.close();
        }
        mmkv = null;
        refCount = null;
    }
}
