/*
 * Exposes the LinearLayout root of the suggested prompt group through getRoot. getRoot returns the
 * public rootLayout field unless PatchProxy reports a supported substitute result.
 */
package com.qualenex.diandian.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

/**
 * 建议提示词
 */
public class ViewPromptSugGroupBinding implements ViewBinding {
    /**
     * Non-final and assigned from outside the class; getRoot returns its current value.
     */
    @NonNull
    public LinearLayout rootLayout;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, ViewPromptSugGroupBinding.class, 87150);
        if (proxyResult.isSupported) {
            return (LinearLayout) proxyResult.result;
        }

        return rootLayout;
    }
}
