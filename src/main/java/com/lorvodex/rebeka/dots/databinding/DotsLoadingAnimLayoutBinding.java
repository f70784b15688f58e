/*
 * Binds a loading-animation layout whose root is a FrameLayout holding an ImageView, a FrameLayout
 * container and two parallel sets of views, one suffixed New and one Old, each made of a
 * LinearLayout content row, a LottieAnimationView, a TextView and a suffix container with a
 * SimpleDraweeView icon and a TextView. Callers get an instance through inflate, which builds the
 * view tree and hands its root to bind; bind looks up all fourteen children by id and fails on the
 * first one absent. getRoot, inflate and bind each first consult PatchProxy and return its result
 * instead of running their body when it reports support.
 */
package com.lorvodex.rebeka.dots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lorvodex.rebeka.dots.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

/**
 * Instances only hold references to views already in an inflated tree; every field is final and
 * set once by the constructor.
 */
public class DotsLoadingAnimLayoutBinding implements ViewBinding {
    /**
     * The layout's top view, taken from the view passed to bind and cast to FrameLayout; getRoot
     * returns it.
     */
    @NonNull
    public final FrameLayout rootLayout;

    @NonNull
    public final ImageView blurBackground;

    @NonNull
    public final FrameLayout bubbleContainer;

    /**
     * flNewContent and flOldContent, like every other New/Old pair below, share a view type and
     * map to ids that differ only in the new/old part, for example fl_new_content and
     * fl_old_content.
     */
    @NonNull
    public final LinearLayout flNewContent;

    @NonNull
    public final LinearLayout flOldContent;

    @NonNull
    public final LottieAnimationView lottieNew;

    @NonNull
    public final LottieAnimationView lottieOld;

    @NonNull
    public final TextView textNew;

    @NonNull
    public final TextView textOld;

    @NonNull
    public final SimpleDraweeView toolSuffixIconNew;

    @NonNull
    public final SimpleDraweeView toolSuffixIconOld;

    @NonNull
    public final LinearLayout toolSuffixNewContainer;

    @NonNull
    public final LinearLayout toolSuffixOldContainer;

    @NonNull
    public final TextView toolSuffixTextNew;

    @NonNull
    public final TextView toolSuffixTextOld;

