/*
 * Exposes a FrameLayout as the root view of a view binding, letting PatchProxy supply a
 * replacement root before the stored field is ever consulted.
 */
package com.lorvodex.xhs.album.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class AlbumV2ImagePreviewThumbnailItemBinding implements ViewBinding {
    @NonNull
    public FrameLayout rootView;

    @Override
    @NonNull
    public FrameLayout getRoot() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, AlbumV2ImagePreviewThumbnailItemBinding.class, 7594);
        FrameLayout frameLayout = null;
        // A supported proxy result wins and is cast to FrameLayout; otherwise the rootView field
        // is returned as it stands.
        if (proxyResult.isSupported) {
            frameLayout = (FrameLayout) proxyResult.result;
        } else {
            frameLayout = rootView;
        }
        return frameLayout;
    }
}
