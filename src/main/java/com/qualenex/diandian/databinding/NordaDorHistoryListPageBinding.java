/*
 * Binds the dots_agent_history_list_page layout, whose FrameLayout root contains a container, a
 * navbar container, a RecyclerView for the history list, and a history_state_stub view wrapped by
 * DotsElementHistoryStateBinding. inflate builds the layout detached, optionally adds it to
 * parent, and binds the new root. bind resolves the children in order and throws, naming the first
 * one missing. Each method first consults PatchProxy and returns its result when supported.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class NordaDorHistoryListPageBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;
    @NonNull
    public final FrameLayout containerLayout;
    /**
     * This is the nested binding created by DotsElementHistoryStateBinding.bind on the
     * history_state_stub view.
     */
    @NonNull
    public final DotsElementHistoryStateBinding historyStateBinding;
    @NonNull
    public final RecyclerView historyList;
    @NonNull
    public final FrameLayout rootFrame; // same view as rootView
    @NonNull
    public final FrameLayout navbarContainer;

    /**
     * The parameter order is container, root_frame, history_state_stub, navbar_container,
     * rv_history_list, which differs from the field declaration order.
     */
    public NordaDorHistoryListPageBinding(@NonNull FrameLayout rootView,
            @NonNull FrameLayout container, @NonNull FrameLayout root_frame,
            @NonNull DotsElementHistoryStateBinding history_state_stub,
            @NonNull FrameLayout navbar_container, @NonNull RecyclerView rv_history_list) {
        this.rootView = rootView;
        this.containerLayout = container;
        this.rootFrame = root_frame;
        this.historyStateBinding = history_state_stub;
        this.navbarContainer = navbar_container;
        this.historyList = rv_history_list;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, NordaDorHistoryListPageBinding.class, 88548);
        if (proxy.isSupported) {
            return (FrameLayout) proxy.result;
        }
        return this.rootView;
    }

    @NonNull
    public static NordaDorHistoryListPageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        PatchProxyResult proxy = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
                NordaDorHistoryListPageBinding.class, 88550);
        if (proxy.isSupported) {
            return (NordaDorHistoryListPageBinding) proxy.result;
        }
        View root = inflater.inflate(R.layout.dots_agent_history_list_page, parent, false);
        // parent must not be null when attachToParent is true, because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NordaDorHistoryListPageBinding bind(@NonNull View rootView) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(rootView, null,
                NordaDorHistoryListPageBinding.class, 88551);
        if (proxy.isSupported) {
            return (NordaDorHistoryListPageBinding) proxy.result;
        }
        // i holds the ID reported on failure. It stays R.id.container unless container is found;
        // after that, the branches below copy i2, i3 or i4 into it for the first missing view.
        int i = R.id.container;
        FrameLayout container = (FrameLayout)
                ViewBindings.findChildViewById(rootView, i);
        if (container != null) {
            // The root is cast, not looked up, so a root that is not a FrameLayout fails here with
            // ClassCastException. The root serves as both rootView and rootFrame.
            FrameLayout root_frame = (FrameLayout) rootView;
            int i2 = R.id.history_state_stub;
            View history_state_stub = ViewBindings.findChildViewById(rootView, i2);
            if (history_state_stub != null) {
                // The nested bind runs before navbar_container and rv_history_list are looked up.
                DotsElementHistoryStateBinding bind = DotsElementHistoryStateBinding.bind(
                        history_state_stub);
                int i3 = R.id.navbar_container;
                FrameLayout navbar_container = (FrameLayout)
                        ViewBindings.findChildViewById(rootView, i3);
                if (navbar_container != null) {
                    int i4 = R.id.rv_history_list;
                    RecyclerView rv_history_list = (RecyclerView)
                            ViewBindings.findChildViewById(rootView, i4);
                    if (rv_history_list != null) {
                        return new NordaDorHistoryListPageBinding(root_frame,
                                container, root_frame, bind, navbar_container,
                                rv_history_list);
                    }
                    i = i4;
                } else {
                    i = i3;
                }
            } else {
                i = i2;
            }
        }
        // Example: if container and history_state_stub exist but navbar_container does not, i
        // becomes i3 and the message names navbar_container.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }
}
