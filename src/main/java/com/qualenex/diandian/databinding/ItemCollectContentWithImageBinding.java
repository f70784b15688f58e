/*
 * Gives typed access to the views of R.layout.item_collect_content_with_image: a
 * RoundConstraintLayout root with a breathing placeholder image, a thumbnail and two text views.
 * inflate builds the layout unattached, adds it when asked and passes it to bind. bind checks the
 * placeholder, casts the root, then checks the remaining three children, throwing with the first
 * missing id. getRoot, inflate and bind return a supported PatchProxy result in place of their
 * normal body.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.common.view.GlideImageView;
import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ItemCollectContentWithImageBinding implements ViewBinding {
    @NonNull
    public final com.lorvodex.ui.roudview.RoundConstraintLayout rootView;

    /**
     * Looked up by id under the root and required; bind fails if it is absent.
     */
    @NonNull
    public final ImageView breathingPlaceholder;

    @NonNull
    public final com.lorvodex.ui.roudview.RoundConstraintLayout rootLayout;

    @NonNull
    public final GlideImageView ivThumbnail;

    @NonNull
    public final TextView tvCollectSummary;

    @NonNull
    public final TextView tvCollectTitle;

    /**
     * The root comes first and third in this parameter list; bind passes the same object in both
     * places.
     */
    public ItemCollectContentWithImageBinding(@NonNull com.lorvodex.ui.roudview.RoundConstraintLayout rootView,
            @NonNull ImageView breathingPlaceholder,
            @NonNull com.lorvodex.ui.roudview.RoundConstraintLayout rootLayout,
            @NonNull GlideImageView ivThumbnail, @NonNull TextView tvCollectSummary,
            @NonNull TextView tvCollectTitle) {
        this.rootView = rootView;
        this.breathingPlaceholder = breathingPlaceholder;
        this.rootLayout = rootLayout;
        this.ivThumbnail = ivThumbnail;
        this.tvCollectSummary = tvCollectSummary;
        this.tvCollectTitle = tvCollectTitle;
    }

    @Override
    @NonNull
    public com.lorvodex.ui.roudview.RoundConstraintLayout getRoot() {
        // A supported proxy result is cast to RoundConstraintLayout and returned in place of the
        // field.
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, ItemCollectContentWithImageBinding.class, 87229);
        if(proxyResult.isSupported){
            return (com.lorvodex.ui.roudview.RoundConstraintLayout) proxyResult.result;
        }
        return rootView;
    }

    @NonNull
    public static ItemCollectContentWithImageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        PatchProxyResult proxyResult = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null, ItemCollectContentWithImageBinding.class, 87233);
        if(proxyResult.isSupported){
            return (ItemCollectContentWithImageBinding) proxyResult.result;
        }
        // The parent provides layout params only. Attaching is done by the addView below, which
        // needs a non-null parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.item_collect_content_with_image, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemCollectContentWithImageBinding bind(@NonNull View rootView) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, ItemCollectContentWithImageBinding.class, 87234);
        if(proxyResult.isSupported){
            return (ItemCollectContentWithImageBinding) proxyResult.result;
        }
        // id holds the view being looked up so a missing one can be named in the exception.
        int id;
        // Failures break out with id naming the missing view. For example, with
        // breathing_placeholder and iv_thumbnail present but tv_collect_summary missing, the title
        // lookup is skipped and the exception names tv_collect_summary.
        missingId: {
            id = R.id.breathing_placeholder;
            ImageView breathingPlaceholder = ViewBindings.findChildViewById(rootView, id);
            if (breathingPlaceholder == null) {
                break missingId;
            }

            // The cast sits after the first lookup. A missing breathing_placeholder is therefore
            // reported as a NullPointerException; if the placeholder is present, a root of the
            // wrong type throws ClassCastException before iv_thumbnail is searched.
            com.lorvodex.ui.roudview.RoundConstraintLayout rootLayout = (com.lorvodex.ui.roudview.RoundConstraintLayout) rootView;

            id = R.id.iv_thumbnail;
            GlideImageView ivThumbnail = ViewBindings.findChildViewById(rootView, id);
            if (ivThumbnail == null) {
                break missingId;
            }

            id = R.id.tv_collect_summary;
            TextView tvCollectSummary = ViewBindings.findChildViewById(rootView, id);
            if (tvCollectSummary == null) {
                break missingId;
            }

            id = R.id.tv_collect_title;
            TextView tvCollectTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvCollectTitle == null) {
                break missingId;
            }

            // Only reached when all four children were found. The root goes in as both rootView
            // and rootLayout.
            return new ItemCollectContentWithImageBinding(rootLayout, breathingPlaceholder, rootLayout, ivThumbnail, tvCollectSummary, tvCollectTitle);
        }
        // Reached only through a break, so id names the first child not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
