/*
 * Keeps elements in ascending compareTo order, with the lowest-priority element at index 0, so
 * that a full list can evict from the front. Insertion goes through add(T), which finds the slot
 * by binary search in findInsertIndex and keeps itemsByKey in step with the list, using the
 * increment and decrement counts on each item. The removal overrides update that index as well,
 * and index-based or bulk insertion throws unless patched. Mutating methods and size are
 * synchronized on the list.
 */
package com.lorvodex.thread_lib.data_structure;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.thread_lib.monitor.BaseItem;
import com.lorvodex.thread_lib.utils.XhsThreadLog;
import com.lorvodex.utils.annotation.TryCatchReviewed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * 按优先级排序、长度不超过 maxSize 的列表。<br/>
 *
 * 主要特性如下：<br/>
 * 1. 最大长度为maxSize；<br/>
 * 2. 元素类型需为BaseItem，describe方法返回元素的唯一描述，combine方法用于合并描述相同的元素;<br/>
 * 3. allowReplace为true时允许描述相同的元素重复加入，计数增1，删除时计数减1，减到0才从索引中移除;<br/>
 * 4. 开启备用表时，被挤出的最低优先级元素存入备用表，描述相同的元素再加入时会与其combine;<br/>
 * 5. 当size达到maxSize时，插入新元素后会移除优先级最低的元素。<br/>
 */
public class MaxSizeSortedList<T extends BaseItem<T>> extends ArrayList<T> {
    // 可容纳的最大元素数量
    public int maxSize = 0;
    // 是否允许描述相同的元素重复加入（按次数计数）
    public boolean allowReplace = false;
    // 是否启用备用表：被挤出的元素存入备用表，描述相同的元素再加入时与其合并
    public boolean useBackup = false;
    // 备份表的最大容量
    public int backupSize = 0;

    /**
     * Maps describe() to the first instance inserted under that key; when allowReplace is set,
     * later duplicates raise that instance's count instead of replacing the entry.
     */
    public HashMap<String, T> itemsByKey = new HashMap<>();
    // 备份表
    public HashMap<String, T> backupItemsByKey = new HashMap<>();

    public boolean flag = false;

    public MaxSizeSortedList() {
        // With no limit given, maxSize is Integer.MAX_VALUE, so nothing is ever evicted.
        this(Integer.MAX_VALUE);
    }

    public MaxSizeSortedList(int MaxSize) {
        this(MaxSize, false, false, 0);
    }

    public MaxSizeSortedList(int MaxSize,
                             boolean AllowReplace,
                             boolean UseBackup,
                             int BackupSize) {
        maxSize = MaxSize;
        allowReplace = AllowReplace;
        useBackup = UseBackup;
        backupSize = BackupSize;
    }

    @Override
    public boolean addAll(@NonNull Collection<? extends T> c) {
        // Bulk insertion throws unless patched, so elements cannot bypass the sorted insert and
        // the index upkeep in add(T).
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(c, this, MaxSizeSortedList.class, 42098);
        if (!proxyResult.isSupported) {
            throw new UnsupportedOperationException("不支持addAll()方法");
        }
        return (Boolean) proxyResult.result;
    }

    @Override
    public boolean addAll(int index, @NonNull Collection<? extends T> c) {
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(new Integer(index), c, this, MaxSizeSortedList.class, 42130);
        if (!proxyResult.isSupported) {
            throw new UnsupportedOperationException("不支持addAll()方法");
        }
        return (Boolean) proxyResult.result;
    }

    @Override
    public void add(int index, T element) {
        // Positional insertion would break the sort order, so it also throws unless patched.
        if (!PatchProxy.proxyVoid2Para(new Integer(index), element, this, MaxSizeSortedList.class, 42095)) {
            throw new UnsupportedOperationException("add(int index, T element)方法");
        }
    }

    /**
     * 按优先级插入元素，超出maxSize时移除优先级最低的元素（开启备用表时存入备用表）。
     */
    @TryCatchReviewed
    @Override
    public synchronized boolean add(T item) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(item, this, MaxSizeSortedList.class, 42100);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        try {
            // A maxSize of zero or less rejects every item.
            if (maxSize <= 0) {
                return false;
            }
            int listSize = this.size();

            // The first item skips the duplicate and backup checks, so it is never combined with a
            // backup entry.
            if (listSize == 0) {//列表为空时直接加入
                item.increment();
                itemsByKey.put(item.describe(), item);
                return super.add(item);
            } else if (listSize >= maxSize && item.compareTo(this.get(0)) <= 0) {
                return false;
            }

            //判断是否已经存在同样的元素,如果存在且allowReplace为false,不插入元素
            T existItem = itemsByKey.get(item.describe());
            if (existItem != null && allowReplace == false) {
                return false;
            }

            // The combined item replaces the incoming one, and its describe() is used as the key
            // to drop the backup entry.
            if (useBackup) {
                T backupExistItem = backupItemsByKey.get(item.describe());
                if (backupExistItem != null) {
                    // 合并
                    item = item.combine(backupExistItem);
                    // 移除
                    backupItemsByKey.remove(item.describe());
                }
            }

            //需要插入到的位置
            int insertIndex = findInsertIndex(item, 0, listSize - 1);

            if (insertIndex < 0 || insertIndex > this.size()) {
                return false;
            }

            //此元素已经存在,计数增1
            if (existItem != null) {
                // With allowReplace, the indexed original gets the count, while the new object is
                // still inserted into the list below.
                existItem.increment();
            } else {
                //此元素不存在,插入并添加到索引
                item.increment();
                itemsByKey.put(item.describe(), item);
            }

            // Calls the ArrayList insert directly because this class's own positional add throws.
            super.add(insertIndex, item);

            // listSize was taken before the insert, so this branch runs when the list now holds
            // maxSize + 1 items; this.remove(0) also updates the index for the evicted item.
            if (listSize >= maxSize) { // 插入后列表元素多于maxSize，则移除第一个元素
                T removeItem = this.remove(0); // 移除第一个元素

                // 将被移除的元素放入备用表中
                if (useBackup && backupItemsByKey.size() < backupSize)
                    backupItemsByKey.put(removeItem.describe(), removeItem);
            }

            return true;
        } catch (Throwable e) {
            // Any Throwable is logged and turned into a false return instead of reaching the
            // caller.
            XhsThreadLog.logErrorWithCause("Failed to add element", e);
        }

