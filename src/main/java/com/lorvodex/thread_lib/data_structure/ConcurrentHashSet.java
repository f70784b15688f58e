/*
 * Presents the keys of a ConcurrentHashMap as a Set: every element is stored as a key mapped to
 * one shared marker object. Each method forwards to the map, so thread safety and weakly
 * consistent iteration come from ConcurrentHashMap. Because that map rejects null keys, adding a
 * null element throws.
 */
package com.lorvodex.thread_lib.data_structure;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class ConcurrentHashSet<E> extends AbstractSet<E> {
    /**
     * One shared marker serves as the value for every key, since ConcurrentHashMap does not allow
     * null values.
     */
    public static final Object PRESENT = new Object();
    // value非null即可，使用无意义Object
    public final ConcurrentHashMap<E, Object> map = new ConcurrentHashMap<>();

    @Override
    public Iterator<E> iterator() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, ConcurrentHashSet.class, 41930);
        if (result.isSupported) {
            return (Iterator) result.result;
        }
        // The key set iterator reflects the live map without locking and never throws
        // ConcurrentModificationException while other threads add or remove elements.
        return ((AbstractMap<E, Object>) map).keySet().iterator();
    }

    @Override
    public int size() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, ConcurrentHashSet.class, 41931);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return map.size();
    }

    @Override
    public boolean isEmpty() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, ConcurrentHashSet.class, 41932);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return map.isEmpty();
    }

    @Override
    public boolean contains(Object o) {
        PatchProxyResult result = PatchProxy.proxy1Para(o, this, ConcurrentHashSet.class, 41933);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return map.containsKey(o);
    }

    @Override
    public boolean add(E e) {
        PatchProxyResult result = PatchProxy.proxy1Para(e, this, ConcurrentHashSet.class, 41934);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // put returns the previous value, which is null only when the key was new, so a second add
        // of the same element returns false.
        return map.put(e, PRESENT) == null;
    }

    @Override
    public boolean remove(Object o) {
        PatchProxyResult result = PatchProxy.proxy1Para(o, this, ConcurrentHashSet.class, 41935);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Every stored value is PRESENT, so this is true exactly when the element was in the set.
        return map.remove(o) == PRESENT;
    }

    @Override
    public void clear() {
        if (PatchProxy.proxyVoid0Para(this, ConcurrentHashSet.class, 41936)) {
            return;
        }
        map.clear();
    }
}
