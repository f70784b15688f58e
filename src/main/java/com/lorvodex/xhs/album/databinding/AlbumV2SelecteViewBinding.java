/*
 * Exposes a RelativeLayout as a view binding root; a supported PatchProxy result is cast and
 * returned, otherwise the rootView field is.
 */
package com.lorvodex.xhs.album.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class AlbumV2SelecteViewBinding implements ViewBinding {
    @NonNull
    public RelativeLayout rootView;

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, AlbumV2SelecteViewBinding.class, 7794);
        return proxyResult.isSupported ? (RelativeLayout) proxyResult.result : rootView;
    }
}
