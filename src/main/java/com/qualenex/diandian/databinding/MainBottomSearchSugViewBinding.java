/*
 * Holds a RoundConstraintLayout root together with a suggestion RecyclerView, a title text and two
 * plain views, all in public, mutable fields. getRoot returns the root unless PatchProxy supplies
 * a result.
 */
package com.qualenex.diandian.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.ui.roudview.RoundConstraintLayout;

public class MainBottomSearchSugViewBinding implements ViewBinding {
    @NonNull
    public RoundConstraintLayout root;

    @NonNull
    public RecyclerView sugRecyclerView;

    @NonNull
    public TextView tvSugTitle;

    /**
     * sugEmptyView and btnCloseSug are typed only as View, so callers get just View methods on
     * them.
     */
    @NonNull
    public View sugEmptyView;

    @NonNull
    public View btnCloseSug;

    @Override
    @NonNull
    public RoundConstraintLayout getRoot() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, MainBottomSearchSugViewBinding.class, 87651);
        if (proxy.isSupported) {
            return (RoundConstraintLayout) proxy.result;
        }
        return this.root;
    }
}
