/*
 * Exposes a FrameLayout as the root of a view binding; getRoot returns the rootView field unless
 * PatchProxy reports the call as supported and supplies the root itself.
 */
package com.lorvodex.dots.component.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class DotsComponentPageContainerBinding implements ViewBinding {
    /**
     * Not set by this class, so it stays null until a caller assigns it.
     */
    @NonNull
    public FrameLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public FrameLayout getRoot() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, DotsComponentPageContainerBinding.class, 99989);
        if (result.isSupported) {
            return (FrameLayout) result.result;
        }
        return this.rootView;
    }
}
