/*
 * Exposes the root of the focus frame layout as a FrameLayout through getRoot. getRoot returns the
 * public rootLayout field unless PatchProxy supplies a substitute result.
 */
package com.qualenex.diandian.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

/**
 * 聚焦框
 */
public class ViewFocusIndicatorBinding implements ViewBinding {
    /**
     * Public and non-final, so it is assigned from outside the class; getRoot returns it as it
     * stands.
     */
    @NonNull
    public FrameLayout rootLayout;

    @Override
    @NonNull
    public FrameLayout getRoot() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, ViewFocusIndicatorBinding.class, 87979);
        if (proxyResult.isSupported) {
            return (FrameLayout) proxyResult.result;
        }

        return rootLayout;
    }
}
