/*
 * Holds the chat screen's views from R.layout.activity_main, found by id without any data binding
 * runtime. inflate always inflates unattached and adds the root itself when asked, and both
 * inflate paths end in bind. bind casts the root to ConstraintLayout and runs the private
 * constructor. The constructor looks up the top-level views first. Then, for each of five included
 * layouts, it finds the include's root by id, creates an empty child binding and assigns that
 * child's views from lookups inside that root.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.ui.roudview.RoundConstraintLayout;
import com.qualenex.common.view.GlideImageView;
import com.qualenex.diandian.R;
import com.qualenex.diandian.view.ChatBottomOperateView;
import com.qualenex.diandian.view.ChatRecyclerView;

/**
 * 聊天页: the views of R.layout.activity_main as a plain view binding like the other screens (the build has no
 * data-binding mapper for DataBindingUtil to find). The five included layouts are held as their child bindings, whose
 * views bind fills in.
 */
public class ActivityMainBinding implements ViewBinding {

    @NonNull
    public final Barrier barrierBottom;
    @NonNull
    public final Barrier barrierTop;
    @NonNull
    public final ChatBottomOperateView chatBottomOperate;
    @NonNull
    public final MainBottomShareLayoutBinding bottomShareLayout;
    @NonNull
    public final MainTopShareLayoutBinding topShareLayout;
    @NonNull
    public final MainInputLayoutBinding inputLayout;
    @NonNull
    public final GlideImageView ivScrollBottom;
    @NonNull
    public final FrameLayout keyboardPlaceholder;
    /**
     * Same object that getRoot returns.
     */
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final ChatRecyclerView recyclerView;
    @NonNull
    public final SwipeRefreshLayout refreshLayout;
    @NonNull
    public final MainBottomSearchSugViewBinding bottomSearchSugLayout;
    @NonNull
    public final MainTopBarLayoutBinding topBarLayout;
    @NonNull
    public final View viewIntercept;
    @NonNull
    public final View sugMask;
    @NonNull
    public final View mainBackground;

    /**
     * Public and mutable, set by setLifecycleOwner and null until then. No method in this class
     * reads it.
     */
    @Nullable
    public LifecycleOwner lifecycleOwner;

    /**
     * Each findViewById result is assigned without a check, so an id missing from the layout
     * leaves its field null. A view of another type throws ClassCastException here.
     */
    private ActivityMainBinding(@NonNull ConstraintLayout root) {
        this.rootLayout = root;
        this.barrierBottom = root.findViewById(R.id.barrier_bottom);
        this.barrierTop = root.findViewById(R.id.barrier_top);
        this.chatBottomOperate = root.findViewById(R.id.chatBottomOperate);
        this.ivScrollBottom = root.findViewById(R.id.iv_scroll_bottom);
        this.keyboardPlaceholder = root.findViewById(R.id.keyboard_placeholder);
        this.recyclerView = root.findViewById(R.id.recyclerview);
        this.refreshLayout = root.findViewById(R.id.refresh_layout);
        this.viewIntercept = root.findViewById(R.id.view_intercept);
        this.sugMask = root.findViewById(R.id.sug_mask);
        this.mainBackground = root.findViewById(R.id.main_background);

        // Lookups for an included layout's views are scoped to that include's root, so an id
        // resolves inside the include. If the include id is absent, top is null and the next
        // lookups throw NullPointerException.
        View top = root.findViewById(R.id.top_bar_layout);
        topBarLayout = new MainTopBarLayoutBinding();
        // The include's root must be a ConstraintLayout or this cast throws.
        topBarLayout.rootView = (ConstraintLayout) top;
        topBarLayout.tvLocation = top.findViewById(R.id.tvLocation);
        topBarLayout.tvTemperature = top.findViewById(R.id.tvTemperature);
        topBarLayout.ivWeather = top.findViewById(R.id.ivWeather);
        topBarLayout.ivWeatherPlaceholder = top.findViewById(R.id.ivWeatherPlaceholder);
        topBarLayout.btnService = top.findViewById(R.id.btnService);

        View share = root.findViewById(R.id.top_share_layout);
        topShareLayout = new MainTopShareLayoutBinding();
        topShareLayout.rootView = (ConstraintLayout) share;
        topShareLayout.tvShareTitle = share.findViewById(R.id.tvShareTitle);
        topShareLayout.tvShareCount = share.findViewById(R.id.tvShareCount);
        topShareLayout.btnExitShare = share.findViewById(R.id.btnExitShare);

        View input = root.findViewById(R.id.input_layout);
        inputLayout = new MainInputLayoutBinding();
        inputLayout.rootView = (ConstraintLayout) input;
        inputLayout.etInput = input.findViewById(R.id.etInput);
        inputLayout.inputContainer = input.findViewById(R.id.inputContainer);
        inputLayout.ivSend = input.findViewById(R.id.ivSend);
        inputLayout.ivDeepThink = input.findViewById(R.id.ivDeepThink);

        View sug = root.findViewById(R.id.bottom_search_sug_layout);
        bottomSearchSugLayout = new MainBottomSearchSugViewBinding();
        // This child keeps its root in a field named root, typed RoundConstraintLayout, unlike the
        // other four children, which use rootView.
        bottomSearchSugLayout.root = (RoundConstraintLayout) sug;
        bottomSearchSugLayout.sugRecyclerView = sug.findViewById(R.id.sugRecyclerView);
        bottomSearchSugLayout.tvSugTitle = sug.findViewById(R.id.tvSugTitle);
        bottomSearchSugLayout.sugEmptyView = sug.findViewById(R.id.sugEmptyView);
        bottomSearchSugLayout.btnCloseSug = sug.findViewById(R.id.btnCloseSug);

        View bottomShare = root.findViewById(R.id.bottom_share_layout);
        bottomShareLayout = new MainBottomShareLayoutBinding();
        bottomShareLayout.rootView = (ConstraintLayout) bottomShare;
        bottomShareLayout.shareTypeOneButton = bottomShare.findViewById(R.id.shareTypeOneButton);
        bottomShareLayout.shareTypeTwoButton = bottomShare.findViewById(R.id.shareTypeTwoButton);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    /**
     * Only stores the owner. The included child bindings are not given it here.
     */
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the layout parameters written on the XML root have nothing to resolve
        // against and are dropped.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attach false and adding the view afterwards keeps the returned view the
        // inflated ConstraintLayout, which bind needs; attaching through inflate would return the
        // parent instead. attachToParent true needs a non-null parent, or addView throws
        // NullPointerException.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        // Throws ClassCastException when rootView is not a ConstraintLayout.
        return new ActivityMainBinding((ConstraintLayout) rootView);
    }
}
