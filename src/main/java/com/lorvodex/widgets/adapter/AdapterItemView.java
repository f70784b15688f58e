package com.lorvodex.widgets.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

/**
 * AdapterItemView
 *
 * 列表中 ItemView 基类，封装了绑定布局和绑定数据的细节，开发者只需要创建一个 ViewHolder
 * 的实现类即可，里面完成 View 查找和绑定数据的工作。
 *
 * 可以同时实现 {@link AdapterItemView} 和 {@link ClickableAdapterItem} 来实现可点击的 HolderItem。
 *
 */
public interface AdapterItemView<T> {

    /**
     * 返回 ItemView 的布局资源
     */
    @LayoutRes
    int getLayoutRes();

    /**
     * 返回一个 ItemView（除布局资源以外另一种通过代码 inflate 一个 ItemView的方式，优先级高于 {@link #getLayoutRes()}）
     */
    @Nullable
    View createView(Context context, ViewGroup parent);

    /**
     * 绑定 ItemView 的一些数据，在此方法中查找 ItemView 中的子 view，
     * 并缓存至 ItemView 中。
     *
     * @param root ItemView 根 view
     */
    void bindView(View root);

    /**
     * 绑定数据
     *
     * @param data       数据
     * @param position   数据在 Adapter 中的 Index
     */
    void bindData(T data, int position);
}
