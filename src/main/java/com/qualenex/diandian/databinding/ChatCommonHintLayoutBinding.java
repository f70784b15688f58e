/*
 * Binds the chat_common_hint_layout tree, a ConstraintLayout root with one TextView exposed as
 * hintText. inflate builds the tree and defers to bind, and each method returns the PatchProxy
 * result instead when that result is supported.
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

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ChatCommonHintLayoutBinding implements ViewBinding {
    public final ConstraintLayout rootLayout;
    public final TextView hintText;

    public ChatCommonHintLayoutBinding(ConstraintLayout rootLayout, TextView hintText) {
        this.rootLayout = rootLayout;
        this.hintText = hintText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // When isSupported is set, the proxy's result is cast and returned instead of rootLayout.
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, ChatCommonHintLayoutBinding.class, 88302);
        if (proxyResult.isSupported) {
            return (ConstraintLayout) proxyResult.result;
        }
        return rootLayout;
    }

    @NonNull
    public static ChatCommonHintLayoutBinding inflate(@NonNull LayoutInflater layoutInflater,
            @Nullable ViewGroup viewGroup, boolean b) {
        PatchProxyResult proxyResult = PatchProxy.proxy3Para(layoutInflater, viewGroup, new Boolean(b), null, ChatCommonHintLayoutBinding.class, 88304);
        if (proxyResult.isSupported) {
            return (ChatCommonHintLayoutBinding) proxyResult.result;
        }
        // Inflating with the parent but without attaching gives the view the parent's layout
        // parameters; the flag alone decides whether it is added.
        View view = layoutInflater.inflate(R.layout.chat_common_hint_layout, viewGroup, false);
        // Requires a non-null viewGroup when b is true, since addView is called on it directly.
        if (b) {
            viewGroup.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ChatCommonHintLayoutBinding bind(@NonNull View rootView) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, ChatCommonHintLayoutBinding.class, 88305);
        if (proxyResult.isSupported) {
            return (ChatCommonHintLayoutBinding) proxyResult.result;
        }

        // The field is named hintText, but the lookup uses R.id.text_view. With only one required
        // child, no id variable is tracked, and the throw below repeats that constant.
        TextView textView = ViewBindings.findChildViewById(rootView, R.id.text_view);
        if (textView != null) {
            // The root cast happens only after the text view is found, so a wrong root type fails
            // here with ClassCastException.
            return new ChatCommonHintLayoutBinding((ConstraintLayout) rootView, textView);
        } else {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.text_view)));
        }

    }
}
