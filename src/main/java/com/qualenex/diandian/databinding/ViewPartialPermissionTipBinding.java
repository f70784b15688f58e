/*
 * Exposes the LinearLayout root of the partial permission tip layout through getRoot. getRoot
 * returns the public rootLayout field unless PatchProxy reports a supported substitute result.
 */
package com.qualenex.diandian.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

/**
 * 部分授权提示布局
 */
public class ViewPartialPermissionTipBinding implements ViewBinding {
    /**
     * Non-final and assigned from outside the class; getRoot returns its current value.
     */
    @NonNull
    public LinearLayout rootLayout;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, ViewPartialPermissionTipBinding.class, 88588);
        if (proxyResult.isSupported) {
            return (LinearLayout) proxyResult.result;
        }

        return rootLayout;
    }
}
