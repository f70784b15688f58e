/*
 * Holds direct references to the views of chat_rich_item_video_layout: three numbered
 * GlideImageView images with FrameLayout containers, plus three GlideImageView play views, under a
 * ConstraintLayout root. inflate creates the tree and passes its root to bind. bind finds nine
 * children by id in a fixed order and either builds the binding or throws a NullPointerException
 * naming the first missing id. Each public method consults PatchProxy first and returns its result
 * when isSupported is set.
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

import com.qualenex.common.view.GlideImageView;
import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ChatRichItemVideoLayoutBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootLayout;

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
     * play1 to play3 share the GlideImageView type of the images and come from giv_play1 to
     * giv_play3, which bind looks up last.
     */
    @NonNull
    public final GlideImageView play1;

    @NonNull
    public final GlideImageView play2;

    @NonNull
    public final GlideImageView play3;

    /**
     * Stores its arguments unchecked; bind calls it only after all nine lookups succeed.
     */
    public ChatRichItemVideoLayoutBinding(@NonNull ConstraintLayout rootLayout, @NonNull GlideImageView image1, @NonNull FrameLayout image1Container, @NonNull GlideImageView image2, @NonNull FrameLayout image2Container, @NonNull GlideImageView image3, @NonNull FrameLayout image3Container, @NonNull GlideImageView play1, @NonNull GlideImageView play2, @NonNull GlideImageView play3) {
        this.rootLayout = rootLayout;
        this.image1 = image1;
        this.image1Container = image1Container;
        this.image2 = image2;
        this.image2Container = image2Container;
        this.image3 = image3;
        this.image3Container = image3Container;
        this.play1 = play1;
        this.play2 = play2;
        this.play3 = play3;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // A PatchProxy result with isSupported set is returned cast to ConstraintLayout instead of
        // rootLayout.
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, ChatRichItemVideoLayoutBinding.class, 88362);
        if (proxyResult.isSupported) {
            return (ConstraintLayout) proxyResult.result;
        }
        return rootLayout;
    }

    /**
     * Inflates with parent and attachToRoot false, so the parent can supply layout params, then
     * adds the root by hand; attachToParent true needs a non-null parent for that addView call.
     */
    @NonNull
    public static ChatRichItemVideoLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        PatchProxyResult proxyResult = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
                ChatRichItemVideoLayoutBinding.class, 88365);
        if (proxyResult.isSupported) {
            return (ChatRichItemVideoLayoutBinding) proxyResult.result;
        }
        View root = inflater.inflate(R.layout.chat_rich_item_video_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Runs nine lookups in nested checks, image views and containers first and play views last; a
     * null result ends the chain.
     */
    @NonNull
    public static ChatRichItemVideoLayoutBinding bind(@NonNull View rootView) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, ChatRichItemVideoLayoutBinding.class, 88368);
        if (proxyResult.isSupported) {
            return (ChatRichItemVideoLayoutBinding) proxyResult.result;
        }
        // id tracks the lookup in progress, so when the chain stops it holds the first missing id;
        // with both giv_image3_container and giv_play1 absent, only giv_image3_container is
        // reported.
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
                                id = R.id.giv_play1;
                                GlideImageView play1 = (GlideImageView) ViewBindings.findChildViewById(rootView,
                                        R.id.giv_play1);
                                if (play1 != null) {
                                    id = R.id.giv_play2;
                                    GlideImageView play2 = (GlideImageView) ViewBindings.findChildViewById(rootView,
                                            R.id.giv_play2);
                                    if (play2 != null) {
                                        id = R.id.giv_play3;
                                        GlideImageView play3 = (GlideImageView) ViewBindings.findChildViewById(rootView,
                                                R.id.giv_play3);
                                        if (play3 != null) {
                                            // The root is cast to ConstraintLayout only after
                                            // every child is found; another root type throws
                                            // ClassCastException here.
                                            return new ChatRichItemVideoLayoutBinding((ConstraintLayout) rootView, image1, image1Container,
                                                    image2, image2Container, image3, image3Container, play1, play2, play3);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Only a null lookup reaches this point; getResourceName converts id to its
        // package:type/entry name for the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
