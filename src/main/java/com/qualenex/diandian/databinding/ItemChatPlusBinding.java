/*
 * Holds the root LinearLayout of a chat item in a public, non-final field. getRoot returns that
 * field unless PatchProxy supplies a supported result first. Nothing in this class assigns
 * rootView.
 */
package com.qualenex.diandian.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ItemChatPlusBinding implements ViewBinding {
    @NonNull
    public LinearLayout rootView;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, ItemChatPlusBinding.class, 88540);
        if(proxyResult.isSupported){
            return (LinearLayout) proxyResult.result;
        }
        return rootView;
    }
}
