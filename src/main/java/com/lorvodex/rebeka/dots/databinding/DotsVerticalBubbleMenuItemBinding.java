/*
 * Exposes the LinearLayout held in the public, non-final bubbleMenuItemRoot field as the binding
 * root; getRoot returns that field unless PatchProxy reports the call as supported and supplies
 * its own result.
 */
package com.lorvodex.rebeka.dots.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class DotsVerticalBubbleMenuItemBinding implements ViewBinding {
    @NonNull
    public LinearLayout bubbleMenuItemRoot;

    @Override
    public @NonNull LinearLayout getRoot() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, DotsVerticalBubbleMenuItemBinding.class, 29714);
        if (proxy.isSupported) {
            return (LinearLayout) proxy.result;
        }
        return bubbleMenuItemRoot;
    }
}
