/*
 * Exposes a LinearLayout root, assigned from outside, through getRoot.
 */
package com.qualenex.diandian.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ChatPlusLayoutBinding implements ViewBinding {
    /**
     * Not final and never set here, so it stays null until assigned, and getRoot hands back
     * whatever it holds.
     */
    @NonNull
    public LinearLayout root;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, ChatPlusLayoutBinding.class, 88334);
        if (proxyResult.isSupported) {
            return (LinearLayout)proxyResult.result;
        }
        return root;
    }
}
