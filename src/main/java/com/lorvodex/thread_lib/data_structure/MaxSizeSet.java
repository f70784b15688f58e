/*
 * A HashSet that refuses new elements once it holds maxSize of them, with each override
 * synchronized on the instance. addAll feeds every element through add, so the limit applies to
 * each element in turn. Removal has no limit logic, and freeing room lets later adds succeed
 * again.
 */
package com.lorvodex.thread_lib.data_structure;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.util.Collection;
import java.util.HashSet;

public class MaxSizeSet<T> extends HashSet<T> {
    /**
     * Public and never set here; with the default of 0, every add returns false.
     */
    public int maxSize;

    @Override
    public synchronized boolean add(T t) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(t, this, MaxSizeSet.class, 42042);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // The size check and the insert run under the same lock, so two threads cannot both take
        // the last free slot. With maxSize 2 and {a, b}, add(c) returns false, and so does add(a),
        // even though a is present.
        if (this.size() < maxSize) {
            return super.add(t);
        }
        return false;
    }

    @Override
    public synchronized boolean addAll(@NonNull Collection<? extends T> c) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(c, this, MaxSizeSet.class, 42044);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        boolean result = false;
        // Returns true if at least one element was added; with maxSize 3 and {a}, adding [b, c, d]
        // keeps b and c, drops d and returns true.
        for (T t : c) {
            boolean success = this.add(t);
            if (success) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public synchronized boolean remove(@Nullable Object o) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(o, this, MaxSizeSet.class, 42047);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return super.remove(o);
    }

    @Override
    public synchronized boolean removeAll(@NonNull Collection<?> c) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(c, this, MaxSizeSet.class, 42049);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return super.removeAll(c);
    }

    @Override
    public synchronized int size() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, MaxSizeSet.class, 42050);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        return super.size();
    }
}