        return false;
    }

    @Override
    public synchronized void clear() {
        if (PatchProxy.proxyVoid0Para(this, MaxSizeSortedList.class, 42139)) {
            return;
        }
        // Only the list and the main index are emptied; backupItemsByKey keeps its entries, so a
        // later add can still combine with them.
        super.clear();
        this.itemsByKey.clear();
    }

    @Override
    public synchronized T remove(int index) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(new Integer(index), this, MaxSizeSortedList.class, 42121);
        if (proxyResult.isSupported) {
            return (T) proxyResult.result;
        }
        // An out-of-range index returns null instead of throwing as ArrayList would.
        if (index < 0 || index >= size()) {
            return null;
        }

        T item = this.get(index);
        // 移除item的时候, 需要更新索引
        T existItem = itemsByKey.get(item.describe());
        // 若不允许替换, 则itemsByKey里只会有一个给定key的item存在, 此时的existItem一定
        // 等于item, 正常移除
        if (allowReplace == false) {
            itemsByKey.remove(existItem.describe());
        } else {
            // 允许添加相同key的情况下, 需要正确处理索引表, 才能正确移除
            if (existItem != null) {
                // 同key的item数量减一
                int count = existItem.decrement();
                // 若没有剩下同key的item, 移除之
                if (count <= 0) {
                    itemsByKey.remove(existItem.describe());
                }
            }
        }

        // The element is removed by position after the index has been updated.
        return super.remove(index);
    }

    @Override
    public synchronized boolean remove(@Nullable Object o) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(o, this, MaxSizeSortedList.class, 42117);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // 移除item的时候, 需要更新索引
        if (o instanceof BaseItem) {
            // Only BaseItem arguments update the index; any other object is just removed from the
            // list by equals.
            T existItem = itemsByKey.get(((BaseItem<T>) o).describe());
            if (existItem != null) {
                // 若不允许替换, 则itemsByKey里只会有一个给定key的item存在, 此时的existItem一定
                // 等于item, 正常移除
                if (allowReplace == false) {
                    itemsByKey.remove(((BaseItem<T>) o).describe());
                } else {
                    // 允许添加相同key的情况下, 需要正确处理索引表, 才能正确移除
                    // 同key的item数量减一
                    int count = existItem.decrement();
                    // 若没有剩下同key的item, 移除之
                    if (count <= 0) {
                        itemsByKey.remove(((BaseItem<T>) o).describe());
                    }
                }
            }
        }

        // ArrayList removes the first element equal to o.
        return super.remove(o);
    }

    @Override
    public synchronized int size() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, MaxSizeSortedList.class, 42136);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        return super.size();
    }

    @Override
    @NonNull
    public synchronized MaxSizeSortedList<T> clone() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, MaxSizeSortedList.class, 42126);
        if (proxyResult.isSupported) {
            return (MaxSizeSortedList) proxyResult.result;
        }
        // The shallow copy already carries all the fields; the two maps are cloned so that index
        // changes in one list do not reach the other, but the item objects are shared, so their
        // counts still move together.
        MaxSizeSortedList<T> newList = (MaxSizeSortedList<T>) super.clone();
        // super.clone()为浅拷贝, 索引表需单独拷贝
        newList.itemsByKey = (HashMap<String, T>) this.itemsByKey.clone();
        newList.backupItemsByKey = (HashMap<String, T>) this.backupItemsByKey.clone();
        newList.maxSize = this.maxSize;
        newList.useBackup = this.useBackup;
        newList.backupSize = this.backupSize;
        newList.flag = this.flag;
        return newList;
    }

    /**
     * Binary search over the range from left to right. For [1, 3, 5, 7] and an item of 4, middle 1
     * holds 3 so the search moves right, middle 2 holds 5 so it moves left, and the empty range
     * returns 2. On an equal element the search stops and returns the slot just after it.
     */
    public final int findInsertIndex(T item, int left, int right) {
        PatchProxyResult proxyResult = PatchProxy.proxy3Para(item, new Integer(left), new Integer(right), this,
                MaxSizeSortedList.class, 42111);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        if (right < left) {
            // An empty range means the item belongs at left.
            return left;
        }
        int middle = (left + right) / 2;
        int result = item.compareTo(this.get(middle));
        if (result == 0) {
            return middle + 1; // 同优先级时，后来的元素放到后面
        } else if (result < 0) {
            return findInsertIndex(item, left, middle - 1);
        } else {
            return findInsertIndex(item, middle + 1, right);
        }
    }

    @Override
    public String toString() {
        // Produces text such as "MaxSizeSortedList: [ a, b ]" followed by a newline, using each
        // item's own toString.
        StringBuilder r = new StringBuilder("MaxSizeSortedList: [ ");
        int size = this.size();
        int index = 0;
        for (T item : this) {
            r.append(item.toString());
            if (index < size - 1) {
                r.append(", ");
            }
            index++;
        }
        r.append(" ]\n");
        return r.toString();
    }
}
