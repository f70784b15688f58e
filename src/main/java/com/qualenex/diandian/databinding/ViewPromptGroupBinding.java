/*
 * Exposes the ConstraintLayout root of the prompt group through getRoot. getRoot returns the
 * public rootLayout field unless PatchProxy reports a supported substitute result.
 */
package com.qualenex.diandian.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

/**
 * 提示词组件
 */
public class ViewPromptGroupBinding implements ViewBinding {
    /**
     * Non-final and assigned from outside the class; getRoot returns whatever it holds at the time
     * of the call.
     */
    @NonNull
    public ConstraintLayout rootLayout;

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, ViewPromptGroupBinding.class, 87505);
        if (proxyResult.isSupported) {
            return (ConstraintLayout) proxyResult.result;
        }

        return rootLayout;
    }
}
