/*
 * Keeps an ArrayList sorted by natural order: add finds a slot with findInsertionPoint and inserts
 * through ArrayList's own add(int, E), while the overridden add(int, T) and set throw, so callers
 * cannot place elements out of order. contains and indexOf use binarySearch instead of a linear
 * scan, which gives right answers only while that order holds. Most methods are synchronized on
 * the list, and every method except toString first asks PatchProxy and returns its result whenever
 * that result is supported.
 */
package com.lorvodex.thread_lib.data_structure;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.thread_lib.utils.XhsThreadLog;
import com.lorvodex.utils.annotation.TryCatchReviewed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.function.Predicate;

/**
 * 按自然顺序保持元素有序的ArrayList，查找使用二分查找
 */
public class SortedArrayList<T extends Comparable<T>> extends ArrayList<T> {


    /**
     * 不支持addAll(Collection c)方法
     */
    @Override
    public boolean addAll(@NonNull Collection<? extends T> c) {
        PatchProxyResult result = PatchProxy.proxy1Para(c, this, SortedArrayList.class, 42234);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Batch insertion is refused because it would bypass the sorted placement done by add.
        throw new UnsupportedOperationException("不支持addAll()方法");
    }

    /**
     * 使用二分查找来查找正确的插入点
     *
     * @param element 要插入的元素
     * @param start   搜索范围的起始索引
     * @param end     搜索范围的结束索引
     * @return 元素应该插入的索引
     */
    public final int findInsertionPoint(T element, int start, int end) {
        // No lock of its own; add calls it while already holding the list's monitor.
        PatchProxyResult result = PatchProxy.proxy3Para(element, new Integer(start), new Integer(end), this,
                SortedArrayList.class, 42242);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // When no equal element exists, the loop ends with start at the first element greater than
        // the new one; e.g. inserting 4 into [1,3,5]: mid 1 (3) moves start to 2, mid 2 (5) moves
        // end to 1, the loop exits and 2 is returned.
        while (start <= end) {
            // 避免溢出问题的中间点计算
            int mid = start + (end - start) / 2;

            // 将元素与中间项进行比较
            int comparison = element.compareTo(get(mid));

            // A tie returns the slot just after the matched element, which among several equal
            // elements need not be after the last of them.
            if (comparison < 0) {
                // 元素小，搜索前半部分
                end = mid - 1;
            } else if (comparison > 0) {
                // 元素大，搜索后半部分
                start = mid + 1;
            } else {
                // 找到精确匹配，在其后插入
                return mid + 1;
            }
        }

        // 没有找到精确匹配，返回起始位置
        return start;
    }

    /**
     * 按排序顺序添加元素
     *
     * @param t 要添加的元素
     * @return 如果元素已添加，则为true
     */
    @TryCatchReviewed
    @Override
    public synchronized boolean add(T t) {
        PatchProxyResult result = PatchProxy.proxy1Para(t, this, SortedArrayList.class, 42236);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // The insert uses super.add(index, t) because this class's own add(int, T) throws after
        // its proxy check; any Throwable, for example from compareTo, is logged and reported as
        // false.
        try {
            // 如果列表为空，添加元素
            if (isEmpty()) {
                // An empty list needs no search, so the element is simply appended at index 0.
                return super.add(t);
            }

            // 使用二分查找找到正确的插入点
            int insertionIndex = findInsertionPoint(t, 0, size() - 1);

            // 在正确位置插入
            super.add(insertionIndex, t);
            return true;
        } catch (Throwable e) {
            XhsThreadLog.logErrorWithCause("Failed to add element to SortedArrayList", e);
            return false;
        }
    }

    @Override
    public synchronized void clear() {
        if (PatchProxy.proxyVoid0Para(this, SortedArrayList.class, 42249)) {
            return;
        }
        super.clear();
    }

    @Override
    public synchronized boolean contains(@Nullable Object o) {
        PatchProxyResult result = PatchProxy.proxy1Para(o, this, SortedArrayList.class, 42256);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Null and an empty list both answer false before any compareTo call is made.
        if (o == null || isEmpty()) {
            return false;
        }

        // 如果可比较，使用二分查找
        if (o instanceof Comparable) {
            // Membership is decided by compareTo returning 0, not by equals, and the cast to T is
            // unchecked.
            return binarySearch((T) o) >= 0;
        }

        return false;
    }

    /**
     * 二分查找辅助方法
     *
     * @param t 要查找的元素
     * @return 找到的索引，如果没找到则为-1
     */
    public final int binarySearch(T t) {
        PatchProxyResult result = PatchProxy.proxy1Para(t, this, SortedArrayList.class, 42258);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        int left = 0;
        // size() and get() each take the lock, but the whole loop is consistent only when the
        // caller holds it too, as contains and indexOf do.
        int right = size() - 1;

        // With duplicates it returns whichever equal index the halving reaches first, not
        // necessarily the lowest; e.g. searching 2 in [2,2,2] returns 1.
        while (left <= right) {
            // 避免溢出问题的中间点计算
            int mid = left + (right - left) / 2;

            // 将元素与中间项进行比较
            int comparison = t.compareTo(get(mid));

            if (comparison < 0) {
                // 元素小，搜索前半部分
                right = mid - 1;
            } else if (comparison > 0) {
                // 元素大，搜索后半部分
                left = mid + 1;
            } else {
                // 找到匹配
                return mid;
            }
        }

        // -1 covers both an empty list and a value that falls between stored elements.
        return -1;
    }

