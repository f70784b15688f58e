/*
 * Binds the views of detail_loading_layout: a FrameLayout root with a card container, a content
 * FrameLayout, two DetailLoadingContentLayerView instances and a fallback RelativeLayout alongside
 * its own Lottie view. inflate creates the layout and hands it to bind. bind must resolve all six
 * children by id before it constructs the binding, and it throws naming the first id it cannot
 * find. Each method first returns PatchProxy's result whenever that result reports isSupported.
 */
package com.qualenex.loading.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.qualenex.loading.DetailLoadingContentLayerView;
import com.qualenex.loading.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class DetailLoadingLayoutBinding implements ViewBinding {
    @NonNull
    public final FrameLayout cardContainer;
    @NonNull
    public final FrameLayout contentLayout;
    /**
     * contentNew and contentOld share a type and are told apart only by the ids detail_content_new
     * and detail_content_old used in bind.
     */
    @NonNull
    public final DetailLoadingContentLayerView contentNew;
    @NonNull
    public final DetailLoadingContentLayerView contentOld;
    @NonNull
    public final LottieAnimationView fallbackLottie;
    @NonNull
    public final RelativeLayout loadingFallback;
    @NonNull
    public final FrameLayout root;

    /**
     * Three parameters are FrameLayouts and two are DetailLoadingContentLayerViews, so a swapped
     * argument compiles silently; bind supplies them in this positional order.
     */
    public DetailLoadingLayoutBinding(@NonNull FrameLayout root, @NonNull FrameLayout cardContainer, @NonNull FrameLayout contentLayout, @NonNull DetailLoadingContentLayerView contentNew, @NonNull DetailLoadingContentLayerView contentOld, @NonNull LottieAnimationView fallbackLottie, @NonNull RelativeLayout loadingFallback) {
        this.root = root;
        this.cardContainer = cardContainer;
        this.contentLayout = contentLayout;
        this.contentNew = contentNew;
        this.contentOld = contentOld;
        this.fallbackLottie = fallbackLottie;
        this.loadingFallback = loadingFallback;
    }

    @Override
    // androidx.viewbinding.ViewBinding
    @NonNull
    public FrameLayout getRoot() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, DetailLoadingLayoutBinding.class, 6842);
        if (result.isSupported) {
            return (FrameLayout) result.result;
        }
        return this.root;
    }

    @NonNull
    public static DetailLoadingLayoutBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // The boolean is boxed for proxy3Para, and null takes the place of an instance because
        // inflate is static.
        PatchProxyResult result = PatchProxy.proxy3Para(layoutInflater, viewGroup, new Boolean(attachToParent), null, DetailLoadingLayoutBinding.class, 6847);
        if (result.isSupported) {
            return (DetailLoadingLayoutBinding) result.result;
        }
        // The parent is passed only to resolve layout params; when attachToParent is true, addView
        // requires viewGroup to be non-null.
        View inflate = layoutInflater.inflate(R.layout.detail_loading_layout, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static DetailLoadingLayoutBinding bind(@NonNull View view) {
        PatchProxyResult result = PatchProxy.proxy1Para(view, null, DetailLoadingLayoutBinding.class, 6850);
        if (result.isSupported) {
            return (DetailLoadingLayoutBinding) result.result;
        }
        // id holds the view id being looked up, so a missing view can be reported
        int id = R.id.detail_card_container;
        FrameLayout cardContainer = (FrameLayout) ViewBindings.findChildViewById(view, id);
        if (cardContainer != null) {
            id = R.id.detail_content_layout;
            FrameLayout contentLayout = (FrameLayout) ViewBindings.findChildViewById(view, id);
            if (contentLayout != null) {
                id = R.id.detail_content_new;
                // This cast requires the layout to declare DetailLoadingContentLayerView for this
                // id; a view of another class throws ClassCastException here rather than reaching
                // the missing-view error.
                DetailLoadingContentLayerView contentNew = (DetailLoadingContentLayerView) ViewBindings.findChildViewById(view, id);
                if (contentNew != null) {
                    id = R.id.detail_content_old;
                    DetailLoadingContentLayerView contentOld = (DetailLoadingContentLayerView) ViewBindings.findChildViewById(view, id);
                    if (contentOld != null) {
                        id = R.id.detail_fallback_lottie;
                        LottieAnimationView fallbackLottie = (LottieAnimationView) ViewBindings.findChildViewById(view, id);
                        if (fallbackLottie != null) {
                            id = R.id.detail_loading_fallback;
                            RelativeLayout loadingFallback = (RelativeLayout) ViewBindings.findChildViewById(view, id);
                            if (loadingFallback != null) {
                                // The passed view becomes root, so it must be a FrameLayout or
                                // this cast fails.
                                return new DetailLoadingLayoutBinding((FrameLayout) view, cardContainer, contentLayout, contentNew, contentOld, fallbackLottie, loadingFallback);
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the last id tried into a readable name. For example, if
        // cardContainer and contentLayout are found but detail_content_new is absent, id still
        // holds R.id.detail_content_new and the message names that resource.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
