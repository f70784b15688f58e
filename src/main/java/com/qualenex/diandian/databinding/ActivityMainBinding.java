package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.qualenex.common.view.GlideImageView;
import com.qualenex.diandian.R;
import com.qualenex.diandian.view.ChatBottomOperateView;
import com.qualenex.diandian.view.ChatRecyclerView;

/**
 * 聊天页
 */
public abstract class ActivityMainBinding extends ViewDataBinding {

    @NonNull
    public final Barrier barrierBottom;
    @NonNull
    public final Barrier barrierTop;
    @NonNull
    public final ChatBottomOperateView chatBottomOperate;
    /**
     * The five included layouts are held as child bindings, not views. The generated subclass
     * registers them as contained bindings.
     */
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
     * Arguments must arrive in this order. The subclass passes binding array slots by position, so
     * swapping two parameters of the same type compiles but binds the wrong view.
     */
    public ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                  Barrier barrierBottom, Barrier barrierTop, ChatBottomOperateView chatBottomOperate,
                                  MainBottomShareLayoutBinding bottomShareLayout, MainTopShareLayoutBinding topShareLayout,
                                  MainInputLayoutBinding inputLayout, GlideImageView ivScrollBottom,
                                  FrameLayout keyboardPlaceholder, ConstraintLayout rootLayout, ChatRecyclerView recyclerView,
                                  SwipeRefreshLayout refreshLayout, MainBottomSearchSugViewBinding bottomSearchSugLayout,
                                  MainTopBarLayoutBinding topBarLayout, View viewIntercept,
                                  View sugMask, View mainBackground) {
        super(_bindingComponent, _root, _localFieldCount);
        this.barrierBottom = barrierBottom;
        this.barrierTop = barrierTop;
        this.chatBottomOperate = chatBottomOperate;
        this.bottomShareLayout = bottomShareLayout;
        this.topShareLayout = topShareLayout;
        this.inputLayout = inputLayout;
        this.ivScrollBottom = ivScrollBottom;
        this.keyboardPlaceholder = keyboardPlaceholder;
        this.rootLayout = rootLayout;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
        this.bottomSearchSugLayout = bottomSearchSugLayout;
        this.topBarLayout = topBarLayout;
        this.viewIntercept = viewIntercept;
        this.sugMask = sugMask;
        this.mainBackground = mainBackground;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses the default component set through DataBindingUtil.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and without attaching, so the caller supplies any layout params
        // when adding the root.
        return ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, R.layout.activity_main, null, false, component);
    }
}
