/*
 * Gives typed access to the views of the chat_answer_recommend_card_layout layout: a
 * ConstraintLayout root, the cl_content container, the giv_select image and a
 * ShoppingRecommendCardView. Callers either use inflate, which builds the layout and hands the new
 * root to bind, or call bind on a view tree they already have. bind looks up each child by ID and
 * throws if any is absent, so a returned instance always has all four fields set. Each of the
 * three methods first asks PatchProxy for a result and returns it when one is offered.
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

import com.qualenex.common.view.GlideImageView;
import com.qualenex.diandian.R;
import com.qualenex.diandian.view.ShoppingRecommendCardView;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ChatAnswerRecommendCardLayoutBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final GlideImageView selectImage;

    @NonNull
    public final ShoppingRecommendCardView recommendCardView;


    public ChatAnswerRecommendCardLayoutBinding(@NonNull ConstraintLayout rootLayout,
                                                 @NonNull ConstraintLayout contentLayout,
                                                 @NonNull GlideImageView selectImage,
                                                 @NonNull ShoppingRecommendCardView recommendCardView) {
        this.rootLayout = rootLayout;
        this.contentLayout = contentLayout;
        this.selectImage = selectImage;
        this.recommendCardView = recommendCardView;
    }

    @NonNull
    public static ChatAnswerRecommendCardLayoutBinding bind(@NonNull View rootView) {
        // PatchProxy is asked first, using this method's own integer key; when isSupported is true
        // its result is returned as is and none of the lookups below run.
        PatchProxyResult proxy = PatchProxy.proxy1Para(rootView, null, ChatAnswerRecommendCardLayoutBinding.class, 87921);
        if (proxy.isSupported) {
            return (ChatAnswerRecommendCardLayoutBinding) proxy.result;
        }

        // id is reassigned before each lookup so that, when one returns null, it still holds the
        // ID that failed; the order cl_content, giv_select, recommend_card_view decides which one
        // is reported when several are missing.
        int id = R.id.cl_content;
        ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
        if (contentLayout != null) {
            id = R.id.giv_select;
            GlideImageView select = ViewBindings.findChildViewById(rootView, id);
            if (select != null) {
                id = R.id.recommend_card_view;
                ShoppingRecommendCardView recommendCardView = ViewBindings.findChildViewById(rootView, id);
                if (recommendCardView!= null) {
                    // The root is cast rather than looked up, so rootView must itself be a
                    // ConstraintLayout or this line throws ClassCastException.
                    return new ChatAnswerRecommendCardLayoutBinding((ConstraintLayout) rootView, contentLayout, select, recommendCardView);
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the int ID into its
        // resource name so the message names the view that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ChatAnswerRecommendCardLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                                                @Nullable ViewGroup parent,
                                                                boolean attachToParent) {

        PatchProxyResult proxy = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
                ChatAnswerRecommendCardLayoutBinding.class, 87920);
        if (proxy.isSupported) {
            return (ChatAnswerRecommendCardLayoutBinding) proxy.result;
        }

        // Inflating with attachToParent false lets parent supply layout params without adding the
        // view; the add is done below, so parent must be non-null whenever attachToParent is true.
        View root = inflater.inflate(R.layout.chat_answer_recommend_card_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, ChatAnswerRecommendCardLayoutBinding.class, 87918);
        if (proxy.isSupported) {
            return (ConstraintLayout) proxy.result;
        }
        // The same ConstraintLayout that was passed to bind as rootView.
        return rootLayout;
    }

}
