/*
 * Binds a bottom bar holding delete, download, edit and share image buttons under a LinearLayout
 * root. bind casts the root, then finds the four buttons by id in order. It returns a binding once
 * all are found, or throws a NullPointerException naming the first missing id. getRoot and bind
 * both try PatchProxy first and return its result when isSupported is true.
 */
package com.qualenex.diandian.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ImagePreviewBottomMyCreationLayoutBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    /**
     * Alias of rootView; both come from the one root passed to bind.
     */
    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final ImageView deleteButton;

    @NonNull
    public final ImageView downloadButton;

    @NonNull
    public final ImageView editButton;

    @NonNull
    public final ImageView shareButton;

    public ImagePreviewBottomMyCreationLayoutBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout rootLayout, @NonNull ImageView deleteButton,
            @NonNull ImageView downloadButton, @NonNull ImageView editButton,
            @NonNull ImageView shareButton) {
        this.rootView = rootView;
        this.rootLayout = rootLayout;
        this.deleteButton = deleteButton;
        this.downloadButton = downloadButton;
        this.editButton = editButton;
        this.shareButton = shareButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, ImagePreviewBottomMyCreationLayoutBinding.class, 87142);
        if (proxy.isSupported) {
            return (LinearLayout) proxy.result;
        }
        return rootView;
    }

    @NonNull
    public static ImagePreviewBottomMyCreationLayoutBinding bind(@NonNull View rootView) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(rootView, null, ImagePreviewBottomMyCreationLayoutBinding.class, 87148);
        if (proxy.isSupported) {
            return (ImagePreviewBottomMyCreationLayoutBinding) proxy.result;
        }
        int id;
        missingId: {
            // The cast precedes the lookups, so a non-LinearLayout root raises a
            // ClassCastException before any id is checked.
            LinearLayout rootLayout = (LinearLayout) rootView;

            // id is set ahead of each search. If btn_delete is absent, the break keeps id at
            // R.id.btn_delete and none of the other three buttons is searched.
            id = R.id.btn_delete;
            ImageView deleteButton = ViewBindings.findChildViewById(rootView, id);
            if (deleteButton == null) {
                break missingId;
            }

            id = R.id.btn_download_my_creation;
            ImageView downloadButton = ViewBindings.findChildViewById(rootView, id);
            if (downloadButton == null) {
                break missingId;
            }

            id = R.id.btn_edit_my_creation;
            ImageView editButton = ViewBindings.findChildViewById(rootView, id);
            if (editButton == null) {
                break missingId;
            }

            id = R.id.btn_share_my_creation;
            ImageView shareButton = ViewBindings.findChildViewById(rootView, id);
            if (shareButton == null) {
                break missingId;
            }

            // Only reached with all four buttons found; the same LinearLayout fills rootView and
            // rootLayout.
            return new ImagePreviewBottomMyCreationLayoutBinding((LinearLayout) rootView,
                    rootLayout, deleteButton, downloadButton, editButton, shareButton);
        }
        // Turns the leftover id into its resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
