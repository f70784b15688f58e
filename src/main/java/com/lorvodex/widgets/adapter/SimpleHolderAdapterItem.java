/*
 * Builds on HolderAdapterItem by remembering the last bound data, position and payload and turning
 * clicks on the row into calls that carry those values. onInitView installs one
 * OnClickListenerProxy as both the click and long-click listener of the root view; onBind stores
 * the values and then calls onItemBind. The listener fields are read only when a click happens, so
 * listeners set through ClickableAdapterItem before or after onInitView both take effect.
 */
package com.lorvodex.widgets.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public abstract class SimpleHolderAdapterItem<T> extends HolderAdapterItem<T> implements ClickableAdapterItem {

    public Context context;
    public T data;
    public int position;
    public Object payload;

    public OnRvItemClickListener itemClickListener;
    public OnItemLongClickListener itemLongClickListener;

    @Override
    public void onInitView(ViewHolder holder, ViewGroup parent) {
        if (PatchProxy.proxyVoid2Para(holder, parent, this, SimpleHolderAdapterItem.class, 57923)) {
            return;
        }
        // A context assigned before onInitView is kept; otherwise it comes from the root view.
        if (context == null) {
            context = holder.getContext();
        }
        OnClickListenerProxy listener = new OnClickListenerProxy(this);
        holder.getItemView().setOnClickListener(listener);
        holder.getItemView().setOnLongClickListener(listener);
    }

    @Override
    public final void onBind(Object payload, ViewHolder holder, T data, int position) {
        if (PatchProxy.proxyVoid4Para(payload, holder, data, new Integer(position), this, SimpleHolderAdapterItem.class, 57924)) {
            return;
        }
        // Fields are stored before onItemBind, so any later click reports this bind's data and
        // position; payload is null when reached through HolderAdapterItem.bindData.
        this.data = data;
        this.position = position;
        this.payload = payload;
        onItemBind(holder, data, position);
    }

    public abstract void onItemBind(ViewHolder holder, T data, int position);

    public void onItemClick(View v) {/*implement by subclass*/}

    /**
     * As an inner class it reads itemClickListener, viewHolder, data and position from the
     * enclosing item; the item field only serves the onItemClick call.
     */
    public class OnClickListenerProxy implements View.OnClickListener, View.OnLongClickListener {
        public SimpleHolderAdapterItem item;

        public OnClickListenerProxy(SimpleHolderAdapterItem holderItem) {
            item = holderItem;
        }

        @Override
        public void onClick(View v) {
            if (PatchProxy.proxyVoid1Para(v, this, OnClickListenerProxy.class, 57919)) {
                return;
            }
            item.onItemClick(v);
            if (itemClickListener != null && viewHolder != null) {
                itemClickListener.onItemClick(viewHolder.getItemView(), data, position);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            PatchProxyResult result = PatchProxy.proxy1Para(v, this, OnClickListenerProxy.class, 57918);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
            if (itemLongClickListener != null && viewHolder != null) {
                itemLongClickListener.onItemLongClick(viewHolder.getItemView(), data, position);
                // Returning true marks the long press as consumed; with no listener it returns
                // false and leaves the event to the view.
                return true;
            }
            return false;
        }
    }

    @Override
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        if (PatchProxy.proxyVoid1Para(listener, this, SimpleHolderAdapterItem.class, 57928)) {
            return;
        }
        this.itemLongClickListener = listener;
    }

    @Override
    public void setOnItemClickListener(OnRvItemClickListener listener) {
        if (PatchProxy.proxyVoid1Para(listener, this, SimpleHolderAdapterItem.class, 57925)) {
            return;
        }
        this.itemClickListener = listener;
    }
}
