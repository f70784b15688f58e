/*
 * Turns AdapterItemView calls into a ViewHolder-based style. bindView fetches the ViewHolder
 * cached on the root view, keeps it and calls onInitView once. Each bindData then passes that same
 * holder to onBind with a null payload.
 */
package com.lorvodex.widgets.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import itemview.ViewCreator;

import com.lorvodex.robust.PatchProxy;

@Deprecated
public abstract class HolderAdapterItem<T> implements AdapterItemView<T> {

    public ViewHolder viewHolder;

    @Override
    public void bindView(View rootView) {
        if (PatchProxy.proxyVoid1Para(rootView, this, HolderAdapterItem.class, 57874)) {
            return;
        }
        ViewHolder viewHolder = ViewHolder.get(rootView);
        // When bindView is reached from the CommonViewHolder constructor after inflation with
        // attachToRoot false, the root has no parent yet, so onInitView receives null.
        ViewGroup parent = rootView.getParent() != null ? (ViewGroup) rootView.getParent() : null;
        this.viewHolder = viewHolder;
        onInitView(viewHolder, parent);
    }

    /**
     * 通过代码创建 View
     *
     * @param parent   父布局
     */
    @Override
    public View createView(Context context, ViewGroup parent) {
        return ViewCreator.createCustomListItemView(this, context, parent);
    }

    @Override
    public void bindData(T data, int position) {
        if (PatchProxy.proxyVoid2Para(data, new Integer(position), this, HolderAdapterItem.class, 57875)) {
            return;
        }
        onBind(null, viewHolder, data, position);
    }

    public abstract void onInitView(ViewHolder holder, ViewGroup parent);

    public abstract void onBind(Object payload, ViewHolder holder, T data, int position);

}
