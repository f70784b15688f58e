/*
 * Declares the views of R.layout.dialog_exploring: an animation view, loading, error and content
 * layouts, images for error and refresh, and text views for the title, hint, error and three
 * queries. The constructor stores each view passed to it. The static inflate methods build the
 * binding for that layout through the data binding library, with no parent and unattached.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.qualenex.common.view.GlideImageView;
import com.qualenex.diandian.R;

public abstract class DialogExploringBinding extends ViewDataBinding {

    @NonNull
    public final LottieAnimationView animationView;
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final ConstraintLayout contentList;
    @NonNull
    public final ConstraintLayout errorLayout;
    @NonNull
    public final GlideImageView ivError;
    @NonNull
    public final GlideImageView ivRefresh;
    @NonNull
    public final ConstraintLayout loadingLayout;
    @NonNull
    public final TextView tvError;
    @NonNull
    public final TextView tvHint;
    @NonNull
    public final TextView tvQueryOne;
    @NonNull
    public final TextView tvQueryTwo;
    @NonNull
    public final TextView tvQueryThree;
    @NonNull
    public final TextView tvTitle;

    /**
     * Parameters are positional and several share a type: four ConstraintLayouts, two
     * GlideImageViews and six TextViews. The caller's casts must follow this exact order; a swap
     * still compiles but wires the wrong view to a field.
     */
    public DialogExploringBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                     LottieAnimationView animationView, ConstraintLayout rootLayout,
                                     ConstraintLayout contentList, ConstraintLayout errorLayout,
                                     GlideImageView ivError, GlideImageView ivRefresh,
                                     ConstraintLayout loadingLayout, TextView tvError, TextView tvHint,
                                     TextView tvQueryOne, TextView tvQueryTwo, TextView tvQueryThree,
                                     TextView tvTitle) {
        // _localFieldCount sizes the parent's table of observed fields; the concrete binding
        // passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.animationView = animationView;
        this.rootLayout = rootLayout;
        this.contentList = contentList;
        this.errorLayout = errorLayout;
        this.ivError = ivError;
        this.ivRefresh = ivRefresh;
        this.loadingLayout = loadingLayout;
        this.tvError = tvError;
        this.tvHint = tvHint;
        this.tvQueryOne = tvQueryOne;
        this.tvQueryTwo = tvQueryTwo;
        this.tvQueryThree = tvQueryThree;
        this.tvTitle = tvTitle;
    }

    @NonNull
    public static DialogExploringBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses the library's default component, which is null unless the app has set one.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static DialogExploringBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable Object component) {
        // The result is whatever binding the library maps to this layout id, cast to this type.
        return ViewDataBinding.<DialogExploringBinding>inflateInternal(inflater, R.layout.dialog_exploring, null, false, component);
    }
}
