/*
 * Gives typed access to the chat_answer_revert_layout layout, which is a ConstraintLayout root
 * holding the single TextView text_view. inflate creates the layout and hands the root to bind;
 * bind finds text_view and throws if it is absent. Each method first asks PatchProxy for a result
 * and returns that instead when one is supported.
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

public class ChatAnswerRevertLayoutBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final TextView textView;

    public ChatAnswerRevertLayoutBinding(@NonNull ConstraintLayout rootLayout, @NonNull TextView textView) {
        this.rootLayout = rootLayout;
        this.textView = textView;
    }

    @NonNull
    public static ChatAnswerRevertLayoutBinding bind(@NonNull View rootView) {
        // A result supported by PatchProxy short-circuits the lookup entirely.
        PatchProxyResult proxy = PatchProxy.proxy1Para(rootView, null, ChatAnswerRevertLayoutBinding.class, 88631);
        if (proxy.isSupported) {
            return (ChatAnswerRevertLayoutBinding) proxy.result;
        }

        int id = R.id.text_view;
        // Only one view is required, so the failure path below can only ever name text_view.
        TextView textView = (TextView)ViewBindings.findChildViewById(rootView, id);
        if(textView != null) {
            // rootView must be a ConstraintLayout; any other root type throws ClassCastException
            // here.
            return new ChatAnswerRevertLayoutBinding((ConstraintLayout) rootView, textView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ChatAnswerRevertLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                                                   @Nullable ViewGroup parent,
                                                                   boolean attachToParent) {

        PatchProxyResult proxy = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
                ChatAnswerRevertLayoutBinding.class, 88629);
        if (proxy.isSupported) {
            return (ChatAnswerRevertLayoutBinding) proxy.result;
        }

        // Inflated without attaching so the add below is done only on request; parent must be
        // non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.chat_answer_revert_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, ChatAnswerRevertLayoutBinding.class, 88624);
        if (proxy.isSupported) {
            return (ConstraintLayout) proxy.result;
        }
        return rootLayout;
    }

}
