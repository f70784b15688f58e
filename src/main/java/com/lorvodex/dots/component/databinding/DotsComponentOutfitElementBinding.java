/*
 * Holds typed references to the twelve child views of a ConstraintLayout: an image view with a tag
 * view and a score view, and the containers and texts for loading, progress and failure states.
 * inflate builds the layout, adds it to a parent if asked, and passes it to bind. bind looks up
 * every child by ID in a fixed order and returns a binding only when all twelve are found. Each
 * public method first asks PatchProxy, and when that result is supported it is returned without
 * running the rest.
 */
package com.lorvodex.dots.component.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorvodex.dots.component.R;
import com.lorvodex.dots.component.element.widget.DotsImageScoreView;
import com.lorvodex.dots.component.element.widget.DotsImageTagView;
import com.lorvodex.dots.component.widget.blur.BlurLayout;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class DotsComponentOutfitElementBinding implements ViewBinding {
    /**
     * Bound from the child with ID dots_component_loading_failure_avatar, not an ID named avatar.
     */
    @NonNull
    public final ImageView avatar;
    @NonNull
    public final TextView imageFailure;
    @NonNull
    public final DotsImageTagView imageTag;
    @NonNull
    public final SimpleDraweeView imageView;
    @NonNull
    public final FrameLayout loadingContent;
    @NonNull
    public final FrameLayout loadingFailure;
    /**
     * Bound from the child with ID dots_component_loading_failure_text.
     */
    @NonNull
    public final TextView loadingFailureText;
    @NonNull
    public final FrameLayout loadingProgress;
    @NonNull
    public final BlurLayout loadingProgressBlur;
    @NonNull
    public final TextView loadingStatus;
    /**
     * Bound from the child with ID dots_component_outfit_image_slot.
     */
    @NonNull
    public final FrameLayout outfitImageSlot;
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final DotsImageScoreView scoreView;

    /**
     * Arguments arrive in bind's lookup order, not field order: the ImageView is avatar, the first
     * TextView is loadingFailureText, the second imageFailure and the third loadingStatus; the
     * FrameLayout after the first TextView is outfitImageSlot, and the next three go to
     * loadingContent, loadingFailure and loadingProgress.
     */
    public DotsComponentOutfitElementBinding(@NonNull ConstraintLayout constraintLayout, @NonNull ImageView imageView, @NonNull TextView textView, @NonNull FrameLayout frameLayout, @NonNull TextView textView2, @NonNull DotsImageTagView dotsImageTagView, @NonNull SimpleDraweeView simpleDraweeView, @NonNull FrameLayout frameLayout2, @NonNull FrameLayout frameLayout3, @NonNull FrameLayout frameLayout4, @NonNull BlurLayout blurLayout, @NonNull TextView textView3, @NonNull DotsImageScoreView dotsImageScoreView) {
        this.rootView = constraintLayout;
        this.avatar = imageView;
        this.loadingFailureText = textView;
        this.outfitImageSlot = frameLayout;
        this.imageFailure = textView2;
        this.imageTag = dotsImageTagView;
        this.imageView = simpleDraweeView;
        this.loadingContent = frameLayout2;
        this.loadingFailure = frameLayout3;
        this.loadingProgress = frameLayout4;
        this.loadingProgressBlur = blurLayout;
        this.loadingStatus = textView3;
        this.scoreView = dotsImageScoreView;
    }

    @NonNull
    public static DotsComponentOutfitElementBinding bind(@NonNull View view) {
        // When PatchProxy reports this call as supported, its result is returned and no child
        // lookup runs.
        PatchProxyResult result = PatchProxy.proxy1Para(view, null, DotsComponentOutfitElementBinding.class, 99982);
        if (result.isSupported) {
            return (DotsComponentOutfitElementBinding) result.result;
        }
        // Each nested step updates id before its lookup and only goes deeper on a non-null result,
        // so id always holds the ID of the first view that was not found; for example, if
        // image_tag is missing, the image_view and later lookups never run and image_tag is
        // reported.
        int id = R.id.dots_component_loading_failure_avatar;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, id);
        if (imageView != null) {
            id = R.id.dots_component_loading_failure_text;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
            if (textView != null) {
                id = R.id.dots_component_outfit_image_slot;
                FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, id);
                if (frameLayout != null) {
                    id = R.id.image_failure;
                    TextView textView2 = (TextView) ViewBindings.findChildViewById(view, id);
                    if (textView2 != null) {
                        id = R.id.image_tag;
                        DotsImageTagView dotsImageTagView = (DotsImageTagView) ViewBindings.findChildViewById(view, id);
                        if (dotsImageTagView != null) {
                            id = R.id.image_view;
                            SimpleDraweeView simpleDraweeView = (SimpleDraweeView) ViewBindings.findChildViewById(view, id);
                            if (simpleDraweeView != null) {
                                id = R.id.loading_content;
                                FrameLayout frameLayout2 = (FrameLayout) ViewBindings.findChildViewById(view, id);
                                if (frameLayout2 != null) {
                                    id = R.id.loading_failure;
                                    FrameLayout frameLayout3 = (FrameLayout) ViewBindings.findChildViewById(view, id);
                                    if (frameLayout3 != null) {
                                        id = R.id.loading_progress;
                                        FrameLayout frameLayout4 = (FrameLayout) ViewBindings.findChildViewById(view, id);
                                        if (frameLayout4 != null) {
                                            id = R.id.loading_progress_blur;
                                            BlurLayout blurLayout = (BlurLayout) ViewBindings.findChildViewById(view, id);
                                            if (blurLayout != null) {
                                                id = R.id.loading_status;
                                                TextView textView3 = (TextView) ViewBindings.findChildViewById(view, id);
                                                if (textView3 != null) {
                                                    id = R.id.score_view;
                                                    DotsImageScoreView dotsImageScoreView = (DotsImageScoreView) ViewBindings.findChildViewById(view, id);
                                                    if (dotsImageScoreView != null) {
                                                        // Reached only when all twelve lookups succeeded;
                                                        // the root itself is cast to ConstraintLayout, so a
                                                        // root of another type throws ClassCastException.
                                                        return new DotsComponentOutfitElementBinding((ConstraintLayout) view, imageView, textView, frameLayout, textView2, dotsImageTagView, simpleDraweeView, frameLayout2, frameLayout3, frameLayout4, blurLayout, textView3, dotsImageScoreView);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached from any failed lookup; only the first missing ID is named, even if later views
        // are missing too.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static DotsComponentOutfitElementBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        PatchProxyResult result = PatchProxy.proxy3Para(layoutInflater, viewGroup, new Boolean(attachToParent), null,
                DotsComponentOutfitElementBinding.class, 99981);
        if (result.isSupported) {
            return (DotsComponentOutfitElementBinding) result.result;
        }
        // The parent is passed only for layout params; the view is added by hand when
        // attachToParent is true, which throws NullPointerException if viewGroup is null.
        View inflate = layoutInflater.inflate(R.layout.dots_component_outfit_element, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public ConstraintLayout getRoot() {
        // A supported PatchProxy result replaces the stored root as the return value.
        PatchProxyResult result = PatchProxy.proxy0Para(this, DotsComponentOutfitElementBinding.class, 99979);
        if (result.isSupported) {
            return (ConstraintLayout) result.result;
        }
        return this.rootView;
    }
}
