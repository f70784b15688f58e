/*
 * Binds a FrameLayout root that wraps a single Lottie animation. The one-argument inflate
 * delegates to the three-argument form with no parent. That form inflates
 * R.layout.view_long_image_loading_dialog, adds it to parent if asked, and hands the root to bind,
 * which finds lottie_loading or throws naming it. Each static method and getRoot first let
 * PatchProxy supply a substitute result.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

/**
 * 长图生成中弹窗Loading实现
 */
public class ViewLongImageLoadingDialogBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    /**
     * Found by bind under the id lottie_loading, so it is never null in a binding made through
     * bind.
     */
    @NonNull
    public final LottieAnimationView loadingAnimation;

    /**
     * Stores both views unchecked; presence is checked only in bind.
     */
    public ViewLongImageLoadingDialogBinding(@NonNull FrameLayout rootView,
                                             @NonNull LottieAnimationView loadingAnimation) {
        this.rootView = rootView;
        this.loadingAnimation = loadingAnimation;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, ViewLongImageLoadingDialogBinding.class, 87982);
        if (proxyResult.isSupported) {
            return (FrameLayout) proxyResult.result;
        }

        return rootView;
    }

    @NonNull
    public static ViewLongImageLoadingDialogBinding inflate(@NonNull LayoutInflater inflater) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(inflater, null, ViewLongImageLoadingDialogBinding.class, 87984);
        if (proxyResult.isSupported) {
            return (ViewLongImageLoadingDialogBinding) proxyResult.result;
        }

        // With a null parent and false, the result is a root attached nowhere, which the caller
        // must place itself.
        return ViewLongImageLoadingDialogBinding.inflate(inflater, null, false);
    }

    @NonNull
    public static ViewLongImageLoadingDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        PatchProxyResult proxyResult = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null, ViewLongImageLoadingDialogBinding.class, 87985);
        if (proxyResult.isSupported) {
            return (ViewLongImageLoadingDialogBinding) proxyResult.result;
        }

        // attachToRoot is false so root is the layout's own top view, not parent. The later
        // addView requires a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.view_long_image_loading_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return ViewLongImageLoadingDialogBinding.bind(root);
    }

    @NonNull
    public static ViewLongImageLoadingDialogBinding bind(@NonNull View rootView) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, ViewLongImageLoadingDialogBinding.class, 87986);
        if (proxyResult.isSupported) {
            return (ViewLongImageLoadingDialogBinding) proxyResult.result;
        }

        // Leaves the block with the id of the first missing child view.
        int id;
        missingId: {
            id = R.id.lottie_loading;
            @NonNull LottieAnimationView loadingAnimation = ViewBindings.findChildViewById(rootView, id);
            if (loadingAnimation == null) {
                break missingId;
            }
            // The root is cast only after the animation view is found, so a root that is not a
            // FrameLayout throws ClassCastException here.
            return new ViewLongImageLoadingDialogBinding((FrameLayout) rootView, loadingAnimation);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
