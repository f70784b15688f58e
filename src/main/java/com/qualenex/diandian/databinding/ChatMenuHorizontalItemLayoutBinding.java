/*
 * Gives typed access to the views of chat_menu_horizontal_item_layout: a ConstraintLayout root
 * holding a GlideImageView icon and a TextView title. inflate produces the tree and delegates to
 * bind. bind resolves both children by id and throws a NullPointerException naming the first one
 * it cannot find. getRoot, inflate and bind each return a PatchProxy result instead of running
 * their own body when that result has isSupported set.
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

public class ChatMenuHorizontalItemLayoutBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final ConstraintLayout layout;

    /**
     * bind assigns the generic lookup result to this type, so a giv_icon view of another class
     * fails with ClassCastException at that assignment.
     */
    @NonNull
    public final GlideImageView icon;

    @NonNull
    public final TextView title;

    public ChatMenuHorizontalItemLayoutBinding(@NonNull ConstraintLayout root,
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
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, ChatMenuHorizontalItemLayoutBinding.class, 88580);
        if (proxyResult.isSupported) {
            return (ConstraintLayout)proxyResult.result;
        }
        return root;
    }

    @NonNull
    public static ChatMenuHorizontalItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        PatchProxyResult proxyResult = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
                ChatMenuHorizontalItemLayoutBinding.class, 88582);
        if (proxyResult.isSupported) {
            return (ChatMenuHorizontalItemLayoutBinding)proxyResult.result;
        }
        // Passing false keeps the root unattached while still taking layout params from parent;
        // the optional addView then attaches it, and bind runs on the root either way.
        View root = inflater.inflate(R.layout.chat_menu_horizontal_item_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChatMenuHorizontalItemLayoutBinding bind(@NonNull View rootView) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, ChatMenuHorizontalItemLayoutBinding.class, 88583);
        if (proxyResult.isSupported) {
            return (ChatMenuHorizontalItemLayoutBinding)proxyResult.result;
        }
        int id;
        missingId: {
            // root and layout both receive this one cast object, so the two fields refer to the
            // same view.
            ConstraintLayout layout = (ConstraintLayout) rootView;

            id = R.id.giv_icon;
            GlideImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            // id is reassigned before each lookup, which keeps the exception message pointed at
            // the lookup that just failed.
            id = R.id.tv_title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            return new ChatMenuHorizontalItemLayoutBinding((ConstraintLayout) rootView, layout, icon,
                    title);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
