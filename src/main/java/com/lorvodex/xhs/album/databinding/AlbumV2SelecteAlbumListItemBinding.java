/*
 * Exposes a RelativeLayout as a list item binding root, where getRoot prefers a supported
 * PatchProxy result and otherwise hands back the stored rootView field.
 */
package com.lorvodex.xhs.album.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class AlbumV2SelecteAlbumListItemBinding implements ViewBinding {
    @NonNull
    public RelativeLayout rootView;

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, AlbumV2SelecteAlbumListItemBinding.class, 7708);
        return proxyResult.isSupported ? (RelativeLayout) proxyResult.result : rootView;
    }
}
