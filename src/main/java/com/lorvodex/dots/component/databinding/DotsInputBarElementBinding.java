/*
 * Exposes a LinearLayout as a view binding's root; getRoot returns rootView unless PatchProxy
 * reports the call as supported and returns its own result.
 */
package com.lorvodex.dots.component.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class DotsInputBarElementBinding implements ViewBinding {
    /**
     * Stays null until a caller assigns it, since nothing here sets it.
     */
    @NonNull
    public LinearLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public LinearLayout getRoot() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, DotsInputBarElementBinding.class, 100052);
        if (result.isSupported) {
            return (LinearLayout) result.result;
        }
        return this.rootView;
    }
}
