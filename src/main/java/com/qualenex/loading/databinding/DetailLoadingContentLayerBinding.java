/*
 * Binds the views of the detail_loading_content_layer layout: a LinearLayout root with an arrow
 * ImageView, a Lottie animation, a title row and two RoundTextView labels. inflate builds the
 * layout and passes it to bind. bind looks up each child by id and returns a binding only when all
 * five are found. getRoot hands back the root. Every method first asks PatchProxy, and whenever
 * its result reports isSupported, that result is returned in place of the method body.
 */
package com.qualenex.loading.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.qualenex.loading.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.ui.roudview.RoundTextView;

public class DetailLoadingContentLayerBinding implements ViewBinding {
    @NonNull
    public final ImageView arrow;
    @NonNull
    public final LottieAnimationView lottie;
    /**
     * root is the view passed to bind itself rather than a child found by id.
     */
    @NonNull
    public final LinearLayout root;
    @NonNull
    public final RoundTextView summary;
    @NonNull
    public final RoundTextView title;
    @NonNull
    public final LinearLayout titleRow;

    /**
     * Parameter order differs from field order, and summary and title share a type, so swapping
     * them at a call site still compiles; bind passes them in exactly this order.
     */
    public DetailLoadingContentLayerBinding(@NonNull LinearLayout root, @NonNull ImageView arrow, @NonNull LottieAnimationView lottie, @NonNull LinearLayout titleRow, @NonNull RoundTextView summary, @NonNull RoundTextView title) {
        this.root = root;
        this.arrow = arrow;
        this.lottie = lottie;
        this.titleRow = titleRow;
        this.summary = summary;
        this.title = title;
    }

    @Override
    // androidx.viewbinding.ViewBinding
    @NonNull
    public LinearLayout getRoot() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, DetailLoadingContentLayerBinding.class, 6667);
        if (result.isSupported) {
            return (LinearLayout) result.result;
        }
        return this.root;
    }

    @NonNull
    public static DetailLoadingContentLayerBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // attachToParent is boxed because proxy3Para takes objects, and null sits where getRoot
        // passes this, since inflate is static.
        PatchProxyResult result = PatchProxy.proxy3Para(layoutInflater, viewGroup, new Boolean(attachToParent), null, DetailLoadingContentLayerBinding.class, 6670);
        if (result.isSupported) {
            return (DetailLoadingContentLayerBinding) result.result;
        }
        // Passing viewGroup with attachToRoot false lets it supply layout params for the inflated
        // root; when attachToParent is true, viewGroup must be non-null because addView is called
        // on it directly.
        View inflate = layoutInflater.inflate(R.layout.detail_loading_content_layer, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static DetailLoadingContentLayerBinding bind(@NonNull View view) {
        PatchProxyResult result = PatchProxy.proxy1Para(view, null, DetailLoadingContentLayerBinding.class, 6675);
        if (result.isSupported) {
            return (DetailLoadingContentLayerBinding) result.result;
        }
        // id holds the view id being looked up, so a missing view can be reported
        int id = R.id.detail_layer_iv_arrow;
        // Lookups run in a fixed order and the first null ends the chain, so only the first
        // missing id is named even when several are absent.
        ImageView arrow = (ImageView) ViewBindings.findChildViewById(view, id);
        if (arrow != null) {
            id = R.id.detail_layer_lottie;
            LottieAnimationView lottie = (LottieAnimationView) ViewBindings.findChildViewById(view, id);
            if (lottie != null) {
                id = R.id.detail_layer_title_row;
                LinearLayout titleRow = (LinearLayout) ViewBindings.findChildViewById(view, id);
                if (titleRow != null) {
                    id = R.id.detail_layer_tv_summary;
                    RoundTextView summary = (RoundTextView) ViewBindings.findChildViewById(view, id);
                    if (summary != null) {
                        id = R.id.detail_layer_tv_title;
                        RoundTextView title = (RoundTextView) ViewBindings.findChildViewById(view, id);
                        if (title != null) {
                            // The cast requires the bound view to be a LinearLayout; any other
                            // root type throws ClassCastException instead of the missing-view
                            // error below.
                            return new DetailLoadingContentLayerBinding((LinearLayout) view, arrow, lottie, titleRow, summary, title);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
