package com.lorvodex.widgets.adapter;

/**
 * What a CommonRvAdapter subclass supplies: the view type of an item and the item view for a type.
 */
public interface IAdapter<T> {

    int getItemType(T t);

    AdapterItemView<T> createItem(int type);
}
