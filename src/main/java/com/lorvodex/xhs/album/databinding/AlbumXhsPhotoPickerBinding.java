/*
 * Exposes a LinearLayout as a view binding root; getRoot checks PatchProxy first and otherwise
 * falls back to the stored rootView field.
 */
package com.lorvodex.xhs.album.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class AlbumXhsPhotoPickerBinding implements ViewBinding {
    @NonNull
    public LinearLayout rootView;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, AlbumXhsPhotoPickerBinding.class, 7809);
        return proxyResult.isSupported ? (LinearLayout) proxyResult.result : rootView;
    }
}
