/*
 * Holds a FrameLayout root for a history delete bubble, and getRoot returns whatever view was last
 * assigned to the mutable rootView field unless PatchProxy supplies a result.
 */
package com.qualenex.diandian.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class NordaDorHistoryDeleteBubbleBinding implements ViewBinding {
    @NonNull
    public FrameLayout rootView;

    @Override
    @NonNull
    public FrameLayout getRoot() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, NordaDorHistoryDeleteBubbleBinding.class, 87779);
        if (proxy.isSupported) {
            return (FrameLayout) proxy.result;
        }
        return this.rootView;
    }
}
