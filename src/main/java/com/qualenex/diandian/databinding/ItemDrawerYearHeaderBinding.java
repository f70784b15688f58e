/*
 * Binding for a layout whose root is a single TextView. getRoot returns the public rootView field,
 * which this class never assigns, unless PatchProxy first supplies a supported result.
 */
package com.qualenex.diandian.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ItemDrawerYearHeaderBinding implements ViewBinding {
    @NonNull
    public TextView rootView;

    @Override
    @NonNull
    public TextView getRoot() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, ItemDrawerYearHeaderBinding.class, 87208);
        if(proxyResult.isSupported){
            return (TextView) proxyResult.result;
        }
        return rootView;
    }
}
