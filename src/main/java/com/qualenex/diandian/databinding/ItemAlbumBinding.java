/*
 * Exposes a LinearLayout as the root of a view binding, with getRoot consulting PatchProxy first.
 */
package com.qualenex.diandian.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ItemAlbumBinding implements ViewBinding {
    /**
     * This field is non-final and the class has no constructor or bind method, so it stays null
     * until a caller assigns it.
     */
    @NonNull
    public LinearLayout rootLayout;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, ItemAlbumBinding.class, 88690);
        if (result.isSupported) {
            return (LinearLayout) result.result;
        }
        return rootLayout;
    }
}
