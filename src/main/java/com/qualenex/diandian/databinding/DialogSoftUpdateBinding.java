/*
 * Binds the views of the dialog_soft_update layout to typed final fields, so a caller can reach
 * the bulb image, the action text and the hint text without looking them up. The inflate overloads
 * build the view tree and hand its root to bind. Bind locates each required child, throws if any
 * is absent, and otherwise builds the binding; getRoot then returns the frame that was bound.
 * Every public method first offers the call to PatchProxy and returns the proxy's result when it
 * reports isSupported, so the body below only runs when the proxy declines.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

/**
 * 软更新弹框布局绑定类
 */
public class DialogSoftUpdateBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final ImageView lightBulb;

    @NonNull
    public final TextView updateAction;

    @NonNull
    public final TextView updateHint;

    /**
     * Only stores views that were already found and does no checking, so bind is the path that
     * guarantees each field is a child of rootView.
     */
    public DialogSoftUpdateBinding(@NonNull FrameLayout rootView, @NonNull ImageView lightBulb,
            @NonNull TextView updateAction, @NonNull TextView updateHint) {
        this.rootView = rootView;
        this.lightBulb = lightBulb;
        this.updateAction = updateAction;
        this.updateHint = updateHint;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, DialogSoftUpdateBinding.class, 88740);
        if (result.isSupported) {
            return (FrameLayout) result.result;
        }
        // When the binding came from bind, this is the same view that was passed to bind.
        return rootView;
    }

    @NonNull
    public static DialogSoftUpdateBinding inflate(@NonNull LayoutInflater inflater) {
        PatchProxyResult result = PatchProxy.proxy1Para(inflater, null, DialogSoftUpdateBinding.class, 88741);
        if (result.isSupported) {
            return (DialogSoftUpdateBinding) result.result;
        }
        // Inflates with no parent, so the layout_ attributes on the XML root are not turned into
        // layout parameters until the view is added somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogSoftUpdateBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        PatchProxyResult result = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
                DialogSoftUpdateBinding.class, 88743);
        if (result.isSupported) {
            return (DialogSoftUpdateBinding) result.result;
        }
        // With attachToRoot false the inflater returns the layout's own root rather than the
        // parent, which is the view bind expects; a non-null parent still supplies the layout
        // parameters. If attachToParent is true, parent must be non-null, because addView is then
        // called on it.
        View root = inflater.inflate(R.layout.dialog_soft_update, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogSoftUpdateBinding bind(@NonNull View rootView) {
        PatchProxyResult result = PatchProxy.proxy1Para(rootView, null, DialogSoftUpdateBinding.class, 88744);
        if (result.isSupported) {
            return (DialogSoftUpdateBinding) result.result;
        }
        // On the first missing child, break out with its id to report it.
        int id;
        missingId: {
            // Children are checked in the order iv_light_bulb, tv_update_action, tv_update_hint.
            // If, for example, the first two exist and tv_update_hint does not, id is left at
            // tv_update_hint and that is the name reported.
            id = R.id.iv_light_bulb;
            ImageView lightBulb = ViewBindings.findChildViewById(rootView, id);
            if (lightBulb == null) {
                break missingId;
            }

            id = R.id.tv_update_action;
            TextView updateAction = ViewBindings.findChildViewById(rootView, id);
            if (updateAction == null) {
                break missingId;
            }

            id = R.id.tv_update_hint;
            TextView updateHint = ViewBindings.findChildViewById(rootView, id);
            if (updateHint == null) {
                break missingId;
            }

            // The cast requires rootView itself to be a FrameLayout; any other type fails with
            // ClassCastException, but only after all three children were found.
            return new DialogSoftUpdateBinding((FrameLayout) rootView, lightBulb, updateAction,
                    updateHint);
        }
        // getResourceName gives the full package:type/entry name of the id, so the message names
        // the exact view the layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
