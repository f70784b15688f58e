/*
 * Keeps a public, reassignable LinearLayout as a view binding's root and returns it from getRoot.
 */
package com.qualenex.diandian.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class LayoutMyCreationBloggerPicksBinding implements ViewBinding {
    @NonNull
    public LinearLayout root;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // A PatchProxy result marked isSupported is cast to LinearLayout and returned instead of
        // the field.
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, LayoutMyCreationBloggerPicksBinding.class, 87171);
        if (proxy.isSupported) {
            return (LinearLayout) proxy.result;
        }
        return this.root;
    }
}
