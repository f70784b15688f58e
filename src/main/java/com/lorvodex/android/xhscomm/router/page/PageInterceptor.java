/*
 * Defines the hook through which routing to a page of type T can be intercepted. It also offers a
 * flag telling whether the interceptor follows the new deep link protocol.
 */
package com.lorvodex.android.xhscomm.router.page;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lorvodex.android.xhscomm.router.RouterBuilder;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public abstract class PageInterceptor<T extends Page> {

    public abstract boolean intercept(@NonNull Context ctx, @NonNull T page, @NonNull RouterBuilder builder);

    /**
     *
     * @return 是否是新的 DeepLink 协议的 PageInterceptor
     */
    public boolean usingNewDeeplink() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, PageInterceptor.class, 31680);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Without a proxy result the default is true; an interceptor for the older protocol has to
        // override this.
        return true;
    }

}
