/*
 * Binds the views of the dialog_user_privacy layout, which has a FrameLayout root holding an agree
 * RoundTextView and disagree, message and title TextViews. inflate creates the tree and passes its
 * root to bind. Bind checks each required child, throws naming the first missing one, and
 * otherwise builds the binding. Both getRoot and the layout field give back that same root frame.
 * Each public method returns PatchProxy's result when it reports isSupported, and otherwise runs
 * its own body.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.ui.roudview.RoundTextView;

public class DialogUserPrivacyBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final RoundTextView agree;

    @NonNull
    public final TextView disagree;

    @NonNull
    public final TextView message;

    @NonNull
    public final FrameLayout layout;

    @NonNull
    public final TextView title;

    /**
     * When built by bind, layout and rootView are the same FrameLayout object, so either field
     * reaches the root.
     */
    public DialogUserPrivacyBinding(@NonNull FrameLayout rootView, @NonNull RoundTextView agree,
            @NonNull TextView disagree, @NonNull TextView message, @NonNull FrameLayout layout,
            @NonNull TextView title) {
        this.rootView = rootView;
        this.agree = agree;
        this.disagree = disagree;
        this.message = message;
        this.layout = layout;
        this.title = title;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, DialogUserPrivacyBinding.class, 87309);
        if (result.isSupported) {
            return (FrameLayout) result.result;
        }
        return rootView;
    }

    @NonNull
    public static DialogUserPrivacyBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        PatchProxyResult result = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
                DialogUserPrivacyBinding.class, 87312);
        if (result.isSupported) {
            return (DialogUserPrivacyBinding) result.result;
        }
        // attachToRoot is false so the inflater returns the layout's root rather than parent; a
        // true attachToParent requires a non-null parent for the addView call.
        View root = inflater.inflate(R.layout.dialog_user_privacy, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogUserPrivacyBinding bind(@NonNull View rootView) {
        PatchProxyResult result = PatchProxy.proxy1Para(rootView, null, DialogUserPrivacyBinding.class, 87313);
        if (result.isSupported) {
            return (DialogUserPrivacyBinding) result.result;
        }
        // On the first missing child, break out with its id to report it.
        int id;
        missingId: {
            // The order is agree, disagree, message, then title. With message absent, for
            // instance, id stays at R.id.message and title is never looked up.
            id = R.id.agree;
            RoundTextView agree = ViewBindings.findChildViewById(rootView, id);
            if (agree == null) {
                break missingId;
            }

            id = R.id.disagree;
            TextView disagree = ViewBindings.findChildViewById(rootView, id);
            if (disagree == null) {
                break missingId;
            }

            id = R.id.message;
            TextView message = ViewBindings.findChildViewById(rootView, id);
            if (message == null) {
                break missingId;
            }

            // layout is not a child lookup but the root itself. Casting here, before the title
            // check, means a root of another type throws ClassCastException even if title is also
            // missing.
            FrameLayout layout = (FrameLayout) rootView;

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // Reached only after all four children were found; layout and the cast rootView are
            // the same object.
            return new DialogUserPrivacyBinding((FrameLayout) rootView, agree, disagree, message,
                    layout, title);
        }
        // id holds the value of the lookup that failed, so the full resource name in the message
        // identifies that view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
