/*
 * Holds a LinearLayout root for a history delete confirm dialog, and getRoot returns whatever view
 * was last assigned to the mutable rootView field unless PatchProxy supplies a result.
 */
package com.qualenex.diandian.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class NordaDorHistoryDeleteConfirmDialogBinding implements ViewBinding {
    @NonNull
    public LinearLayout rootView;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, NordaDorHistoryDeleteConfirmDialogBinding.class, 88139);
        if (proxy.isSupported) {
            return (LinearLayout) proxy.result;
        }
        return this.rootView;
    }
}
