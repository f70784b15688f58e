/*
 * Holds a FrameLayout root for a view binding and hands it out through getRoot, after first
 * checking PatchProxy.
 */
package com.qualenex.diandian.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class LayoutCameraCarouselHintBinding implements ViewBinding {
    @NonNull
    public FrameLayout root;

    @Override
    @NonNull
    public FrameLayout getRoot() {
        // A supported proxy result replaces the field's value and is cast to FrameLayout before it
        // is returned.
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, LayoutCameraCarouselHintBinding.class, 88683);
        if (proxy.isSupported) {
            return (FrameLayout) proxy.result;
        }
        return this.root;
    }
}
