/*
 * Binds an image item layout made of a download ImageButton, a GlideImageView and a download
 * ProgressBar, inflated directly into a parent the caller supplies. inflate rejects a null parent,
 * inflates R.layout.view_god_camera_image_item into it and binds the parent, so the parent is the
 * root. bind resolves the three children in order and throws, naming the first one absent. Each
 * static method and getRoot first defer to PatchProxy when it reports a supported substitute
 * result.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.common.view.GlideImageView;
import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ViewGodCameraImageItemBinding implements ViewBinding {
    @NonNull
    public final View rootView;

    @NonNull
    public final ImageButton downloadButton;

    @NonNull
    public final GlideImageView image;

    @NonNull
    public final ProgressBar downloadProgress;

    /**
     * Keeps the views as given, without checks; bind is what guarantees they are present.
     */
    public ViewGodCameraImageItemBinding(@NonNull View rootView,
                                         @NonNull ImageButton downloadButton,
                                         @NonNull GlideImageView image,
                                         @NonNull ProgressBar downloadProgress) {
        this.rootView = rootView;
        this.downloadButton = downloadButton;
        this.image = image;
        this.downloadProgress = downloadProgress;
    }

    @Override
    @NonNull
    public View getRoot() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, ViewGodCameraImageItemBinding.class, 88698);
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }
        return rootView;
    }

    @NonNull
    public static ViewGodCameraImageItemBinding inflate(@NonNull LayoutInflater inflater,
                                                        @NonNull ViewGroup parent) {
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(inflater, parent, null, ViewGodCameraImageItemBinding.class, 88699);
        if (proxyResult.isSupported) {
            return (ViewGodCameraImageItemBinding) proxyResult.result;
        }
        // A null parent is rejected up front, because the inflated views have no root of their own
        // to live in.
        if (parent == null) {
            throw new NullPointerException("parent");
        }

        // The views go straight into parent, and bind searches parent's children in order. These
        // ids must therefore be unique under parent for the newly inflated views to be the ones
        // found.
        inflater.inflate(R.layout.view_god_camera_image_item, parent);
        return ViewGodCameraImageItemBinding.bind(parent);
    }

    @NonNull
    public static ViewGodCameraImageItemBinding bind(@NonNull View rootView) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, ViewGodCameraImageItemBinding.class, 88700);
        if (proxyResult.isSupported) {
            return (ViewGodCameraImageItemBinding) proxyResult.result;
        }
      // Leaves the block with the id of the first missing child view.
        int id;
        missingId: {
            // If btn_download and pb_downloading are both absent, id still holds btn_download when
            // the block is left, so the message names it.
            id = R.id.btn_download;
            @NonNull ImageButton downloadButton = ViewBindings.findChildViewById(rootView, id);
            if (downloadButton == null) {
                break missingId;
            }

            id = R.id.iv_image;
            @NonNull GlideImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            id = R.id.pb_downloading;
            @NonNull ProgressBar downloadProgress = ViewBindings.findChildViewById(rootView, id);
            if (downloadProgress == null) {
                break missingId;
            }

            // There is no cast on the root, so any View passed to bind is accepted as rootView.
            return new ViewGodCameraImageItemBinding(rootView, downloadButton, image, downloadProgress);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
