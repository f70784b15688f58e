/*
 * Exposes a plain View as the binding root; getRoot returns the PatchProxy result when it is
 * marked supported and the rootView field otherwise.
 */
package com.lorvodex.xhs.album.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class AlbumV2LoadingTransitionBinding implements ViewBinding {
    @NonNull
    public View rootView;

    @Override
    @NonNull
    public View getRoot() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, AlbumV2LoadingTransitionBinding.class, 7626);
        return proxyResult.isSupported ? (View) proxyResult.result : rootView;
    }
}
