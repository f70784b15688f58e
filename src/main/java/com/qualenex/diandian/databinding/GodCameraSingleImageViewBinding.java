/*
 * Holds direct references to the views of the god_camera_single_image_view layout, so callers need
 * not look them up again. inflate adds the layout into a given parent and hands that parent to
 * bind. bind finds each required child by id and builds the holder, or throws an exception naming
 * the first id it could not find. Each public method first calls PatchProxy and, when the result
 * reports isSupported, returns that result instead of running its own body.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.util.Objects;

public class GodCameraSingleImageViewBinding implements ViewBinding {
    /**
     * Root of the bound tree; when the binding is built by inflate, this is the parent passed in,
     * not a view created from the layout.
     */
    @NonNull
    public final View rootView;

    @NonNull
    public final MaterialCardView cardImage;

    @NonNull
    public final MaterialCardView cardImageStroke;

    @NonNull
    public final ImageView ivDeleteUser;

    @NonNull
    public final ImageView ivUserImage;

    public GodCameraSingleImageViewBinding(@NonNull View rootView, @NonNull MaterialCardView cardImage,
            @NonNull MaterialCardView cardImageStroke, @NonNull ImageView ivDeleteUser,
            @NonNull ImageView ivUserImage) {
        this.rootView = rootView;
        this.cardImage = cardImage;
        this.cardImageStroke = cardImageStroke;
        this.ivDeleteUser = ivDeleteUser;
        this.ivUserImage = ivUserImage;
    }

    @Override
    @NonNull
    public View getRoot() {
        // The proxy is consulted before anything else, so a supported result replaces the stored
        // root entirely.
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, GodCameraSingleImageViewBinding.class, 87766);
        if (proxy.isSupported) {
            return (View) proxy.result;
        }
        return rootView;
    }

    @NonNull
    public static GodCameraSingleImageViewBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        PatchProxyResult proxy = PatchProxy.proxy2Para(inflater, parent, null, GodCameraSingleImageViewBinding.class, 87769);
        if (proxy.isSupported) {
            return (GodCameraSingleImageViewBinding) proxy.result;
        }
        // Checked before inflating, so a null parent fails here with the message "parent". With a
        // non-null root, the two-argument inflate attaches the new views to parent, which is why
        // bind then searches parent.
        Objects.requireNonNull(parent, "parent");
        inflater.inflate(R.layout.god_camera_single_image_view, parent);
        return bind(parent);
    }

    @NonNull
    public static GodCameraSingleImageViewBinding bind(@NonNull View rootView) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(rootView, null, GodCameraSingleImageViewBinding.class, 87772);
        if (proxy.isSupported) {
            return (GodCameraSingleImageViewBinding) proxy.result;
        }
        int id;
        // Each lookup stores its id before searching, so breaking out of this block leaves id set
        // to the first missing view in the order cardImage, cardImageStroke, ivDeleteUser,
        // ivUserImage. Later ids are not searched.
        missingId: {
            id = R.id.cardImage;
            MaterialCardView cardImage = ViewBindings.findChildViewById(rootView, id);
            if (cardImage == null) {
                break missingId;
            }

            id = R.id.cardImageStroke;
            MaterialCardView cardImageStroke = ViewBindings.findChildViewById(rootView, id);
            if (cardImageStroke == null) {
                break missingId;
            }

            id = R.id.ivDeleteUser;
            ImageView ivDeleteUser = ViewBindings.findChildViewById(rootView, id);
            if (ivDeleteUser == null) {
                break missingId;
            }

            id = R.id.ivUserImage;
            ImageView ivUserImage = ViewBindings.findChildViewById(rootView, id);
            if (ivUserImage == null) {
                break missingId;
            }

            return new GodCameraSingleImageViewBinding(rootView, cardImage, cardImageStroke, ivDeleteUser, ivUserImage);
        }
        // Only reached when a lookup returned null; the numeric id is turned into its resource
        // name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