    @NonNull
    @Override
    public synchronized SortedArrayList<T> clone() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, SortedArrayList.class, 42246);
        if (result.isSupported) {
            return (SortedArrayList) result.result;
        }
        // ArrayList.clone gives a new backing array holding the same element references, and the
        // copy stays sorted.
        return (SortedArrayList<T>) super.clone();
    }

    @Override
    public synchronized int indexOf(@Nullable Object o) {
        PatchProxyResult result = PatchProxy.proxy1Para(o, this, SortedArrayList.class, 42257);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        if (o == null || isEmpty()) {
            return -1;
        }

        // 如果可比较，使用二分查找
        if (o instanceof Comparable) {
            // Unlike ArrayList.indexOf, the index comes from binarySearch, so with duplicates it
            // may not be the first occurrence.
            return binarySearch((T) o);
        }

        return -1;
    }

    @Override
    public synchronized T remove(int index) {
        PatchProxyResult result = PatchProxy.proxy1Para(new Integer(index), this, SortedArrayList.class, 42245);
        if (result.isSupported) {
            return (T) result.result;
        }
        // Out-of-range indexes, including negative ones, return null instead of throwing
        // IndexOutOfBoundsException.
        if (index >= 0 && index < size()) {
            return super.remove(index);
        }
        return null;
    }

    /**
     * This override widens ArrayList's protected removeRange to public; removing a contiguous
     * range keeps the remaining elements in order.
     */
    @Override
    public synchronized void removeRange(int fromIndex, int toIndex) {
        if (PatchProxy.proxyVoid2Para(new Integer(fromIndex), new Integer(toIndex), this, SortedArrayList.class,
                42250)) {
            return;
        }
        super.removeRange(fromIndex, toIndex);
    }

    @Override
    public synchronized String toString() {
        // The output carries a fixed prefix and ends with a newline; e.g. elements 1 and 2 give
        // "XhsSortedList: [ 1, 2 ]" followed by a line break.
        StringBuilder sb = new StringBuilder("XhsSortedList: [ ");
        int len = size();

        int i = 0;
        // i always equals index here, so the comma is left off only after the final element.
        for (int index = 0; index < len; index++) {
            T item = get(index);
            sb.append(item.toString());
            if (i < len - 1) {
                sb.append(", ");
            }
            i++;
        }

        sb.append(" ]\n");
        return sb.toString();
    }

    @Override
    public boolean addAll(int index, @NonNull Collection<? extends T> c) {
        PatchProxyResult result = PatchProxy.proxy2Para(new Integer(index), c, this, SortedArrayList.class, 42247);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        throw new UnsupportedOperationException("不支持addAll()方法");
    }

    @Override
    public synchronized boolean remove(@Nullable Object o) {
        PatchProxyResult result = PatchProxy.proxy1Para(o, this, SortedArrayList.class, 42244);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Removal cannot break ascending order, so this method, removeAll and removeIf delegate
        // straight to ArrayList.
        return super.remove(o);
    }

    @Override
    public void add(int index, T element) {
        if (PatchProxy.proxyVoid2Para(new Integer(index), element, this, SortedArrayList.class, 42230)) {
            return;
        }
        // Insertion at a caller-chosen index could break the order that binarySearch depends on,
        // so it is refused.
        throw new UnsupportedOperationException("add(int index, T element)方法");
    }

    @Override
    public synchronized T get(int index) {
        PatchProxyResult result = PatchProxy.proxy1Para(new Integer(index), this, SortedArrayList.class, 42255);
        if (result.isSupported) {
            return (T) result.result;
        }
        return super.get(index);
    }

    /**
     * 浅拷贝，不支持深拷贝
     */
    @NonNull
    public synchronized SortedArrayList<T> copy() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, SortedArrayList.class, 42261);
        if (result.isSupported) {
            return (SortedArrayList) result.result;
        }
        // Delegates to clone, so the copy shares its element objects with this list.
        return this.clone();
    }

    @Override
    public synchronized T set(int index, T element) {
        PatchProxyResult result = PatchProxy.proxy2Para(new Integer(index), element, this, SortedArrayList.class,
                42260);
        if (result.isSupported) {
            return (T) result.result;
        }
        // Replacing an element in place could break the sorted order, so it is refused.
        throw new UnsupportedOperationException("不支持set(int index, T element)方法");
    }

    @Override
    public synchronized boolean removeAll(@NonNull Collection<?> c) {
        PatchProxyResult result = PatchProxy.proxy1Para(c, this, SortedArrayList.class, 42251);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return super.removeAll(c);
    }

    @RequiresApi
    @Override
    public synchronized boolean removeIf(@NonNull Predicate<? super T> filter) {
        PatchProxyResult result = PatchProxy.proxy1Para(filter, this, SortedArrayList.class, 42254);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return super.removeIf(filter);
    }

    @Override
    public synchronized int size() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, SortedArrayList.class, 42248);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return super.size();
    }
}
