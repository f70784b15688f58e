/*
 * Keeps an ArrayList in ascending natural order and caps it at maxSize by dropping the element at
 * index 0 once full, so it retains the largest values added. add handles the zero-capacity, empty
 * and full cases, then either appends or asks findInsertIndex for a slot, inserts through add(int,
 * T) and trims with remove(int). size() reports the count field, not the backing array, so every
 * path that changes elements has to keep count in step. Every method other than toString first
 * consults PatchProxy and returns its result instead of running the body when that result is
 * supported.
 */
package com.lorvodex.thread_lib.data_structure;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.thread_lib.utils.XhsThreadLog;
import com.lorvodex.utils.annotation.TryCatchReviewed;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 简化的最大大小排序列表实现
 *
 * <p>保持一个按自然顺序排序的列表，当达到最大容量时自动丢弃最小的元素。</p>
 *
 * <p>特性：</p>
 * <ul>
 *   <li>通过二分查找插入点来维护排序顺序</li>
 *   <li>在达到最大容量时自动丢弃最小元素</li>
 *   <li>不支持addAll操作</li>
 * </ul>
 *
 * @param <T> 列表中元素的类型，必须可比较
 */
public class SimpleMaxSizeSortedList<T extends Comparable<T>> extends ArrayList<T> {

    /**
     * 保存排序列表允许的最大元素数量
     */
    public int maxSize;

    /**
     * 当前列表中的元素数量
     */
    public int count;

    /**
     * 不支持
     */
    @Override
    public boolean addAll(@NonNull Collection<? extends T> collection) {
        PatchProxyResult result = PatchProxy.proxy1Para(collection, this, SimpleMaxSizeSortedList.class, 42193);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Batch insertion is refused because it would skip both the sorted placement and the count
        // bookkeeping that add performs.
        throw new UnsupportedOperationException("不支持addAll()方法");
    }

    /**
     * 向列表添加元素，维护排序顺序
     *
     * <p>元素基于其自然顺序被添加到适当的位置。
     * 如果列表已达到最大容量，则会移除最小的元素。</p>
     *
     * @param t 要添加的元素
     * @return 如果元素被拒绝则为false，否则为true
     */
    @TryCatchReviewed
    @Override
    public synchronized boolean add(T t) {
        PatchProxyResult result = PatchProxy.proxy1Para(t, this, SimpleMaxSizeSortedList.class, 42186);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        try {
            // 处理零容量情况
            if (maxSize == 0) {
                // maxSize is a public field that starts at 0, so until a caller sets it every
                // element is rejected here.
                return false;
            }

            // 处理空列表情况
            if (count == 0) {
                // The first element needs no search, and count is raised before super.add so
                // size() reports 1 afterwards.
                count++;
                return super.add(t);
            }

            // 如果已满且新元素不大于最小元素，则拒绝
            if (count >= maxSize && t.compareTo(get(0)) <= 0) {
                // When full, an element no larger than the minimum at index 0 would itself be the
                // one evicted, so it is rejected without touching the list; e.g. with maxSize 3
                // and [2,4,6], adding 2 returns false.
                return false;
            }

            // 新元素不小于最大元素时直接添加到末尾
            if (t.compareTo(get(count - 1)) >= 0) {
                // Appending at index count skips the search, and an element equal to the last one
                // also lands after it; this goes through the overridden add(int, T), which
                // delegates to ArrayList.add.
                add(count, t);
            } else {
                // 使用二分查找找到正确位置
                int insertIndex = findInsertIndex(t, 0, count - 1);
                // Only elements below the current maximum reach this branch, so the searched range
                // 0..count-1 always ends with a larger element.
                add(insertIndex, t);
            }

            // 如果已达到最大大小，则移除最小元素
            if (count >= maxSize) {
                // The insert made the list one longer than maxSize, so the smallest is dropped and
                // count stays at maxSize; e.g. maxSize 3, [2,4,6] plus 5 gives [2,4,5,6], then
                // [4,5,6]. remove(int) leaves count alone, which is why this branch does not touch
                // it.
                remove(0);
            } else {
                count++;
            }
        } catch (Throwable e) {
            // Any Throwable, for example from compareTo, is logged and reported to the caller as a
            // rejection.
            XhsThreadLog.logErrorWithCause("Failed to add element", e);
            return false;
        }
        return true;
    }

