/*
 * Holds typed references to the five child views of the item_add_panel_album_photo layout under
 * its ConstraintLayout root. inflate builds the view tree and passes its root to bind. bind finds
 * each child by id, throws on the first one that is absent, and otherwise hands all six views to
 * the constructor. Each public method first consults PatchProxy and returns that result instead
 * whenever it reports isSupported.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.common.view.GlideImageView;
import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ItemAddPanelAlbumPhotoBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final GlideImageView photoThumb;
    @NonNull
    public final ImageView placeholderIcon;
    /**
     * This field is a plain View, so callers get only View methods without a cast. It comes from
     * iv_select_badge, while selectBadgeLabel comes from tv_select_badge.
     */
    @NonNull
    public final View selectBadge;
    @NonNull
    public final TextView placeholderLabel;
    @NonNull
    public final TextView selectBadgeLabel;

    /**
     * Stores the views by position with no checks. placeholderLabel and selectBadgeLabel are both
     * TextView, so swapping those two arguments still compiles.
     */
    public ItemAddPanelAlbumPhotoBinding(@NonNull ConstraintLayout rootLayout, @NonNull GlideImageView photoThumb, @NonNull ImageView placeholderIcon, @NonNull View selectBadge, @NonNull TextView placeholderLabel, @NonNull TextView selectBadgeLabel) {
        this.rootLayout = rootLayout;
        this.photoThumb = photoThumb;
        this.placeholderIcon = placeholderIcon;
        this.selectBadge = selectBadge;
        this.placeholderLabel = placeholderLabel;
        this.selectBadgeLabel = selectBadgeLabel;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, ItemAddPanelAlbumPhotoBinding.class, 87818);
        if (result.isSupported) {
            return (ConstraintLayout) result.result;
        }
        return rootLayout;
    }

    @NonNull
    public static ItemAddPanelAlbumPhotoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        PatchProxyResult result = PatchProxy.proxy3Para(inflater, parent, Boolean.valueOf(attachToParent), null, ItemAddPanelAlbumPhotoBinding.class, 87820);
        if (result.isSupported) {
            return (ItemAddPanelAlbumPhotoBinding) result.result;
        }

        View root;
        // Passing parent with attachToRoot false lets the inflater build the root's layout params
        // without attaching, so the binding always wraps the layout root. A true attachToParent
        // then needs a non-null parent for addView.
        root = inflater.inflate(R.layout.item_add_panel_album_photo, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemAddPanelAlbumPhotoBinding bind(@NonNull View rootView) {
        PatchProxyResult result = PatchProxy.proxy1Para(rootView, null, ItemAddPanelAlbumPhotoBinding.class, 87821);
        if (result.isSupported) {
            return (ItemAddPanelAlbumPhotoBinding) result.result;
        }

        // Each lookup records its id first, so a missing child can be reported by name.
        int id;
        missingId: {
            // Lookups run in alphabetical order of id name. If iv_placeholder_icon and
            // tv_select_badge are both absent, the break comes at iv_placeholder_icon and only
            // that id is reported.
            id = R.id.iv_photo_thumb;
            GlideImageView photoThumb = ViewBindings.findChildViewById(rootView, id);
            if (photoThumb == null) {
                break missingId;
            }

            id = R.id.iv_placeholder_icon;
            ImageView placeholderIcon = ViewBindings.findChildViewById(rootView, id);
            if (placeholderIcon == null) {
                break missingId;
            }

            id = R.id.iv_select_badge;
            View selectBadge = ViewBindings.findChildViewById(rootView, id);
            if (selectBadge == null) {
                break missingId;
            }

            id = R.id.tv_placeholder_label;
            TextView placeholderLabel = ViewBindings.findChildViewById(rootView, id);
            if (placeholderLabel == null) {
                break missingId;
            }

            id = R.id.tv_select_badge;
            TextView selectBadgeLabel = ViewBindings.findChildViewById(rootView, id);
            if (selectBadgeLabel == null) {
                break missingId;
            }

            // Throws ClassCastException if rootView is not a ConstraintLayout, even after every
            // child was found.
            return new ItemAddPanelAlbumPhotoBinding((ConstraintLayout) rootView, photoThumb, placeholderIcon, selectBadge, placeholderLabel, selectBadgeLabel);
        }
        // id still holds the failing lookup here, and getResourceName gives it in
        // package:type/entry form.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
