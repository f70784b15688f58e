/*
 * Serves a RoundFrameLayout as a view binding's root; getRoot hands back the public rootView
 * field, or PatchProxy's result when that call is reported as supported.
 */
package com.lorvodex.dots.component.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.ui.roudview.RoundFrameLayout;

public class DotsInputBarAttachmentAddBinding implements ViewBinding {
    /**
     * Nothing here assigns this field, so getRoot returns null until a caller sets it.
     */
    @NonNull
    public RoundFrameLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public RoundFrameLayout getRoot() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, DotsInputBarAttachmentAddBinding.class, 100022);
        if (result.isSupported) {
            return (RoundFrameLayout) result.result;
        }
        return this.rootView;
    }
}
