/*
 * Supplies a FrameLayout root to view-binding callers through getRoot, with a PatchProxy override
 * checked first.
 */
package com.qualenex.diandian.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class LongImagePagerItemBinding implements ViewBinding {
    @NonNull
    public FrameLayout root;

    @Override
    @NonNull
    public FrameLayout getRoot() {
        // If the proxy result is supported, it is returned cast to FrameLayout; otherwise the
        // public root field is returned.
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, LongImagePagerItemBinding.class, 88175);
        if (proxy.isSupported) {
            return (FrameLayout) proxy.result;
        }
        return this.root;
    }
}
