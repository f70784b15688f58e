/*
 * Base for monitored items that carry a transient atomic counter and supply their own description,
 * ordering and hash. T is the concrete subtype, so combine can return it. Each method first asks
 * PatchProxy and, when the result is marked supported, returns that result instead of running its
 * body.
 */
package com.lorvodex.thread_lib.monitor;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseItem<T extends BaseItem<T>> implements Comparable<T> {

    /**
     * transient keeps the counter out of Java serialization, and AtomicInteger lets threads change
     * it without a lock.
     */
    public transient AtomicInteger count = new AtomicInteger(0);

    public int increment() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, BaseItem.class, 42319);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        return count.incrementAndGet();
    }

    public int decrement() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, BaseItem.class, 42320);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        return count.decrementAndGet();
    }

    public abstract String describe();

    // By default the other item is ignored and this item is kept as the result
    public T combine(T itemToCombine) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(itemToCombine, this, BaseItem.class, 42323);
        if (proxyResult.isSupported) {
            return (T) proxyResult.result;
        }
        return (T) this;
    }

    @Override
    public int hashCode() {
        // Subclasses must override hashCode, because the inherited version throws when called.
        throw new UnsupportedOperationException("BaseItem的子类必须实现hashCode方法");
    }
}
