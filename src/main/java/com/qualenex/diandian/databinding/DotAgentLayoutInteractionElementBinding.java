/*
 * Holds a FrameLayout root and returns it from getRoot, unless PatchProxy supplies a result first.
 * No constructor or method here assigns rootView, so it stays null until a caller sets the public
 * field.
 */
package com.qualenex.diandian.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

/**
 * 互动元素布局绑定类
 */
public class DotAgentLayoutInteractionElementBinding implements ViewBinding {
    @NonNull
    public FrameLayout rootView;

    @Override
    @NonNull
    public FrameLayout getRoot() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, DotAgentLayoutInteractionElementBinding.class, 88364);
        if (result.isSupported) {
            return (FrameLayout) result.result;
        }
        return rootView;
    }
}
