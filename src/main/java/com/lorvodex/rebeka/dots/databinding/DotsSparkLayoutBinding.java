/*
 * Exposes the FrameLayout held in the public, non-final sparkRoot field as the binding root;
 * getRoot returns that field unless PatchProxy reports the call as supported, in which case its
 * result is returned.
 */
package com.lorvodex.rebeka.dots.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class DotsSparkLayoutBinding implements ViewBinding {
    @NonNull
    public FrameLayout sparkRoot;

    @Override
    public @NonNull FrameLayout getRoot() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, DotsSparkLayoutBinding.class, 29698);
        if (proxy.isSupported) {
            return (FrameLayout) proxy.result;
        }
        return sparkRoot;
    }
}
