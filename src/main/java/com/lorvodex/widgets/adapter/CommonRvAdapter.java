/*
 * Drives a RecyclerView from dataList: the count and each position's item come from the list,
 * getItemType maps an item to a view type, and onCreateViewHolder passes that type to createItem.
 * Each created item gets the adapter's listeners if it is clickable. It is then wrapped in a
 * CommonViewHolder that builds its view and calls bindView once, and later it is rebound only
 * through bindData. Methods first consult PatchProxy and skip their own body when it reports a
 * result.
 */
package com.lorvodex.widgets.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.util.List;

/**
 * CommonRvAdapter
 *
 * 通用 {@link RecyclerView.Adapter}。
 *
 */

@SuppressWarnings("rawtypes,unchecked, WeakerAccess")
public abstract class CommonRvAdapter<T> extends RecyclerView.Adapter implements IAdapter<T> {

    /**
     * Starts null, so a list must be assigned before RecyclerView asks for the count; getItemCount
     * and getItem use it without a null check.
     */
    public List<T> dataList = null;
    /**
     * Both listeners are copied into an item only when its holder is created, so replacing them
     * later leaves existing holders with the old ones.
     */
    public OnRvItemClickListener itemClickListener;
    public OnItemLongClickListener itemLongClickListener;

    public List<T> getDataList() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, CommonRvAdapter.class, 57831);
        if (result.isSupported) {
            return (List) result.result;
        }
        return dataList;
    }

    public T getItem(int position) {
        PatchProxyResult result = PatchProxy.proxy1Para(new Integer(position), this, CommonRvAdapter.class, 57834);
        if (result.isSupported) {
            return (T) result.result;
        }
        return dataList.get(position);
    }

    @Override
    public int getItemCount() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, CommonRvAdapter.class, 57829);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return getDataList().size();
    }

    @Override
    public int getItemViewType(int position) {
        PatchProxyResult result = PatchProxy.proxy1Para(new Integer(position), this, CommonRvAdapter.class, 57832);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // The type returned here comes back as viewType in onCreateViewHolder.
        return getItemType(getItem(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PatchProxyResult result = PatchProxy.proxy2Para(parent, new Integer(viewType), this, CommonRvAdapter.class, 57826);
        if (result.isSupported) {
            return (RecyclerView.ViewHolder) result.result;
        }
        AdapterItemView holderItem = createItem(viewType);
        // Listeners are set before the CommonViewHolder constructor calls bindView, so the item
        // already holds them during its own setup.
        if (holderItem instanceof ClickableAdapterItem) {
            ClickableAdapterItem item = (ClickableAdapterItem) holderItem;
            item.setOnItemClickListener(itemClickListener);
            item.setOnItemLongClickListener(itemLongClickListener);
        }

        return new CommonViewHolder<>(parent.getContext(), parent, holderItem);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (PatchProxy.proxyVoid2Para(viewHolder, new Integer(position), this, CommonRvAdapter.class, 57828)) {
            return;
        }
        CommonViewHolder holder = (CommonViewHolder) viewHolder;
        holder.adapterItem.bindData(getItem(position), position);
    }

    public static class CommonViewHolder<T> extends RecyclerView.ViewHolder {

        public AdapterItemView<T> adapterItem;

        public CommonViewHolder(Context context, ViewGroup parent, AdapterItemView<T> itemView) {
            // createItemView is static so it can run inside the super call; bindView then gets the
            // view that super stored in itemView.
            super(createItemView(context, parent, itemView));
            adapterItem = itemView;
            itemView.bindView(this.itemView);
        }

        public static View createItemView(Context context, ViewGroup parent, AdapterItemView adapterItem) {
            PatchProxyResult result = PatchProxy.proxy3Para(context, parent, adapterItem, null, CommonViewHolder.class, 57794);
            if (result.isSupported) {
                return (View) result.result;
            }
            View itemView = null;
            // An item that is itself a View becomes the row; otherwise createView takes priority,
            // and getLayoutRes is inflated only when createView returns null.
            if (adapterItem instanceof View) {
                itemView = (View) adapterItem;
            } else {
                itemView = adapterItem.createView(context, parent);
                if (itemView == null) {
                    // attachToRoot is false because RecyclerView adds rows to the parent itself;
                    // parent still supplies the layout params.
                    itemView = LayoutInflater.from(context).inflate(adapterItem.getLayoutRes(), parent, false);
                }
            }
            return itemView;
        }
    }
}
