package com.qualenex.diandian.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

/**
 * No constructor assigns rootView. Callers must set the field before getRoot, or getRoot returns
 * null.
 */
public class ItemDrawerContentBinding implements ViewBinding {
    @NonNull
    public com.lorvodex.ui.roudview.RoundConstraintLayout rootView;

    @Override
    @NonNull
    public com.lorvodex.ui.roudview.RoundConstraintLayout getRoot() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, ItemDrawerContentBinding.class, 87381);
        if(proxyResult.isSupported){
            return (com.lorvodex.ui.roudview.RoundConstraintLayout) proxyResult.result;
        }
        return rootView;
    }
}
