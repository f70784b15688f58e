/*
 * Exposes a LinearLayout as the root view of a view binding, with getRoot first asking PatchProxy
 * for a result.
 */
package com.lorvodex.xhs.album.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class AlbumV2LoadingBinding implements ViewBinding {
    @NonNull
    public LinearLayout rootView;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, AlbumV2LoadingBinding.class, 7607);
        LinearLayout linearLayout = null;
        // Only when the proxy reports no support does the stored rootView field become the
        // returned root.
        if (proxyResult.isSupported) {
            linearLayout = (LinearLayout) proxyResult.result;
        } else {
            linearLayout = rootView;
        }
        return linearLayout;
    }
}
