/*
 * Holds direct references to the chat_share_tip_layout views: a ConstraintLayout root and one
 * LineHeightTextView. inflate builds the tree and passes the root to bind, which finds the text
 * view by id or throws a NullPointerException with its resource name. Each public method consults
 * PatchProxy first and returns its result when isSupported is set.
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

import com.qualenex.common.view.LineHeightTextView;
import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ChatShareTipLayoutBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final LineHeightTextView shareTipText;

    public ChatShareTipLayoutBinding(@NonNull ConstraintLayout rootLayout, @NonNull LineHeightTextView shareTipText) {
        this.rootLayout = rootLayout;
        this.shareTipText = shareTipText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // A PatchProxy result with isSupported set is returned cast to ConstraintLayout instead of
        // rootLayout.
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, ChatShareTipLayoutBinding.class, 87533);
        if (proxyResult.isSupported) {
            return (ConstraintLayout) proxyResult.result;
        }
        return rootLayout;
    }

    /**
     * attachToParent true needs a non-null parent: the root is inflated detached, using parent
     * only for layout params, then added with addView.
     */
    @NonNull
    public static ChatShareTipLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        PatchProxyResult proxyResult = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
                ChatShareTipLayoutBinding.class, 87535);
        if (proxyResult.isSupported) {
            return (ChatShareTipLayoutBinding) proxyResult.result;
        }
        View root = inflater.inflate(R.layout.chat_share_tip_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChatShareTipLayoutBinding bind(@NonNull View rootView) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, ChatShareTipLayoutBinding.class, 87536);
        if (proxyResult.isSupported) {
            return (ChatShareTipLayoutBinding) proxyResult.result;
        }
        // With a single required child there is no id to track; the null check names
        // share_tip_text directly.
        LineHeightTextView shareTipText = (LineHeightTextView) ViewBindings.findChildViewById(rootView, R.id.share_tip_text);
        if (shareTipText == null) {
            String missingId = rootView.getResources().getResourceName(R.id.share_tip_text);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The cast runs after the lookup, so a root that is not a ConstraintLayout but has the
        // text view throws ClassCastException here.
        return new ChatShareTipLayoutBinding((ConstraintLayout) rootView, shareTipText);
    }
}
