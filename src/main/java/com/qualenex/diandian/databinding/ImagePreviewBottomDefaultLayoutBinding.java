/*
 * Holds typed references to a bottom bar whose root is a ConstraintLayout, with download, edit,
 * share and source icons, a label row and an author title. bind casts the given root, then finds
 * the six children by id in a set order. The first one not found stops the search and is reported
 * by name in a NullPointerException. getRoot and bind each return PatchProxy's result instead of
 * their own whenever that result reports isSupported.
 */
package com.qualenex.diandian.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.common.view.GlideImageView;
import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ImagePreviewBottomDefaultLayoutBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * The same object as rootView, since bind takes both from the one root.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final GlideImageView downloadIcon;

    @NonNull
    public final GlideImageView editIcon;

    @NonNull
    public final GlideImageView shareIcon;

    @NonNull
    public final GlideImageView sourceIcon;

    @NonNull
    public final LinearLayout labelLayout;

    @NonNull
    public final TextView authorTitle;

    public ImagePreviewBottomDefaultLayoutBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout rootLayout, @NonNull GlideImageView downloadIcon,
            @NonNull GlideImageView editIcon, @NonNull GlideImageView shareIcon,
            @NonNull GlideImageView sourceIcon, @NonNull LinearLayout labelLayout,
            @NonNull TextView authorTitle) {
        this.rootView = rootView;
        this.rootLayout = rootLayout;
        this.downloadIcon = downloadIcon;
        this.editIcon = editIcon;
        this.shareIcon = shareIcon;
        this.sourceIcon = sourceIcon;
        this.labelLayout = labelLayout;
        this.authorTitle = authorTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, ImagePreviewBottomDefaultLayoutBinding.class, 88728);
        if (proxy.isSupported) {
            return (ConstraintLayout) proxy.result;
        }
        return rootView;
    }

    @NonNull
    public static ImagePreviewBottomDefaultLayoutBinding bind(@NonNull View rootView) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(rootView, null, ImagePreviewBottomDefaultLayoutBinding.class, 88731);
        if (proxy.isSupported) {
            return (ImagePreviewBottomDefaultLayoutBinding) proxy.result;
        }
        int id;
        missingId: {
            // The cast runs before any lookup, so a root that is not a ConstraintLayout throws a
            // ClassCastException even when every child id is present.
            ConstraintLayout rootLayout = (ConstraintLayout) rootView;

            // id is written before each search, so leaving the block by break keeps the id of the
            // view just found missing. For example, a missing icon_share leaves id at
            // R.id.icon_share, and icon_source is never looked up.
            id = R.id.icon_download;
            GlideImageView downloadIcon = ViewBindings.findChildViewById(rootView, id);
            if (downloadIcon == null) {
                break missingId;
            }

            id = R.id.icon_edit;
            GlideImageView editIcon = ViewBindings.findChildViewById(rootView, id);
            if (editIcon == null) {
                break missingId;
            }

            id = R.id.icon_share;
            GlideImageView shareIcon = ViewBindings.findChildViewById(rootView, id);
            if (shareIcon == null) {
                break missingId;
            }

            id = R.id.icon_source;
            GlideImageView sourceIcon = ViewBindings.findChildViewById(rootView, id);
            if (sourceIcon == null) {
                break missingId;
            }

            id = R.id.label_layout;
            LinearLayout labelLayout = ViewBindings.findChildViewById(rootView, id);
            if (labelLayout == null) {
                break missingId;
            }

            id = R.id.tv_author_title;
            TextView authorTitle = ViewBindings.findChildViewById(rootView, id);
            if (authorTitle == null) {
                break missingId;
            }

            // Reached only when all six lookups succeeded; rootView and rootLayout receive the
            // same ConstraintLayout.
            return new ImagePreviewBottomDefaultLayoutBinding((ConstraintLayout) rootView,
                    rootLayout, downloadIcon, editIcon, shareIcon, sourceIcon, labelLayout,
                    authorTitle);
        }
        // Turns the failing numeric id into its resource name, so the exception says which view
        // the layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
