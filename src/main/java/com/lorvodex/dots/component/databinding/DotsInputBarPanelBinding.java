/*
 * Provides a LinearLayout as the root of a view binding; getRoot returns rootView unless a
 * supported PatchProxy result is returned first.
 */
package com.lorvodex.dots.component.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class DotsInputBarPanelBinding implements ViewBinding {
    /**
     * Only a caller's assignment sets this; the class itself leaves it null.
     */
    @NonNull
    public LinearLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public LinearLayout getRoot() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, DotsInputBarPanelBinding.class, 100065);
        if (result.isSupported) {
            return (LinearLayout) result.result;
        }
        return this.rootView;
    }
}
