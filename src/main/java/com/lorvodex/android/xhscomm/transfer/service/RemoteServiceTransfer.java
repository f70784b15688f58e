/*
 * Holds two concurrent maps keyed by string tags, binders and beans; reBind and the binder death
 * callback only drop entries from beans.
 */
package com.lorvodex.android.xhscomm.transfer.service;

import android.os.IBinder;

import com.lorvodex.android.xhscomm.bean.BinderBean;
import com.lorvodex.robust.PatchProxy;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RemoteServiceTransfer {
    public Map<String, IBinder> binders;
    public Map<String, BinderBean> beans;

    public RemoteServiceTransfer() {
        binders = new ConcurrentHashMap<>();
        beans = new ConcurrentHashMap<>();
    }

    public static Map getBeans(RemoteServiceTransfer transfer) {
        return transfer.beans;
    }

    public void reBind(String tag) {
        if (PatchProxy.proxyVoid1Para(tag, this, RemoteServiceTransfer.class, 31864)) {
            return;
        }
        // ConcurrentHashMap rejects null keys, so a null tag throws NullPointerException.
        beans.remove(tag);
    }
}
