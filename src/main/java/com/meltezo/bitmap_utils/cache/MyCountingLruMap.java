/*
 * Keeps key-value pairs in a MyLruMap and tracks their total byte size through valueDescriptor.
 * Whenever that total exceeds maxSize, it evicts from the head of the map's value list. put,
 * removeAll and trimToSize each keep sizeInBytes, the value list and the value-to-key map in step.
 * put, removeAll, removeEldestEntry2 and the lookups synchronize on the instance, while trimToSize
 * relies on its caller holding that lock.
 */
package com.meltezo.bitmap_utils.cache;

import com.facebook.common.internal.Predicate;
import com.facebook.imagepipeline.cache.ValueDescriptor;
import com.meltezo.bitmap_utils.log.BitmapLog;
import com.meltezo.bitmap_utils.utils.CommonUtilsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;

/**
 * 内存缓存
 */


public class MyCountingLruMap<K, V> {

    @GuardedBy("this")
    public MyLruMap<K, V> lruMap;

    public ValueDescriptor<V> valueDescriptor;

    public int maxSize;

    public int maxCount;

    @GuardedBy("this")
    public int sizeInBytes;

    /**
     * A null predicate matches every entry, and nothing is removed despite the list's name.
     */
    public synchronized ArrayList<Map.Entry<K, V>> filterEntries(@Nullable Predicate<K> predicate) {
        ArrayList<Map.Entry<K, V>> entriesToRemove = new ArrayList<>(this.lruMap.entrySet().size());
        for (Map.Entry<K, V> entry : lruMap.entrySet()) {
            if (predicate != null && !predicate.apply(entry.getKey())) continue;
            entriesToRemove.add(entry);
        }
        return entriesToRemove;
    }

    @Nullable
    public synchronized V put(K key, V value) {
        // Removing first subtracts the old value's size, so replacing a key never counts it twice.
        // With 80 bytes held, swapping a 20-byte value for a 30-byte one leaves 90.
        V oldValue = this.lruMap.remove(key);
        this.sizeInBytes -= this.sizeOf(oldValue);
        this.lruMap.put(key, value);
        this.sizeInBytes += this.sizeOf(value);
        this.trimToSize();
        return oldValue;
    }

    public synchronized ArrayList<V> removeAll(@Nullable Predicate<K> predicate) {
        ArrayList<V> valuesToRemove = new ArrayList<>();
        Iterator<Map.Entry<K, V>> iterator = this.lruMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<K, V> entry = iterator.next();
            // Values are also dropped from the value list and the value-to-key map, so later
            // trimming never picks a value whose key is gone.
            if (predicate != null && !predicate.apply(entry.getKey())) continue;
            valuesToRemove.add(entry.getValue());
            int removedSize = this.sizeOf(entry.getValue());
            this.sizeInBytes -= removedSize;

            BitmapLog.logVerbose("MyMemoryCache, removeAll， removedSize = " + removedSize + ", mSizeInBytes = " + this.sizeInBytes);

            this.lruMap.getValueList().remove(entry.getValue());
            this.lruMap.getValueToKeyMap().remove(entry.getValue());
            iterator.remove();
        }
        return valuesToRemove;
    }

    /**
     * Returns true when the map holds at least maxCount entries or more than maxSize bytes, and
     * then deducts the given value's size. The entry itself is not removed here, and a null value
     * returns false.
     */
    public synchronized boolean removeEldestEntry2(V oldestValue) {
        if (oldestValue == null) return false;

        boolean ans = this.getCount2() >= this.maxCount || this.sizeInBytes > this.maxSize;
        BitmapLog.logVerbose("MyMemoryCache, removeEldestEntry(), getCount() = " + this.getCount2() +
                ", mMaxCount = " + this.maxCount +
                ", mSizeInBytes = " + CommonUtilsKt.getFormatCount(this.sizeInBytes) +
                ", mMaxSize = " + CommonUtilsKt.getFormatCount(this.maxSize) +
                ", result = " + ans);

        if (ans){
            int removedSize = this.sizeOf(oldestValue);
            this.sizeInBytes -= removedSize;
            BitmapLog.logVerbose("MyMemoryCache, removeEldestEntry， removedSize = " + removedSize + ", mSizeInBytes = " + this.sizeInBytes);
        }
        return ans;
    }

    /**
     * This method is not synchronized itself; put calls it under the instance lock, and
     * MyMemoryCache.trim holds the same monitor. Each pass drops the head of the value list and
     * its key until sizeInBytes is at most maxSize.
     */
    public void trimToSize() {
        while (this.sizeInBytes > this.maxSize) {
            V removedValue = this.lruMap.getValueList().removeFirst();
            this.lruMap.remove(this.lruMap.getValueToKeyMap().get(removedValue));
            this.sizeInBytes -= this.sizeOf(removedValue);
        }
    }

    @Nullable
    public synchronized V get2(K key) {
        return this.lruMap.get(key);
    }

    public synchronized int getCount2() {
        return this.lruMap.size();
    }

    /**
     * A null value counts as zero bytes, so put on a new key subtracts nothing.
     */
    public final int sizeOf(V value){
        return value == null ? 0 : this.valueDescriptor.getSizeInBytes(value);
    }
}
