/*
 * Lets an item receive the adapter's click and long-click listeners at creation.
 */
package com.lorvodex.widgets.adapter;

public interface ClickableAdapterItem {

    void setOnItemLongClickListener(OnItemLongClickListener listener);

    void setOnItemClickListener(OnRvItemClickListener listener);

}
