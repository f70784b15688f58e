/*
 * Exposes a ConstraintLayout as a view binding's root; getRoot yields the rootView field, except
 * when PatchProxy reports the call as supported and its result is used.
 */
package com.lorvodex.dots.component.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class DotsInputBarContentBinding implements ViewBinding {
    /**
     * The class never assigns this, so getRoot returns null until a caller sets it.
     */
    @NonNull
    public ConstraintLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public ConstraintLayout getRoot() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, DotsInputBarContentBinding.class, 100043);
        if (result.isSupported) {
            return (ConstraintLayout) result.result;
        }
        return this.rootView;
    }
}
