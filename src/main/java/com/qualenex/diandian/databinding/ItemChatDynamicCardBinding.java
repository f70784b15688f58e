/*
 * Gives typed access to the views of R.layout.item_chat_dynamic_card: the root ConstraintLayout
 * plus the required clContent, dynamicCardView and givSelect children. inflate builds the tree
 * without attaching it, adds it to the parent only when asked, and passes the root to bind. bind
 * finds each child by id and either builds the holder or throws, naming the first id it could not
 * find. getRoot, inflate and bind each ask PatchProxy first and return its result whenever that
 * result reports isSupported, so their normal bodies run only otherwise.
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

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ItemChatDynamicCardBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clContent;

    @NonNull
    public final com.qualenex.lib_dynamic_card.container.DynamicCardView dynamicCardView;

    @NonNull
    public final com.qualenex.common.view.GlideImageView givSelect;

    public ItemChatDynamicCardBinding(@NonNull ConstraintLayout rootView, @NonNull androidx.constraintlayout.widget.ConstraintLayout clContent, @NonNull com.qualenex.lib_dynamic_card.container.DynamicCardView dynamicCardView, @NonNull com.qualenex.common.view.GlideImageView givSelect) {
        this.rootView = rootView;
        this.clContent = clContent;
        this.dynamicCardView = dynamicCardView;
        this.givSelect = givSelect;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // When the proxy result is supported, its value is cast to ConstraintLayout without a
        // check and returned in place of rootView.
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, ItemChatDynamicCardBinding.class, 87756);
        if(proxyResult.isSupported){
            return (ConstraintLayout) proxyResult.result;
        }
        return rootView;
    }

    @NonNull
    public static ItemChatDynamicCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        PatchProxyResult proxyResult = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null, ItemChatDynamicCardBinding.class, 87758);
        if(proxyResult.isSupported){
            return (ItemChatDynamicCardBinding) proxyResult.result;
        }
        // Passing the parent with attach set to false lets the inflater build layout params from
        // it without adding the view. The addView below does the attaching, so parent must be
        // non-null whenever attachToParent is true.
        View root = inflater.inflate(R.layout.item_chat_dynamic_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemChatDynamicCardBinding bind(@NonNull View rootView) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, ItemChatDynamicCardBinding.class, 87759);
        if(proxyResult.isSupported){
            return (ItemChatDynamicCardBinding) proxyResult.result;
        }
        // id holds the view being looked up so a missing one can be named in the exception.
        int id;
        // A failed lookup breaks out of this block with id still naming that view, so the code
        // after the block runs only on failure. For example, if cl_content is found but
        // dynamic_card_view is missing, giv_select is never searched and the exception names
        // dynamic_card_view.
        missingId: {
            id = R.id.cl_content;
            androidx.constraintlayout.widget.ConstraintLayout clContent = ViewBindings.findChildViewById(rootView, id);
            if (clContent == null) {
                break missingId;
            }

            id = R.id.dynamic_card_view;
            com.qualenex.lib_dynamic_card.container.DynamicCardView dynamicCardView = ViewBindings.findChildViewById(rootView, id);
            if (dynamicCardView == null) {
                break missingId;
            }

            id = R.id.giv_select;
            com.qualenex.common.view.GlideImageView givSelect = ViewBindings.findChildViewById(rootView, id);
            if (givSelect == null) {
                break missingId;
            }

            // Reached only when all three children were found. The root is cast last, so a root of
            // another type shows up as a ClassCastException here, after the id checks have passed.
            return new ItemChatDynamicCardBinding((ConstraintLayout) rootView, clContent,
                    dynamicCardView, givSelect);
        }
        // getResourceName turns the numeric id into its resource name, so the message ends in
        // something like id/giv_select rather than a bare number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
