/*
 * Wraps chat_placeholder_layout: a FrameLayout root containing a RoundConstraintLayout placeholder
 * and a GlideImageView angle icon. inflate builds the tree and passes the root to bind. bind
 * checks the placeholder first, then the icon, and reports the first absent one by resource name.
 * getRoot, inflate and bind return PatchProxy's result instead when it is marked supported.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.common.view.GlideImageView;
import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.ui.roudview.RoundConstraintLayout;

public class ChatPlaceholderLayoutBinding implements ViewBinding {
    @NonNull
    public final FrameLayout root;

    @NonNull
    public final RoundConstraintLayout placeholderLayout;

    /**
     * When bind creates the binding, this is the root FrameLayout itself, so container and root
     * are the same view.
     */
    @NonNull
    public final FrameLayout container;

    @NonNull
    public final GlideImageView angleIcon;

    public ChatPlaceholderLayoutBinding(@NonNull FrameLayout root,
            @NonNull RoundConstraintLayout placeholderLayout, @NonNull FrameLayout container,
            @NonNull GlideImageView angleIcon) {
        this.root = root;
        this.placeholderLayout = placeholderLayout;
        this.container = container;
        this.angleIcon = angleIcon;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, ChatPlaceholderLayoutBinding.class, 88600);
        if (proxyResult.isSupported) {
            return (FrameLayout)proxyResult.result;
        }
        return root;
    }

    @NonNull
    public static ChatPlaceholderLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        PatchProxyResult proxyResult = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
                ChatPlaceholderLayoutBinding.class, 88602);
        if (proxyResult.isSupported) {
            return (ChatPlaceholderLayoutBinding)proxyResult.result;
        }
        // The root is inflated unattached so that bind receives it rather than the parent; addView
        // attaches it afterwards when asked, which needs a non-null parent.
        View root = inflater.inflate(R.layout.chat_placeholder_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChatPlaceholderLayoutBinding bind(@NonNull View rootView) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, ChatPlaceholderLayoutBinding.class, 88603);
        if (proxyResult.isSupported) {
            return (ChatPlaceholderLayoutBinding)proxyResult.result;
        }
        int id;
        missingId: {
            // The placeholder is looked up before the root is cast, so a missing
            // cl_placeholder_layout is reported even when the root is not a FrameLayout.
            id = R.id.cl_placeholder_layout;
            RoundConstraintLayout placeholderLayout = ViewBindings.findChildViewById(rootView, id);
            if (placeholderLayout == null) {
                break missingId;
            }

            // A root of another type throws ClassCastException here, and only after the
            // placeholder lookup has succeeded.
            FrameLayout container = (FrameLayout) rootView;

            id = R.id.giv_angle;
            GlideImageView angleIcon = ViewBindings.findChildViewById(rootView, id);
            if (angleIcon == null) {
                break missingId;
            }

            return new ChatPlaceholderLayoutBinding((FrameLayout) rootView, placeholderLayout,
                    container, angleIcon);
        }
        // Reaching here means one lookup returned null, and id still holds that lookup's id; for
        // example, it is giv_angle when the placeholder was found but the icon was not.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
