/*
 * Binds the views of loading_layout: a FrameLayout root with a blur background image, a bubble
 * container, and two sets of views, each set being a FrameLayout, a Lottie view and a
 * RoundTextView bound from ids containing new or old. inflate builds the layout and passes it to
 * bind. bind checks eight child ids in a fixed order and builds the binding only if all of them
 * resolve. Each method returns PatchProxy's result instead of running its body whenever that
 * result reports isSupported.
 */
package com.qualenex.loading.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.qualenex.loading.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.ui.roudview.RoundTextView;

public class LoadingLayoutBinding implements ViewBinding {
    @NonNull
    public final ImageView blurBackground;
    @NonNull
    public final FrameLayout bubbleContainer;
    /**
     * lottieNew and oldLottie use different word orders; they are bound from lottie_new and
     * lottie_old, and newText and oldText from text_new and text_old.
     */
    @NonNull
    public final LottieAnimationView lottieNew;
    @NonNull
    public final FrameLayout newContent;
    @NonNull
    public final RoundTextView newText;
    @NonNull
    public final FrameLayout oldContent;
    @NonNull
    public final LottieAnimationView oldLottie;
    @NonNull
    public final RoundTextView oldText;
    @NonNull
    public final FrameLayout root;

    /**
     * The constructor takes four FrameLayouts, counting root, plus two LottieAnimationViews and
     * two RoundTextViews, so swapping two arguments of the same type compiles without error; bind
     * passes them in exactly this order.
     */
    public LoadingLayoutBinding(@NonNull FrameLayout root, @NonNull ImageView blurBackground, @NonNull FrameLayout bubbleContainer, @NonNull FrameLayout newContent, @NonNull FrameLayout oldContent, @NonNull LottieAnimationView lottieNew, @NonNull LottieAnimationView oldLottie, @NonNull RoundTextView newText, @NonNull RoundTextView oldText) {
        this.root = root;
        this.blurBackground = blurBackground;
        this.bubbleContainer = bubbleContainer;
        this.newContent = newContent;
        this.oldContent = oldContent;
        this.lottieNew = lottieNew;
        this.oldLottie = oldLottie;
        this.newText = newText;
        this.oldText = oldText;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public FrameLayout getRoot() {
        // When PatchProxy reports isSupported, its result is cast to FrameLayout and returned in
        // place of root.
        PatchProxyResult result = PatchProxy.proxy0Para(this, LoadingLayoutBinding.class, 6952);
        if (result.isSupported) {
            return (FrameLayout) result.result;
        }
        return this.root;
    }

    @NonNull
    public static LoadingLayoutBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // attachToParent is boxed to fit proxy3Para's object parameters, and null fills the
        // instance slot because this method is static.
        PatchProxyResult result = PatchProxy.proxy3Para(layoutInflater, viewGroup, new Boolean(attachToParent), null, LoadingLayoutBinding.class, 6954);
        if (result.isSupported) {
            return (LoadingLayoutBinding) result.result;
        }
        // Inflating against viewGroup without attaching lets it provide layout params; attaching
        // afterwards requires viewGroup to be non-null, or addView throws.
        View inflate = layoutInflater.inflate(R.layout.loading_layout, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static LoadingLayoutBinding bind(@NonNull View view) {
        PatchProxyResult result = PatchProxy.proxy1Para(view, null, LoadingLayoutBinding.class, 6957);
        if (result.isSupported) {
            return (LoadingLayoutBinding) result.result;
        }
        // id holds the view id being looked up, so a missing view can be reported
        int id = R.id.blur_background;
        // The eight lookups are nested, so each later one runs only if all earlier ones succeeded,
        // and id always names the lookup that stopped the chain.
        ImageView blurBackground = (ImageView) ViewBindings.findChildViewById(view, id);
        if (blurBackground != null) {
            id = R.id.bubble_container;
            FrameLayout bubbleContainer = (FrameLayout) ViewBindings.findChildViewById(view, id);
            if (bubbleContainer != null) {
                id = R.id.fl_new_content;
                FrameLayout newContent = (FrameLayout) ViewBindings.findChildViewById(view, id);
                if (newContent != null) {
                    id = R.id.fl_old_content;
                    FrameLayout oldContent = (FrameLayout) ViewBindings.findChildViewById(view, id);
                    if (oldContent != null) {
                        id = R.id.lottie_new;
                        LottieAnimationView lottieNew = (LottieAnimationView) ViewBindings.findChildViewById(view, id);
                        if (lottieNew != null) {
                            id = R.id.lottie_old;
                            LottieAnimationView oldLottie = (LottieAnimationView) ViewBindings.findChildViewById(view, id);
                            if (oldLottie != null) {
                                id = R.id.text_new;
                                RoundTextView newText = (RoundTextView) ViewBindings.findChildViewById(view, id);
                                if (newText != null) {
                                    id = R.id.text_old;
                                    RoundTextView oldText = (RoundTextView) ViewBindings.findChildViewById(view, id);
                                    if (oldText != null) {
                                        // The root passed to bind must be a FrameLayout, or this
                                        // cast throws ClassCastException instead of the
                                        // missing-view exception.
                                        return new LoadingLayoutBinding((FrameLayout) view, blurBackground, bubbleContainer, newContent, oldContent, lottieNew, oldLottie, newText, oldText);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // id holds the first lookup that failed. For example, if seven views resolve but text_old
        // does not, id is R.id.text_old and getResourceName puts that resource's name in the
        // message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
