/*
 * Exposes a FrameLayout root through the ViewBinding interface; there is no inflate or bind, so
 * root is set by assigning the public field directly.
 */
package com.qualenex.diandian.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class NordaDorPageSelectionBottomBarBinding implements ViewBinding {
    /**
     * Not final and starts null; getRoot returns whatever was last assigned, unless PatchProxy
     * supplies a result.
     */
    @NonNull
    public FrameLayout root;

    @Override
    @NonNull
    public FrameLayout getRoot() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, NordaDorPageSelectionBottomBarBinding.class, 88402);
        if (proxy.isSupported) {
            return (FrameLayout) proxy.result;
        }
        return root;
    }
}
