/*
 * Wraps the LinearLayout root of a clarify form item. getRoot returns a supported PatchProxy
 * result if there is one, otherwise the public rootView field, which this class does not set.
 */
package com.qualenex.diandian.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ItemClarifyFormV2Binding implements ViewBinding {
    @NonNull
    public LinearLayout rootView;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, ItemClarifyFormV2Binding.class, 88250);
        if(proxyResult.isSupported){
            return (LinearLayout) proxyResult.result;
        }
        return rootView;
    }
}
