/*
 * Exposes a ConstraintLayout root through getRoot, which returns the public rootView field unless
 * PatchProxy reports the call as supported and supplies its own ConstraintLayout.
 */
package com.qualenex.diandian.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ActivityProfileLayoutBinding implements ViewBinding {

    /**
     * No constructor sets this field, so getRoot yields whatever was last assigned to it.
     */
    @NonNull
    public ConstraintLayout rootView;

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, ActivityProfileLayoutBinding.class, 88079);
        if (result.isSupported) {
            return (ConstraintLayout) result.result;
        }
        return rootView;
    }
}
