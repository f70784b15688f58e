/*
 * Exposes a LinearLayout as a view binding root; getRoot returns a supported PatchProxy result
 * cast to LinearLayout, else the rootView field.
 */
package com.lorvodex.xhs.album.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class AlbumV2SelecteLayoutBinding implements ViewBinding {
    @NonNull
    public LinearLayout rootView;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, AlbumV2SelecteLayoutBinding.class, 7742);
        return proxyResult.isSupported ? (LinearLayout) proxyResult.result : rootView;
    }
}
