/*
 * Holds direct references to the views of the chat_rich_item_image_layout resource: three numbered
 * GlideImageView images, each with a FrameLayout container and a ShadowLayout, under a
 * ConstraintLayout root. inflate builds the view tree from the resource, optionally adds it to a
 * parent, and passes the root to bind. bind finds nine child views by id and either builds the
 * binding or throws. Each public method first calls PatchProxy and, when the result reports
 * isSupported, returns that result in place of its own work.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lihang.ShadowLayout;
import com.qualenex.common.view.GlideImageView;
import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ChatRichItemImageLayoutBinding implements ViewBinding {

    /**
     * Root of the inflated tree; bind fills it by casting the rootView it receives, and getRoot
     * returns it.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * The numbered fields come in sets: image1, image1Container and shadowLayout1 are looked up
     * from giv_image1, giv_image1_container and shadowLayout1, and likewise for 2 and 3.
     */
    @NonNull
    public final GlideImageView image1;

    @NonNull
    public final FrameLayout image1Container;

    @NonNull
    public final GlideImageView image2;

    @NonNull
    public final FrameLayout image2Container;

    @NonNull
    public final GlideImageView image3;

    @NonNull
    public final FrameLayout image3Container;

    /**
     * The shadow layouts are looked up after all six image and container views, so a missing
     * shadow id is reported only when those six exist.
     */
    @NonNull
    public final ShadowLayout shadowLayout1;

    @NonNull
    public final ShadowLayout shadowLayout2;

    @NonNull
    public final ShadowLayout shadowLayout3;

    /**
     * Assigns its arguments without checking them; bind calls it only after every lookup
     * succeeded.
     */
    public ChatRichItemImageLayoutBinding(@NonNull ConstraintLayout rootLayout, @NonNull GlideImageView image1, @NonNull FrameLayout image1Container, @NonNull GlideImageView image2, @NonNull FrameLayout image2Container, @NonNull GlideImageView image3, @NonNull FrameLayout image3Container, @NonNull ShadowLayout shadowLayout1, @NonNull ShadowLayout shadowLayout2, @NonNull ShadowLayout shadowLayout3) {
        this.rootLayout = rootLayout;
        this.image1 = image1;
        this.image1Container = image1Container;
        this.image2 = image2;
        this.image2Container = image2Container;
        this.image3 = image3;
        this.image3Container = image3Container;
        this.shadowLayout1 = shadowLayout1;
        this.shadowLayout2 = shadowLayout2;
        this.shadowLayout3 = shadowLayout3;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // When PatchProxy reports isSupported, its result is returned cast to ConstraintLayout and
        // rootLayout is not read.
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, ChatRichItemImageLayoutBinding.class, 88018);
        if (proxyResult.isSupported) {
            return (ConstraintLayout) proxyResult.result;
        }
        return rootLayout;
    }

    /**
     * Inflating with parent but attachToRoot false lets the inflater build layout params from the
     * parent while leaving the root detached; attaching is then done by hand, so attachToParent
     * true needs a non-null parent.
     */
    @NonNull
    public static ChatRichItemImageLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        PatchProxyResult proxyResult = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
                ChatRichItemImageLayoutBinding.class, 88020);
        if (proxyResult.isSupported) {
            return (ChatRichItemImageLayoutBinding) proxyResult.result;
        }
        View root = inflater.inflate(R.layout.chat_rich_item_image_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks the views up one by one in nested checks; the first null result ends the chain and the
     * remaining lookups are skipped.
     */
    @NonNull
    public static ChatRichItemImageLayoutBinding bind(@NonNull View rootView) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, ChatRichItemImageLayoutBinding.class, 88021);
        if (proxyResult.isSupported) {
            return (ChatRichItemImageLayoutBinding) proxyResult.result;
        }
        // id is updated before each lookup so that, after a failure, it names the first view not
        // found; if giv_image2 and shadowLayout3 are both missing, the chain stops at giv_image2
        // and only that id is reported.
        int id = R.id.giv_image1;
        GlideImageView image1 = (GlideImageView) ViewBindings.findChildViewById(rootView, R.id.giv_image1);
        if (image1 != null) {
            id = R.id.giv_image1_container;
            FrameLayout image1Container = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.giv_image1_container);
            if (image1Container != null) {
                id = R.id.giv_image2;
                GlideImageView image2 = (GlideImageView) ViewBindings.findChildViewById(rootView, R.id.giv_image2);
                if (image2 != null) {
                    id = R.id.giv_image2_container;
                    FrameLayout image2Container = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.giv_image2_container);
                    if (image2Container != null) {
                        id = R.id.giv_image3;
                        GlideImageView image3 = (GlideImageView) ViewBindings.findChildViewById(rootView, R.id.giv_image3);
                        if (image3 != null) {
                            id = R.id.giv_image3_container;
                            FrameLayout image3Container = (FrameLayout) ViewBindings.findChildViewById(rootView,
                                    R.id.giv_image3_container);
                            if (image3Container != null) {
                                id = R.id.shadowLayout1;
                                ShadowLayout shadowLayout1 = (ShadowLayout) ViewBindings.findChildViewById(rootView,
                                        R.id.shadowLayout1);
                                if (shadowLayout1 != null) {
                                    id = R.id.shadowLayout2;
                                    ShadowLayout shadowLayout2 = (ShadowLayout) ViewBindings.findChildViewById(rootView,
                                            R.id.shadowLayout2);
                                    if (shadowLayout2 != null) {
                                        id = R.id.shadowLayout3;
                                        ShadowLayout shadowLayout3 = (ShadowLayout) ViewBindings.findChildViewById(rootView,
                                                R.id.shadowLayout3);
                                        if (shadowLayout3 != null) {
                                            // The root is cast only once all nine views are found;
                                            // a root that is not a ConstraintLayout throws
                                            // ClassCastException here instead of the missing-view
                                            // error.
                                            return new ChatRichItemImageLayoutBinding((ConstraintLayout) rootView, image1, image1Container,
                                                    image2, image2Container, image3, image3Container, shadowLayout1, shadowLayout2,
                                                    shadowLayout3);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the int id into its
        // package:type/entry name, so the message shows a resource name rather than a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
