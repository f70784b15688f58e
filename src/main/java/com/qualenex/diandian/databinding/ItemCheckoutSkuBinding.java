/*
 * Wraps a single LinearLayout root for a checkout SKU item. getRoot returns the public rootView
 * field, which this class never sets itself, unless a supported PatchProxy result is returned
 * first.
 */
package com.qualenex.diandian.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ItemCheckoutSkuBinding implements ViewBinding {
    @NonNull
    public LinearLayout rootView;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, ItemCheckoutSkuBinding.class, 88497);
        if(proxyResult.isSupported){
            return (LinearLayout) proxyResult.result;
        }
        return rootView;
    }
}
