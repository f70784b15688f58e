/*
 * Exposes a RelativeLayout as a view binding root, returning a supported PatchProxy result cast to
 * RelativeLayout and otherwise falling back to the stored rootView field.
 */
package com.lorvodex.xhs.album.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class AlbumV2PermissionDeniedLayoutBinding implements ViewBinding {
    @NonNull
    public RelativeLayout rootView;

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, AlbumV2PermissionDeniedLayoutBinding.class, 7665);
        return proxyResult.isSupported ? (RelativeLayout) proxyResult.result : rootView;
    }
}
