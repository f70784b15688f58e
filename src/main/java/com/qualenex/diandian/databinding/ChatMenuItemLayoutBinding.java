/*
 * Binds chat_menu_item_layout, whose ConstraintLayout root carries a GlideImageView icon and a
 * TextView title, to final fields. Callers either let inflate create the tree or hand an existing
 * root to bind. Both paths end in bind, which constructs the binding only once every required
 * child is found. getRoot, inflate and bind defer to PatchProxy first and return its result when
 * isSupported is true.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.common.view.GlideImageView;
import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ChatMenuItemLayoutBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final ConstraintLayout layout;

    @NonNull
    public final GlideImageView icon;

    @NonNull
    public final TextView title;

    public ChatMenuItemLayoutBinding(@NonNull ConstraintLayout root,
            @NonNull ConstraintLayout layout, @NonNull GlideImageView icon,
            @NonNull TextView title) {
        this.root = root;
        this.layout = layout;
        this.icon = icon;
        this.title = title;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, ChatMenuItemLayoutBinding.class, 87271);
        if (proxyResult.isSupported) {
            return (ConstraintLayout)proxyResult.result;
        }
        return root;
    }

    @NonNull
    public static ChatMenuItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        PatchProxyResult proxyResult = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
                ChatMenuItemLayoutBinding.class, 87273);
        if (proxyResult.isSupported) {
            return (ChatMenuItemLayoutBinding)proxyResult.result;
        }
        // With attachToRoot false the inflater returns the layout's own root instead of the
        // parent, which is what bind expects; attaching is left to the addView step.
        View root = inflater.inflate(R.layout.chat_menu_item_layout, parent, false);
        if (attachToParent) {
            // Reached only when attachToParent is true, and a null parent then throws
            // NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChatMenuItemLayoutBinding bind(@NonNull View rootView) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, ChatMenuItemLayoutBinding.class, 87274);
        if (proxyResult.isSupported) {
            return (ChatMenuItemLayoutBinding)proxyResult.result;
        }
        int id;
        // A break out of this labeled block skips the return and falls through to the error path;
        // when both views are found, the method returns from inside the block.
        missingId: {
            ConstraintLayout layout = (ConstraintLayout) rootView;

            id = R.id.giv_icon;
            GlideImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            return new ChatMenuItemLayoutBinding((ConstraintLayout) rootView, layout, icon, title);
        }
        // getResourceName turns the numeric id into a "package:id/name" string, for example one
        // ending in "id/giv_icon" when the icon lookup failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
