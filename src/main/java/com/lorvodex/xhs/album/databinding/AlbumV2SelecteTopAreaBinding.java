/*
 * Exposes a RelativeLayout as the root of a view binding, asking PatchProxy first and returning
 * the stored rootView field only when the proxy reports no support.
 */
package com.lorvodex.xhs.album.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class AlbumV2SelecteTopAreaBinding implements ViewBinding {
    @NonNull
    public RelativeLayout rootView;

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, AlbumV2SelecteTopAreaBinding.class, 7766);
        return proxyResult.isSupported ? (RelativeLayout) proxyResult.result : rootView;
    }
}
