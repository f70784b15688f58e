/*
 * Exposes a FrameLayout as the root of a view binding. getRoot returns that field unless the
 * PatchProxy check gives back a supported result first.
 */
package com.qualenex.diandian.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class LayoutCameraCaptureBinding implements ViewBinding {
    @NonNull
    public FrameLayout root;

    @Override
    @NonNull
    public FrameLayout getRoot() {
        // When the proxy reports isSupported, its result is cast to FrameLayout and returned, and
        // the root field is not read.
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, LayoutCameraCaptureBinding.class, 88282);
        if (proxy.isSupported) {
            return (FrameLayout) proxy.result;
        }
        return this.root;
    }
}
