/*
 * Maps the chat_menu_full_width_item_layout resource onto typed fields, so callers can reach its
 * views without doing their own lookups. inflate creates the view tree and can attach it to a
 * parent. It then passes the tree's root to bind, which finds the icon and title children and
 * throws if either is missing. getRoot, inflate and bind each ask PatchProxy first, and when the
 * result reports isSupported they return its value instead of running their own body.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ChatMenuFullWidthItemLayoutBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;

    /**
     * When bind builds the binding, this is the same ConstraintLayout object as root, since bind
     * passes the cast rootView for both arguments.
     */
    @NonNull
    public final ConstraintLayout layout;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final TextView title;

    public ChatMenuFullWidthItemLayoutBinding(@NonNull ConstraintLayout root,
            @NonNull ConstraintLayout layout, @NonNull ImageView icon, @NonNull TextView title) {
        this.root = root;
        this.layout = layout;
        this.icon = icon;
        this.title = title;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, ChatMenuFullWidthItemLayoutBinding.class, 87760);
        if (proxyResult.isSupported) {
            return (ConstraintLayout)proxyResult.result;
        }
        return root;
    }

    @NonNull
    public static ChatMenuFullWidthItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        PatchProxyResult proxyResult = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
                ChatMenuFullWidthItemLayoutBinding.class, 87762);
        if (proxyResult.isSupported) {
            return (ChatMenuFullWidthItemLayoutBinding)proxyResult.result;
        }
        // The inflater gets attachToRoot false, so the parent only supplies layout params; the
        // explicit addView below does the attaching and needs a non-null parent whenever
        // attachToParent is true.
        View root = inflater.inflate(R.layout.chat_menu_full_width_item_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChatMenuFullWidthItemLayoutBinding bind(@NonNull View rootView) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, ChatMenuFullWidthItemLayoutBinding.class, 87763);
        if (proxyResult.isSupported) {
            return (ChatMenuFullWidthItemLayoutBinding)proxyResult.result;
        }
        // id tracks the lookup in progress, so after a break it holds the first missing child's
        // id; a missing title gives a message ending in ":id/tv_title".
        int id;
        missingId: {
            // A root that is not a ConstraintLayout fails here with ClassCastException, before any
            // child lookup runs.
            ConstraintLayout layout = (ConstraintLayout) rootView;

            id = R.id.giv_icon;
            // findChildViewById returns null instead of throwing when no view with the id is
            // found, and the null checks depend on that.
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            return new ChatMenuFullWidthItemLayoutBinding((ConstraintLayout) rootView, layout, icon,
                    title);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
