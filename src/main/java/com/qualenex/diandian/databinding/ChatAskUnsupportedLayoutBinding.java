/*
 * Binds the chat_ask_unsupported_layout tree: a ConstraintLayout root holding a rounded layout, a
 * shadow layout and a text view. inflate creates the tree and passes it to bind, which resolves
 * the three children in order and throws an error naming the first one missing. Each method
 * consults PatchProxy first and returns its result when that result is supported.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lihang.ShadowLayout;
import com.qualenex.common.view.LineHeightTextView;
import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.ui.roudview.RoundConstraintLayout;

public class ChatAskUnsupportedLayoutBinding implements ViewBinding {
    /**
     * The same object as root, because bind supplies the cast root view for both parameters.
     */
    public final ConstraintLayout rootLayout;
    public final ConstraintLayout root;
    public final RoundConstraintLayout roundLayout;
    public final ShadowLayout shadowLayout;
    public final LineHeightTextView unsupportedText;

    public ChatAskUnsupportedLayoutBinding(ConstraintLayout rootLayout,
            ConstraintLayout root,
            RoundConstraintLayout roundLayout,
            ShadowLayout shadowLayout,
            LineHeightTextView unsupportedText) {
        this.rootLayout = rootLayout;
        this.root = root;
        this.roundLayout = roundLayout;
        this.shadowLayout = shadowLayout;
        this.unsupportedText = unsupportedText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // When the proxy reports isSupported, its cast result replaces rootLayout as the returned
        // root.
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, ChatAskUnsupportedLayoutBinding.class, 88418);
        if (proxyResult.isSupported) {
            return (ConstraintLayout) proxyResult.result;
        }
        return rootLayout;
    }

    @NonNull
    public static ChatAskUnsupportedLayoutBinding inflate(@NonNull LayoutInflater layoutInflater,
            @Nullable ViewGroup viewGroup, boolean b) {
        // The flag is boxed to join the proxy arguments; a supported result skips inflating
        // entirely.
        PatchProxyResult proxyResult = PatchProxy.proxy3Para(layoutInflater, viewGroup, new Boolean(b), null, ChatAskUnsupportedLayoutBinding.class, 88420);
        if (proxyResult.isSupported) {
            return (ChatAskUnsupportedLayoutBinding) proxyResult.result;
        }
        // Inflating with the parent but without attaching gives the root layout parameters from
        // viewGroup while leaving attachment to the check below.
        View root = layoutInflater.inflate(R.layout.chat_ask_unsupported_layout, viewGroup, false);
        // Requires a non-null viewGroup when b is true, since addView is called on it directly.
        if (b) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChatAskUnsupportedLayoutBinding bind(@NonNull View rootView) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, ChatAskUnsupportedLayoutBinding.class, 88421);
        if (proxyResult.isSupported) {
            return (ChatAskUnsupportedLayoutBinding) proxyResult.result;
        }

        // Unlike the child lookups, the root is cast before any child is searched, so a root of
        // another type fails with ClassCastException before any missing-view check can run.
        ConstraintLayout constraintLayout = (ConstraintLayout) rootView;
        // id is reassigned before each lookup, so when a check fails it still holds the ID that
        // was not found and the throw below reports that view.
        int id = R.id.rcl_unsupported;
        RoundConstraintLayout roundConstraintLayout = ViewBindings.findChildViewById(rootView, id);
        if (roundConstraintLayout != null) {

            id = R.id.sl_unsupported;
            ShadowLayout shadowLayout = ViewBindings.findChildViewById(rootView, id);
            if (shadowLayout != null) {

                id = R.id.tv_unsupported_text;
                LineHeightTextView tvUnsupportedText = ViewBindings.findChildViewById(rootView, id);
                if (tvUnsupportedText != null) {

                    // The cast root is passed twice, filling both rootLayout and root.
                    return new ChatAskUnsupportedLayoutBinding(constraintLayout,
                            constraintLayout,
                            roundConstraintLayout,
                            shadowLayout,
                            tvUnsupportedText);
                }

            }

        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));

    }
}
