package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.qualenex.diandian.R;

/**
 * Views of the image input screen. Arguments follow the order in which ActivityImageInputBindingImpl
 * passes its slots.
 */
public abstract class ActivityImageInputBinding extends ViewDataBinding {

    @NonNull
    public final TextView tvPillButton;
    @NonNull
    public final LinearLayout errorLayout;
    @NonNull
    public final ImageView ivOverlayButton;
    @NonNull
    public final ImageView imageBg;
    @NonNull
    public final ImageView imageContent;
    @NonNull
    public final EditText etInput;
    @NonNull
    public final ConstraintLayout inputLayout;
    @NonNull
    public final ImageView ivVoice;
    @NonNull
    public final LottieAnimationView loadingAnimation;
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final LinearLayout mayQuestionLayout;
    @NonNull
    public final ConstraintLayout panelLayout;
    @NonNull
    public final LinearLayout questionsLayout;
    @NonNull
    public final View panelBackground;
    @NonNull
    public final ImageView send;
    @NonNull
    public final View spaceBottom;
    @NonNull
    public final Space spaceInput;
    @NonNull
    public final Space spaceInputLayout;
    @NonNull
    public final View spacePanelHeader;
    @NonNull
    public final View spaceStatusBar;
    @NonNull
    public final TextView tvQueryOne;
    @NonNull
    public final TextView tvQueryTwo;
    @NonNull
    public final TextView tvQueryThree;

    public ActivityImageInputBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView tvPillButton,
            LinearLayout errorLayout,
            ImageView ivOverlayButton,
            ImageView imageBg,
            ImageView imageContent,
            EditText etInput,
            ConstraintLayout inputLayout,
            ImageView ivVoice,
            LottieAnimationView loadingAnimation,
            ConstraintLayout rootLayout,
            LinearLayout mayQuestionLayout,
            ConstraintLayout panelLayout,
            LinearLayout questionsLayout,
            View panelBackground,
            ImageView send,
            View spaceBottom,
            Space spaceInput,
            Space spaceInputLayout,
            View spacePanelHeader,
            View spaceStatusBar,
            TextView tvQueryOne,
            TextView tvQueryTwo,
            TextView tvQueryThree) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvPillButton = tvPillButton;
        this.errorLayout = errorLayout;
        this.ivOverlayButton = ivOverlayButton;
        this.imageBg = imageBg;
        this.imageContent = imageContent;
        this.etInput = etInput;
        this.inputLayout = inputLayout;
        this.ivVoice = ivVoice;
        this.loadingAnimation = loadingAnimation;
        this.rootLayout = rootLayout;
        this.mayQuestionLayout = mayQuestionLayout;
        this.panelLayout = panelLayout;
        this.questionsLayout = questionsLayout;
        this.panelBackground = panelBackground;
        this.send = send;
        this.spaceBottom = spaceBottom;
        this.spaceInput = spaceInput;
        this.spaceInputLayout = spaceInputLayout;
        this.spacePanelHeader = spacePanelHeader;
        this.spaceStatusBar = spaceStatusBar;
        this.tvQueryOne = tvQueryOne;
        this.tvQueryTwo = tvQueryTwo;
        this.tvQueryThree = tvQueryThree;
    }

    @NonNull
    public static ActivityImageInputBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityImageInputBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable Object component) {
        return ViewDataBinding.<ActivityImageInputBinding>inflateInternal(inflater, R.layout.activity_image_input, null, false, component);
    }
}
