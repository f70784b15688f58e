/*
 * Exposes a LinearLayout root for view binding; getRoot hands back the public root field.
 */
package com.qualenex.diandian.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class MainBottomToastBinding implements ViewBinding {
    @NonNull
    public LinearLayout root;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // A supported PatchProxy result wins and is cast to LinearLayout before the field is
        // consulted.
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, MainBottomToastBinding.class, 87886);
        if (proxy.isSupported) {
            return (LinearLayout) proxy.result;
        }
        return this.root;
    }
}
