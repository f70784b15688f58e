/*
 * Phantom reference to an XhsKV that carries a store key, so the code that drains a reference
 * queue can still tell which store a collected wrapper used.
 */
package com.lorvodex.xhs.xhsstorage;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.lang.ref.PhantomReference;

public class XhsKVReference extends PhantomReference<XhsKV> {
    /**
     * XhsResourceRecycler reads this to find the wrapper to release; a null key is skipped there.
     */
    public String key;
    public String getKey() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, XhsKVReference.class, 38831);
        if (!proxyResult.isSupported) {
            return key;
        }
        return (String) proxyResult.result;
    }

    protected XhsKVReference() {
        super(null, null);
    }
}
