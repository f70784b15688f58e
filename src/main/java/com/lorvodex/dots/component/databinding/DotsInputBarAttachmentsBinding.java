/*
 * Presents a RecyclerView as the root of a view binding; getRoot returns rootView unless
 * PatchProxy reports the call as supported and supplies the value instead.
 */
package com.lorvodex.dots.component.databinding;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class DotsInputBarAttachmentsBinding implements ViewBinding {
    /**
     * With no constructor or bind method here, this stays null until assigned.
     */
    @NonNull
    public RecyclerView rootView;

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public RecyclerView getRoot() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, DotsInputBarAttachmentsBinding.class, 100036);
        if (result.isSupported) {
            return (RecyclerView) result.result;
        }
        return this.rootView;
    }
}
