/*
 * Wraps a row's root view and stores itself on that view under a keyed tag, so get hands back one
 * shared ViewHolder per view however often it is called.
 */
package com.lorvodex.widgets.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.widgets.R;

 public class ViewHolder {

    public View itemView;

    public SparseArray<View> views;

    public ViewHolder(View itemView) {
        this.itemView = itemView;
        this.views = new SparseArray<>();
    }

    public static ViewHolder get(View itemView) {
        PatchProxyResult result = PatchProxy.proxy1Para(itemView, null, ViewHolder.class, 57964);
        if (result.isSupported) {
            return (ViewHolder) result.result;
        }
        // A keyed tag leaves the view's plain tag free; only the first call for a view allocates a
        // holder, and later calls return the stored one.
        ViewHolder viewHolder = (ViewHolder) itemView.getTag(R.id.widgets_commonAdapter_item_tag_id);
        if (viewHolder == null) {
            viewHolder = new ViewHolder(itemView);
            itemView.setTag(R.id.widgets_commonAdapter_item_tag_id, viewHolder);
        }
        return viewHolder;
    }

    public Context getContext() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, ViewHolder.class, 57976);
        if (result.isSupported) {
            return (Context) result.result;
        }
        // Reads the view through getItemView, so a PatchProxy answer for that method also decides
        // which view supplies the context.
        return getItemView().getContext();
    }

    public View getItemView() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, ViewHolder.class, 57967);
        if (result.isSupported) {
            return (View) result.result;
        }
        return itemView;
    }
}
