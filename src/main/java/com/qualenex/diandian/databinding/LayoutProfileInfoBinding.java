package com.qualenex.diandian.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

/**
 * Binding with one view: a public, reassignable root ConstraintLayout that getRoot returns.
 */
public class LayoutProfileInfoBinding implements ViewBinding {
    @NonNull
    public ConstraintLayout root;

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // A supported patch result skips the field read; it must be a ConstraintLayout or the cast
        // throws.
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, LayoutProfileInfoBinding.class, 87180);
        if (proxy.isSupported) {
            return (ConstraintLayout) proxy.result;
        }
        return this.root;
    }
}
