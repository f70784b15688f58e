/*
 * Implements ViewBinding around a FrameLayout root held in a public, non-final field; getRoot
 * returns that field unless the proxy call reports a supported result of its own.
 */
package com.qualenex.diandian.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ImagePagerItemBinding implements ViewBinding {
    @NonNull
    public FrameLayout rootView;

    @Override
    @NonNull
    public FrameLayout getRoot() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, ImagePagerItemBinding.class, 87464);
        if (proxy.isSupported) {
            return (FrameLayout) proxy.result;
        }
        return rootView;
    }
}
