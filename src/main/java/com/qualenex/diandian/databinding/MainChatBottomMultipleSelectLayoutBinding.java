/*
 * Wraps a ConstraintLayout as the root of a view binding. The field is public and mutable, and
 * getRoot returns it.
 */
package com.qualenex.diandian.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class MainChatBottomMultipleSelectLayoutBinding implements ViewBinding {
    @NonNull
    public ConstraintLayout root;

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // When PatchProxy reports isSupported, its result, cast to ConstraintLayout, replaces the
        // field's value.
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, MainChatBottomMultipleSelectLayoutBinding.class, 87401);
        if (proxy.isSupported) {
            return (ConstraintLayout) proxy.result;
        }
        return this.root;
    }
}