    /**
     * Stores the views as given without checking them; bind is the path that confirms each one was
     * found before calling this.
     */
    public DotsLoadingAnimLayoutBinding(@NonNull FrameLayout rootLayout,
                                         @NonNull ImageView blurBackground,
                                         @NonNull FrameLayout bubbleContainer,
                                         @NonNull LinearLayout flNewContent,
                                         @NonNull LinearLayout flOldContent,
                                         @NonNull LottieAnimationView lottieNew,
                                         @NonNull LottieAnimationView lottieOld,
                                         @NonNull TextView textNew,
                                         @NonNull TextView textOld,
                                         @NonNull SimpleDraweeView toolSuffixIconNew,
                                         @NonNull SimpleDraweeView toolSuffixIconOld,
                                         @NonNull LinearLayout toolSuffixNewContainer,
                                         @NonNull LinearLayout toolSuffixOldContainer,
                                         @NonNull TextView toolSuffixTextNew,
                                         @NonNull TextView toolSuffixTextOld) {
        this.rootLayout = rootLayout;
        this.blurBackground = blurBackground;
        this.bubbleContainer = bubbleContainer;
        this.flNewContent = flNewContent;
        this.flOldContent = flOldContent;
        this.lottieNew = lottieNew;
        this.lottieOld = lottieOld;
        this.textNew = textNew;
        this.textOld = textOld;
        this.toolSuffixIconNew = toolSuffixIconNew;
        this.toolSuffixIconOld = toolSuffixIconOld;
        this.toolSuffixNewContainer = toolSuffixNewContainer;
        this.toolSuffixOldContainer = toolSuffixOldContainer;
        this.toolSuffixTextNew = toolSuffixTextNew;
        this.toolSuffixTextOld = toolSuffixTextOld;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        // When PatchProxy reports the call as supported, its result replaces the stored root;
        // otherwise the field is returned.
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, DotsLoadingAnimLayoutBinding.class, 29641);
        if (proxy.isSupported) {
            return (FrameLayout) proxy.result;
        }
        return rootLayout;
    }

    @NonNull
    public static DotsLoadingAnimLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup parent, boolean attachToParent) {
        // The same PatchProxy check as in getRoot; a supported result is returned without
        // inflating anything.
        PatchProxyResult proxy = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
                DotsLoadingAnimLayoutBinding.class, 29644);
        if (proxy.isSupported) {
            return (DotsLoadingAnimLayoutBinding) proxy.result;
        }
        // Inflating with attachToRoot false makes the call return the layout's own top view rather
        // than parent, which bind needs to cast to FrameLayout; attaching is then done by hand.
        View root = inflater.inflate(R.layout.dots_loading_anim_layout, parent, false);
        // parent must be non-null when attachToParent is true, since addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DotsLoadingAnimLayoutBinding bind(@NonNull View rootView) {
        // A supported PatchProxy result skips all the lookups below.
        PatchProxyResult proxy = PatchProxy.proxy1Para(rootView, null, DotsLoadingAnimLayoutBinding.class, 29646);
        if (proxy.isSupported) {
            return (DotsLoadingAnimLayoutBinding) proxy.result;
        }
        // id holds the last looked-up view id, so a missing view can be reported by name
        int id;
        // Each lookup that returns null breaks out of this labeled block, skipping the constructor
        // call and falling through to the throw below with id still naming the view that was
        // missing.
        missingId:
        {
            id = R.id.blur_background;
            // ViewBindings.findChildViewById searches the descendants of rootView and yields null
            // when no view carries the id.
            ImageView blurBackground = ViewBindings.findChildViewById(rootView, id);
            if (blurBackground == null) {
                break missingId;
            }

            // Lookups run in a fixed order, so only the first missing id is reported: if
            // blur_background is found but bubble_container is not, id holds R.id.bubble_container
            // when the throw runs.
            id = R.id.bubble_container;
            FrameLayout bubbleContainer = ViewBindings.findChildViewById(rootView, id);
            if (bubbleContainer == null) {
                break missingId;
            }

            id = R.id.fl_new_content;
            LinearLayout flNewContent = ViewBindings.findChildViewById(rootView, id);
            if (flNewContent == null) {
                break missingId;
            }

            id = R.id.fl_old_content;
            LinearLayout flOldContent = ViewBindings.findChildViewById(rootView, id);
            if (flOldContent == null) {
                break missingId;
            }

            id = R.id.lottie_new;
            LottieAnimationView lottieNew = ViewBindings.findChildViewById(rootView, id);
            if (lottieNew == null) {
                break missingId;
            }

            id = R.id.lottie_old;
            LottieAnimationView lottieOld = ViewBindings.findChildViewById(rootView, id);
            if (lottieOld == null) {
                break missingId;
            }

            id = R.id.text_new;
            TextView textNew = ViewBindings.findChildViewById(rootView, id);
            if (textNew == null) {
                break missingId;
            }

            id = R.id.text_old;
            TextView textOld = ViewBindings.findChildViewById(rootView, id);
            if (textOld == null) {
                break missingId;
            }

            id = R.id.tool_suffix_icon_new;
            SimpleDraweeView toolSuffixIconNew = ViewBindings.findChildViewById(rootView, id);
            if (toolSuffixIconNew == null) {
                break missingId;
            }

            id = R.id.tool_suffix_icon_old;
            SimpleDraweeView toolSuffixIconOld = ViewBindings.findChildViewById(rootView, id);
            if (toolSuffixIconOld == null) {
                break missingId;
            }

            id = R.id.tool_suffix_new_container;
            LinearLayout toolSuffixNewContainer = ViewBindings.findChildViewById(rootView, id);
            if (toolSuffixNewContainer == null) {
                break missingId;
            }

            id = R.id.tool_suffix_old_container;
            LinearLayout toolSuffixOldContainer = ViewBindings.findChildViewById(rootView, id);
            if (toolSuffixOldContainer == null) {
                break missingId;
            }

            id = R.id.tool_suffix_text_new;
            TextView toolSuffixTextNew = ViewBindings.findChildViewById(rootView, id);
            if (toolSuffixTextNew == null) {
                break missingId;
            }

            id = R.id.tool_suffix_text_old;
            TextView toolSuffixTextOld = ViewBindings.findChildViewById(rootView, id);
            if (toolSuffixTextOld == null) {
                break missingId;
            }

            // Reached only when all fourteen lookups succeeded; the cast throws ClassCastException
            // if the layout's top view is not a FrameLayout.
            return new DotsLoadingAnimLayoutBinding((FrameLayout) rootView, blurBackground,
                    bubbleContainer, flNewContent, flOldContent, lottieNew, lottieOld, textNew,
                    textOld, toolSuffixIconNew, toolSuffixIconOld, toolSuffixNewContainer,
                    toolSuffixOldContainer, toolSuffixTextNew, toolSuffixTextOld);
        }
        // getResourceName yields the full package:type/entry name, so the message reads like
        // Missing required view with ID: package:id/bubble_container.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
