/*
 * Exposes a view binding whose root is the public rootLayout field; getRoot returns that field
 * unless PatchProxy reports the call as supported, in which case its result is returned instead.
 */
package com.lorvodex.sharesdk.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class SharesdkViewSnapshotDotsPageBinding implements ViewBinding {
    @NonNull
    public ConstraintLayout rootLayout;

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, SharesdkViewSnapshotDotsPageBinding.class, 2178);
        if (proxy.isSupported) {
            return (ConstraintLayout) proxy.result;
        }
        return rootLayout;
    }
}
