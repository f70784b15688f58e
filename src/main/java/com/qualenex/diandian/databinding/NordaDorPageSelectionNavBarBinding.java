/*
 * Exposes a ConstraintLayout root through the ViewBinding interface, without inflate or bind.
 * Whoever creates an instance must assign root, which stays null until then.
 */
package com.qualenex.diandian.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class NordaDorPageSelectionNavBarBinding implements ViewBinding {
    @NonNull
    public ConstraintLayout root;

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // When PatchProxy reports the call as supported, its result is cast to ConstraintLayout
        // and returned in place of the field.
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, NordaDorPageSelectionNavBarBinding.class, 87946);
        if (proxy.isSupported) {
            return (ConstraintLayout) proxy.result;
        }
        return root;
    }
}
