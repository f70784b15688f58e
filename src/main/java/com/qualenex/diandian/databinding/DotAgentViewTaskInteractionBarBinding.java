/*
 * Binds the six child views of a task interaction bar: FrameLayout containers for collect, more
 * and share, and an ImageView icon for each. inflate places dot_agent_view_task_interaction_bar
 * directly into a required parent and binds that parent as the root. bind resolves the six IDs in
 * turn and throws on the first missing one. Every method defers to PatchProxy first and returns
 * its result when the proxy reports support.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.util.Objects;

public class DotAgentViewTaskInteractionBarBinding implements ViewBinding {
    @NonNull
    public final View rootView;
    @NonNull
    public final FrameLayout collectLayout;
    @NonNull
    public final FrameLayout moreLayout;
    @NonNull
    public final FrameLayout shareLayout;
    @NonNull
    public final ImageView collectIcon;
    @NonNull
    public final ImageView moreIcon;
    @NonNull
    public final ImageView shareIcon;

    /**
     * The parameters run containers first, then icons, each in the order collect, more, share. The
     * values are stored unchecked.
     */
    public DotAgentViewTaskInteractionBarBinding(@NonNull View rootView,
            @NonNull FrameLayout fl_collect, @NonNull FrameLayout fl_more,
            @NonNull FrameLayout fl_share, @NonNull ImageView iv_collect,
            @NonNull ImageView iv_more, @NonNull ImageView iv_share) {
        this.rootView = rootView;
        this.collectLayout = fl_collect;
        this.moreLayout = fl_more;
        this.shareLayout = fl_share;
        this.collectIcon = iv_collect;
        this.moreIcon = iv_more;
        this.shareIcon = iv_share;
    }

    @Override
    @NonNull
    public View getRoot() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, DotAgentViewTaskInteractionBarBinding.class, 88271);
        if (proxy.isSupported) {
            return (View) proxy.result;
        }
        return this.rootView;
    }

    @NonNull
    public static DotAgentViewTaskInteractionBarBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        PatchProxyResult proxy = PatchProxy.proxy2Para(inflater, parent, null,
                DotAgentViewTaskInteractionBarBinding.class, 88272);
        if (proxy.isSupported) {
            return (DotAgentViewTaskInteractionBarBinding) proxy.result;
        }
        // A null parent fails here with the message "parent" before inflation, since the layout is
        // attached to parent and parent becomes the root.
        Objects.requireNonNull(parent, "parent");
        inflater.inflate(R.layout.dot_agent_view_task_interaction_bar, parent);
        // The returned binding's root is the caller's parent, not a freshly inflated view.
        return bind(parent);
    }

    @NonNull
    public static DotAgentViewTaskInteractionBarBinding bind(@NonNull View rootView) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(rootView, null,
                DotAgentViewTaskInteractionBarBinding.class, 88273);
        if (proxy.isSupported) {
            return (DotAgentViewTaskInteractionBarBinding) proxy.result;
        }
        // i tracks the ID being looked up, and the fall-through below reports it. The lookup order
        // is fl_collect, fl_more, fl_share, iv_collect, iv_more, iv_share.
        int i = R.id.fl_collect;
        // Found views are cast to FrameLayout or ImageView. A mismatched type raises
        // ClassCastException instead of the missing-view error.
        FrameLayout fl_collect = (FrameLayout)
                ViewBindings.findChildViewById(rootView, i);
        if (fl_collect != null) {
            i = R.id.fl_more;
            FrameLayout fl_more = (FrameLayout)
                    ViewBindings.findChildViewById(rootView, i);
            if (fl_more != null) {
                i = R.id.fl_share;
                FrameLayout fl_share = (FrameLayout)
                        ViewBindings.findChildViewById(rootView, i);
                if (fl_share != null) {
                    i = R.id.iv_collect;
                    ImageView iv_collect = (ImageView)
                            ViewBindings.findChildViewById(rootView, i);
                    if (iv_collect != null) {
                        i = R.id.iv_more;
                        ImageView iv_more = (ImageView)
                                ViewBindings.findChildViewById(rootView, i);
                        if (iv_more != null) {
                            i = R.id.iv_share;
                            ImageView iv_share = (ImageView)
                                    ViewBindings.findChildViewById(rootView, i);
                            if (iv_share != null) {
                                // This is reached only when all six lookups return non-null.
                                return new DotAgentViewTaskInteractionBarBinding(rootView,
                                        fl_collect, fl_more, fl_share, iv_collect, iv_more,
                                        iv_share);
                            }
                        }
                    }
                }
            }
        }
        // Example: if fl_share is absent, i is R.id.fl_share, so the message names fl_share and
        // the three later views are never looked up.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }
}
