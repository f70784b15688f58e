/*
 * Binds the chat_ask_text_layout view tree, whose root is a FrameLayout, to typed fields such as
 * the ask text view, its selection layout and a Lottie loading animation. inflate builds the tree,
 * optionally adds it to a parent, and delegates to bind, which looks up eight required children in
 * a fixed order. bind uses a labeled block with break statements instead of nesting, so the first
 * missing view ends the search and reaches the single throw. Each method first defers to
 * PatchProxy and returns its result when isSupported is set.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.qualenex.common.view.GlideImageView;
import com.qualenex.common.view.LineHeightTextView;
import com.qualenex.diandian.R;
import com.lorvodex.redview.textview.selection.TextSelectionLayout;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.ui.roudview.RoundConstraintLayout;

public class ChatAskTextLayoutBinding implements ViewBinding {
    /**
     * The same object as root: bind passes the cast FrameLayout into both slots, and getRoot
     * returns this field.
     */
    public final FrameLayout rootLayout;
    public final FrameLayout root;
    public final GlideImageView angle;
    public final LineHeightTextView askText;
    public final RoundConstraintLayout roundTextLayout;
    public final GlideImageView select;
    public final LottieAnimationView loadingAnimation;
    public final ImageView stateIcon;
    public final TextSelectionLayout textSelectionLayout;
    public final ConstraintLayout textContainer;

    /**
     * Parameter order differs from field order (textContainer comes second), so the positional
     * call in bind must match this signature exactly.
     */
    public ChatAskTextLayoutBinding(FrameLayout rootLayout,
            ConstraintLayout textContainer,
            FrameLayout root,
            GlideImageView angle,
            GlideImageView select,
            ImageView stateIcon,
            LottieAnimationView loadingAnimation,
            RoundConstraintLayout roundTextLayout,
            TextSelectionLayout textSelectionLayout,
            LineHeightTextView askText) {
        this.rootLayout = rootLayout;
        this.root = root;
        this.textContainer = textContainer;
        this.angle = angle;
        this.select = select;
        this.stateIcon = stateIcon;
        this.loadingAnimation = loadingAnimation;
        this.roundTextLayout = roundTextLayout;
        this.textSelectionLayout = textSelectionLayout;
        this.askText = askText;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        // A supported proxy result is cast to FrameLayout and returned instead of rootLayout.
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, ChatAskTextLayoutBinding.class, 88446);
        if (proxyResult.isSupported) {
            return (FrameLayout) proxyResult.result;
        }
        return rootLayout;
    }

    @NonNull
    public static ChatAskTextLayoutBinding inflate(@NonNull LayoutInflater layoutInflater,
            @Nullable ViewGroup viewGroup, boolean attachToParent) {
        PatchProxyResult proxyResult = PatchProxy.proxy3Para(layoutInflater, viewGroup, new Boolean(attachToParent), null, ChatAskTextLayoutBinding.class, 88450);
        if (proxyResult.isSupported) {
            return (ChatAskTextLayoutBinding) proxyResult.result;
        }

        // Inflating against viewGroup without attaching gives the root layout parameters from the
        // parent; attachToParent alone decides whether addView follows.
        View rootView = layoutInflater.inflate(R.layout.chat_ask_text_layout, viewGroup, false);
        // viewGroup must be non-null whenever attachToParent is true, since addView is called on
        // it directly.
        if (attachToParent) {
            viewGroup.addView(rootView);
        }

        return bind(rootView);
    }

    @NonNull
    public static ChatAskTextLayoutBinding bind(@NonNull View rootView) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, ChatAskTextLayoutBinding.class, 88452);
        if (proxyResult.isSupported) {
            return (ChatAskTextLayoutBinding) proxyResult.result;
        }

        // Each break leaves the labeled block with id still set to the ID that failed, so the
        // throw names exactly that view. For example, a missing loading_animation produces a
        // message ending in id/loading_animation.
        int id;
        missingId: {
            id = R.id.cl_text_layout;
            ConstraintLayout clTextLayout = ViewBindings.findChildViewById(rootView, id);
            // This check runs before the cast below, so a missing cl_text_layout is reported even
            // if the root has the wrong type.
            if (clTextLayout == null) break missingId;

            // A root that is not a FrameLayout fails here with ClassCastException, before any
            // later lookup runs.
            FrameLayout frameLayout = (FrameLayout) rootView;

            id = R.id.giv_angle;
            GlideImageView givAngle = ViewBindings.findChildViewById(rootView, id);
            if (givAngle == null) break missingId;

            id = R.id.giv_select;
            GlideImageView givSelect = ViewBindings.findChildViewById(rootView, id);
            if (givSelect == null) break missingId;

            id = R.id.iv_state;
            ImageView ivState = ViewBindings.findChildViewById(rootView, id);
            if (ivState == null) break missingId;

            id = R.id.loading_animation;
            LottieAnimationView loadingAnimation = ViewBindings.findChildViewById(rootView, id);
            if (loadingAnimation == null) break missingId;

            id = R.id.rcl_text;
            RoundConstraintLayout rclText = ViewBindings.findChildViewById(rootView, id);
            if (rclText == null) break missingId;

            id = R.id.text_selection_layout;
            TextSelectionLayout textSelectionLayout = ViewBindings.findChildViewById(rootView, id);
            if (textSelectionLayout == null) break missingId;

            id = R.id.tv_ask_text;
            LineHeightTextView tvAskText = ViewBindings.findChildViewById(rootView, id);
            // The last lookup inverts the test: success returns, while failure falls through to
            // the end of the block with id still at R.id.tv_ask_text.
            if (tvAskText != null) {
                return new ChatAskTextLayoutBinding(frameLayout, clTextLayout, frameLayout, givAngle, givSelect, ivState, loadingAnimation, rclText, textSelectionLayout, tvAskText);
            }

        }
        // Reached only after a break or a failed final lookup; the message carries the resource
        // name of the ID that was missing.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
