/*
 * Wraps a FrameLayout as a view binding's root; getRoot returns the rootView field unless
 * PatchProxy reports its call as supported, in which case that result is returned.
 */
package com.lorvodex.dots.component.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class DotsInputBarAttachmentImageBinding implements ViewBinding {
    /**
     * Left null by the default constructor until a caller assigns it.
     */
    @NonNull
    public FrameLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public FrameLayout getRoot() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, DotsInputBarAttachmentImageBinding.class, 100026);
        if (result.isSupported) {
            return (FrameLayout) result.result;
        }
        return this.rootView;
    }
}
