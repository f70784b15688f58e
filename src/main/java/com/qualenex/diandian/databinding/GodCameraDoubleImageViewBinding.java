/*
 * Binds a two-slot image view with one template slot and one user slot. Each slot has a
 * MaterialCardView, an ImageView for its picture, a delete ImageView, and a LinearLayout
 * placeholder. inflate adds the layout's views directly into the given parent and then binds that
 * parent, so the parent becomes the binding's root. bind looks up all eight children in a fixed
 * order and throws for the first one that is absent. Each static method and getRoot return a
 * PatchProxy result in place of their body whenever it reports isSupported.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.util.Objects;

public class GodCameraDoubleImageViewBinding implements ViewBinding {
    @NonNull
    public final View rootView;
    @NonNull
    public final MaterialCardView templateCard;
    @NonNull
    public final MaterialCardView userCard;
    @NonNull
    public final ImageView deleteTemplateButton;
    @NonNull
    public final ImageView deleteUserButton;
    @NonNull
    public final ImageView templateImage;
    @NonNull
    public final ImageView userImage;
    @NonNull
    public final LinearLayout templatePlaceholder;
    @NonNull
    public final LinearLayout userPlaceholder;

    public GodCameraDoubleImageViewBinding(
            @NonNull View rootView,
            @NonNull MaterialCardView templateCard,
            @NonNull MaterialCardView userCard,
            @NonNull ImageView deleteTemplateButton,
            @NonNull ImageView deleteUserButton,
            @NonNull ImageView templateImage,
            @NonNull ImageView userImage,
            @NonNull LinearLayout templatePlaceholder,
            @NonNull LinearLayout userPlaceholder
    ) {
        this.rootView = rootView;
        this.templateCard = templateCard;
        this.userCard = userCard;
        this.deleteTemplateButton = deleteTemplateButton;
        this.deleteUserButton = deleteUserButton;
        this.templateImage = templateImage;
        this.userImage = userImage;
        this.templatePlaceholder = templatePlaceholder;
        this.userPlaceholder = userPlaceholder;
    }

    @NonNull
    public static GodCameraDoubleImageViewBinding bind(@NonNull View rootView) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, GodCameraDoubleImageViewBinding.class, 87214);
        if (proxyResult.isSupported) {
            return (GodCameraDoubleImageViewBinding) proxyResult.result;
        }
        // The lookups go card, card, delete, delete, image, image, placeholder, placeholder,
        // alternating template and user. If ivDeleteUser is absent, id is left at
        // R.id.ivDeleteUser and the error names it, while both image views and both placeholders
        // are never searched.
        int id;
        id = R.id.cardTemplate;
        MaterialCardView template = ViewBindings.findChildViewById(rootView, id);
        if (template != null) {
            id = R.id.cardUser;
            MaterialCardView user = ViewBindings.findChildViewById(rootView, id);
            if (user != null) {
                id = R.id.ivDeleteTemplate;
                ImageView deleteTemplate = ViewBindings.findChildViewById(rootView, id);
                if (deleteTemplate != null) {
                    id = R.id.ivDeleteUser;
                    ImageView deleteUser = ViewBindings.findChildViewById(rootView, id);
                    if (deleteUser != null) {
                        id = R.id.ivTemplateImage;
                        ImageView templateImg = ViewBindings.findChildViewById(rootView, id);
                        if (templateImg != null) {
                            id = R.id.ivUserImage;
                            ImageView userImg = ViewBindings.findChildViewById(rootView, id);
                            if (userImg != null) {
                                id = R.id.llTemplatePlaceholder;
                                LinearLayout templateEmpty = ViewBindings.findChildViewById(rootView, id);
                                if (templateEmpty != null) {
                                    id = R.id.llUserPlaceholder;
                                    LinearLayout userEmpty = ViewBindings.findChildViewById(rootView, id);
                                    if (userEmpty != null) {
                                        // No cast is applied to rootView here, so any view that
                                        // contains all eight IDs can be bound.
                                        return new GodCameraDoubleImageViewBinding(rootView, template, user, deleteTemplate, deleteUser,
                                                templateImg, userImg, templateEmpty, userEmpty);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached only after a null lookup; the resource name of the last ID tried becomes the
        // text of the NullPointerException.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static GodCameraDoubleImageViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(inflater, parent, null, GodCameraDoubleImageViewBinding.class,
                87213);
        if (proxyResult.isSupported) {
            return (GodCameraDoubleImageViewBinding) proxyResult.result;
        }
        // parent is required, and a null parent fails here with the message "parent" before any
        // inflation starts.
        Objects.requireNonNull(parent, "parent");
        // The two-argument inflate attaches the inflated views to parent, so the views are added
        // to parent and the call's return value is not needed.
        inflater.inflate(R.layout.god_camera_double_image_view, parent);
        // Binding parent rather than a new child works because the inflated views now sit inside
        // parent, where findChildViewById searches.
        return bind(parent);
    }

    @Override
    @NonNull
    public View getRoot() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, GodCameraDoubleImageViewBinding.class, 87212);
        return proxyResult.isSupported ? (View) proxyResult.result : rootView;
    }
}
