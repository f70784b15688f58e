package com.lorvodex.thread_lib.data_structure;

import java.util.LinkedList;

/**
 * List that keeps at most maxSize elements: adding to a full list drops the oldest first.
 */
public class MaxSizeList<T> extends LinkedList<T> {
    public int maxSize;

    public MaxSizeList(int maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public synchronized boolean add(T t) {
        while (size() >= maxSize && !isEmpty()) {
            pollFirst();
        }
        return super.add(t);
    }
}
