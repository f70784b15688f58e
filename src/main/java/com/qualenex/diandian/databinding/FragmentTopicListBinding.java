/*
 * Holds typed references to a topic-list screen: a blur background, a guide overlay with tips and
 * a history-sync label, a RecyclerView with a sticky year header, a top scroll overlay, a confirm
 * button, a SwipeRefreshLayout, and a nested binding for the empty-state container. inflate builds
 * the tree from R.layout.fragment_topic_list, attaches it to the parent if asked, and delegates to
 * bind. bind resolves all ten children one after another and passes them with the ConstraintLayout
 * root to the constructor. Each static method and getRoot first consults PatchProxy and returns
 * its result whenever that result reports isSupported.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.lorvodex.redview.blurview.ShapeBlurView;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class FragmentTopicListBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final ShapeBlurView blurBackground;

    @NonNull
    public final LayoutProfileTabDataEmptyBinding emptyState;

    @NonNull
    public final RelativeLayout guideRoot;

    @NonNull
    public final TextView guideTips;

    @NonNull
    public final TextView historySync;

    @NonNull
    public final RecyclerView topicList;

    @NonNull
    public final TextView stickyYearHeader;

    @NonNull
    public final ConstraintLayout topScrollOverlay;

    @NonNull
    public final TextView confirmButton;

    @NonNull
    public final SwipeRefreshLayout refreshLayout;

    public FragmentTopicListBinding(
            @NonNull ConstraintLayout rootLayout,
            @NonNull ShapeBlurView blurBackground,
            @NonNull LayoutProfileTabDataEmptyBinding emptyState,
            @NonNull RelativeLayout guideRoot,
            @NonNull TextView guideTips,
            @NonNull TextView historySync,
            @NonNull RecyclerView topicList,
            @NonNull TextView stickyYearHeader,
            @NonNull ConstraintLayout topScrollOverlay,
            @NonNull TextView confirmButton,
            @NonNull SwipeRefreshLayout refreshLayout
    ) {
        this.rootLayout = rootLayout;
        this.blurBackground = blurBackground;
        this.emptyState = emptyState;
        this.guideRoot = guideRoot;
        this.guideTips = guideTips;
        this.historySync = historySync;
        this.topicList = topicList;
        this.stickyYearHeader = stickyYearHeader;
        this.topScrollOverlay = topScrollOverlay;
        this.confirmButton = confirmButton;
        this.refreshLayout = refreshLayout;
    }

    @NonNull
    public static FragmentTopicListBinding bind(@NonNull View rootView) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, FragmentTopicListBinding.class, 88036);
        if (proxyResult.isSupported) {
            return (FragmentTopicListBinding) proxyResult.result;
        }
        // Before each of the ten lookups id is set to the ID being searched, so a null result
        // makes the method fall through with id naming the first missing view. For example, if the
        // first eight views are found but topic_confirm_button is not, the exception reports
        // topic_confirm_button and topic_refresh_layout is never searched.
        int id;
        id = R.id.blur_background;
        ShapeBlurView blur = ViewBindings.findChildViewById(rootView, id);
        if (blur != null) {
            id = R.id.empty_state_container;
            View empty = ViewBindings.findChildViewById(rootView, id);
            if (empty != null) {
                // The nested binding is created immediately, before the rest of the chain, so the
                // empty-state layout is checked in the same pass as its parent's views.
                LayoutProfileTabDataEmptyBinding emptyBind = LayoutProfileTabDataEmptyBinding.bind(empty);
                id = R.id.guideRootLayout;
                RelativeLayout root = ViewBindings.findChildViewById(rootView, id);
                if (root != null) {
                    id = R.id.guideTipsTv;
                    TextView tips = ViewBindings.findChildViewById(rootView, id);
                    if (tips != null) {
                        id = R.id.historySyncTv;
                        TextView sync = ViewBindings.findChildViewById(rootView, id);
                        if (sync != null) {
                            id = R.id.rv_topic_list;
                            RecyclerView list = ViewBindings.findChildViewById(rootView, id);
                            if (list != null) {
                                id = R.id.sticky_year_header;
                                TextView header = ViewBindings.findChildViewById(rootView, id);
                                if (header != null) {
                                    id = R.id.top_scroll_overlay;
                                    ConstraintLayout overlay = ViewBindings.findChildViewById(rootView, id);
                                    if (overlay != null) {
                                        id = R.id.topic_confirm_button;
                                        TextView confirm = ViewBindings.findChildViewById(rootView, id);
                                        if (confirm != null) {
                                            id = R.id.topic_refresh_layout;
                                            SwipeRefreshLayout refresh = ViewBindings.findChildViewById(rootView, id);
                                            if (refresh != null) {
                                                // The root is cast to ConstraintLayout without a
                                                // check, so a layout whose root is any other type
                                                // throws ClassCastException here instead of the
                                                // missing-view error.
                                                return new FragmentTopicListBinding((ConstraintLayout) rootView, blur, emptyBind, root,
                                                        tips, sync, list, header, overlay, confirm, refresh);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // This line is reached only when one of the ten lookups returned null, and getResourceName
        // turns the last assigned id into a readable package:id/name string.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static FragmentTopicListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        PatchProxyResult proxyResult = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
                FragmentTopicListBinding.class, 88034);
        if (proxyResult.isSupported) {
            return (FragmentTopicListBinding) proxyResult.result;
        }
        // The tree is inflated unattached and added below only when attachToParent is true, which
        // requires a non-null parent in that case.
        View root = inflater.inflate(R.layout.fragment_topic_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, FragmentTopicListBinding.class, 88030);
        // Unless PatchProxy supplies a result, this returns the ConstraintLayout that bind
        // received.
        return proxyResult.isSupported ? (ConstraintLayout) proxyResult.result : rootLayout;
    }
}
