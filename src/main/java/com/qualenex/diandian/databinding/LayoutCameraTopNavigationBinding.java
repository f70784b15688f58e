/*
 * Wraps a LinearLayout root as a view binding. getRoot returns that field unless the PatchProxy
 * check yields a supported result.
 */
package com.qualenex.diandian.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class LayoutCameraTopNavigationBinding implements ViewBinding {
    /**
     * Public and not final, so any holder may reassign it, and getRoot then returns the new view.
     */
    @NonNull
    public LinearLayout root;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, LayoutCameraTopNavigationBinding.class, 88584);
        if (proxy.isSupported) {
            return (LinearLayout) proxy.result;
        }
        return this.root;
    }
}
