/*
 * Death callback tied to one key: when the watched binder dies, it removes that key's entry from
 * the transfer's beans map, leaving the binders map as it is.
 */
package com.lorvodex.android.xhscomm.transfer.service;

import android.os.IBinder;

import com.lorvodex.robust.PatchProxy;

public class RemoteServiceTransfer$1 implements IBinder.DeathRecipient {
    public String key;
    public RemoteServiceTransfer transfer;

    @Override
    public void binderDied() {
        if (PatchProxy.proxyVoid0Para(this, RemoteServiceTransfer$1.class, 31809)) {
            return;
        }
        // The remote binder is gone: drop its bean
        RemoteServiceTransfer.getBeans(transfer).remove(key);
    }
}
