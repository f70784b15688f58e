/*
 * Exposes a ConstraintLayout as a view binding root; getRoot checks PatchProxy first and falls
 * back to the rootView field when no supported result comes back.
 */
package com.lorvodex.xhs.album.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class AlbumV2SelectBottomAreaBinding implements ViewBinding {
    @NonNull
    public ConstraintLayout rootView;

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, AlbumV2SelectBottomAreaBinding.class, 7689);
        return proxyResult.isSupported ? (ConstraintLayout) proxyResult.result : rootView;
    }
}