    /**
     * 使用递归二分查找找到正确的插入索引以维护排序顺序
     *
     * @param t 要插入的元素
     * @param startIndex 搜索范围的起始索引
     * @param endIndex 搜索范围的结束索引
     * @return 新元素应插入以维护排序顺序的索引
     */
    public final int findInsertIndex(T t, int startIndex, int endIndex) {
        // The method holds no lock of its own; when called from add it runs under add's lock on
        // this list.
        PatchProxyResult result = PatchProxy.proxy3Para(t, new Integer(startIndex), new Integer(endIndex), this,
                SimpleMaxSizeSortedList.class, 42188);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // 处理空列表情况
        if (count == 0) {
            // Emptiness is judged by count rather than by the range bounds, so any range on an
            // empty list yields 0.
            return 0;
        }

        // 基本情况：范围已缩小到单个元素
        if (startIndex >= endIndex) {
            // 检查元素是否应该在此位置之前或之后插入
            return t.compareTo(get(startIndex)) < 0 ? startIndex : startIndex + 1;
        }

        // 二分搜索中点
        int midIndex = (startIndex + endIndex) / 2;
        // Integer division picks the lower middle; e.g. searching 4 in [1,3,5] over 0..2 compares
        // with 3 at index 1, recurses on 2..2, and the base case returns 2 because 4 < 5. On a tie
        // the slot is right after the matched element, which among duplicates need not be after
        // the last of them.
        int comparison = t.compareTo(get(midIndex));

        // 递归在适当的一半中搜索
        if (comparison > 0) {
            // 元素在右半部分
            return findInsertIndex(t, midIndex + 1, endIndex);
        } else if (comparison < 0) {
            // 元素在左半部分
            return findInsertIndex(t, startIndex, midIndex - 1);
        } else {
            // 精确匹配找到，在其后插入
            return midIndex + 1;
        }
    }

    /**
     * 返回列表内容的字符串表示
     *
     * @return 列表的字符串表示
     */
    @Override
    public String toString() {
        // Not synchronized; len comes from size(), i.e. count, and the comma is left off after
        // position len-1, so [1,2] prints as "[ 1, 2 ]".
        StringBuilder res = new StringBuilder();
        res.append("[ ");
        int len = size();
        int i = 0;
        for (T message : this) {
            res.append(message.toString());
            if (i != len - 1) {
                res.append(", ");
            }
            i++;
        }
        res.append(" ]");
        return res.toString();
    }

    @Override
    public boolean addAll(int index, @NonNull Collection<? extends T> elements) {
        PatchProxyResult result = PatchProxy.proxy2Para(new Integer(index), elements, this,
                SimpleMaxSizeSortedList.class, 42195);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        throw new UnsupportedOperationException("不支持addAll()方法");
    }

    /**
     * count is decremented only when ArrayList actually removed something, keeping size() in step
     * on this path.
     */
    @Override
    public synchronized boolean remove(@Nullable Object o) {
        PatchProxyResult result = PatchProxy.proxy1Para(o, this, SimpleMaxSizeSortedList.class, 42190);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        boolean removed = super.remove(o);
        if (removed) {
            count--;
        }
        return removed;
    }

    /**
     * Not synchronized and leaves count unchanged; add(T) calls it while holding the lock and
     * adjusts count itself.
     */
    @Override
    public void add(int index, T element) {
        if (PatchProxy.proxyVoid2Para(new Integer(index), element, this, SimpleMaxSizeSortedList.class, 42192)) {
            return;
        }
        super.add(index, element);
    }

    /**
     * ArrayList.clone gives a shallow copy, and because it builds on Object.clone the maxSize and
     * count fields are copied with it.
     */
    @NonNull
    @Override
    public synchronized Object clone() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, SimpleMaxSizeSortedList.class, 42194);
        if (result.isSupported) {
            return result.result;
        }
        return super.clone();
    }

    @Override
    public synchronized T remove(int index) {
        PatchProxyResult result = PatchProxy.proxy1Para(new Integer(index), this, SimpleMaxSizeSortedList.class, 42191);
        if (result.isSupported) {
            return (T) result.result;
        }
        return super.remove(index);
    }

    /**
     * Returns count rather than the backing ArrayList's length; inside add the two differ by one
     * between the insert and the eviction.
     */
    @Override
    public synchronized int size() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, SimpleMaxSizeSortedList.class, 42199);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return count;
    }
}
