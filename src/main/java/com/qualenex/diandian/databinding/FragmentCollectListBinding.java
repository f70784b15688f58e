/*
 * Holds typed references to the views of the collect-list screen: a ConstraintLayout root, a
 * SwipeRefreshLayout, a RecyclerView, and a nested LayoutProfileTabDataEmptyBinding for the
 * empty-state container. inflate builds the tree from R.layout.fragment_collect_list, attaches it
 * to the parent if asked, and passes the result to bind. bind resolves each child by ID and throws
 * as soon as one is absent. The static methods and getRoot first ask PatchProxy; when its result
 * reports isSupported, that result is returned and the normal body is skipped.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class FragmentCollectListBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final SwipeRefreshLayout refreshLayout;
    /**
     * The empty-state container is held as its own binding, so its children are reached through
     * this object rather than through a raw view.
     */
    @NonNull
    public final LayoutProfileTabDataEmptyBinding emptyState;
    @NonNull
    public final RecyclerView collectList;

    public FragmentCollectListBinding(
            @NonNull ConstraintLayout rootLayout,
            @NonNull SwipeRefreshLayout refreshLayout,
            @NonNull LayoutProfileTabDataEmptyBinding emptyState,
            @NonNull RecyclerView collectList
    ) {
        this.rootLayout = rootLayout;
        this.refreshLayout = refreshLayout;
        this.emptyState = emptyState;
        this.collectList = collectList;
    }

    @NonNull
    public static FragmentCollectListBinding bind(@NonNull View rootView) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, FragmentCollectListBinding.class, 88321);
        if (proxyResult.isSupported) {
            return (FragmentCollectListBinding) proxyResult.result;
        }
        // id is reassigned before every lookup, so when a lookup returns null and the nesting
        // falls through, id still names the view that was missing. For example, a found refresh
        // layout with no empty_state_container leaves id at R.id.empty_state_container.
        int id;
        id = R.id.collect_refresh_layout;
        SwipeRefreshLayout refresh = ViewBindings.findChildViewById(rootView, id);
        if (refresh != null) {
            id = R.id.empty_state_container;
            View empty = ViewBindings.findChildViewById(rootView, id);
            if (empty != null) {
                LayoutProfileTabDataEmptyBinding emptyBind = LayoutProfileTabDataEmptyBinding.bind(empty);
                id = R.id.rv_collect_list;
                RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
                if (listView != null) {
                    // The cast requires the layout's root to be a ConstraintLayout; any other root
                    // type throws ClassCastException here.
                    return new FragmentCollectListBinding((ConstraintLayout) rootView, refresh, emptyBind, listView);
                }
            }
        }

        // getResourceName gives the package:id/name form, so the exception text names the exact
        // view that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static FragmentCollectListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        PatchProxyResult proxyResult = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
                FragmentCollectListBinding.class, 88320);
        if (proxyResult.isSupported) {
            return (FragmentCollectListBinding) proxyResult.result;
        }
        // The view is inflated unattached so the parent can still supply layout params, and it is
        // attached below only on request; passing attachToParent as true therefore needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.fragment_collect_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, FragmentCollectListBinding.class, 88318);
        return proxyResult.isSupported ? (ConstraintLayout) proxyResult.result : rootLayout;
    }
}
