/*
 * Adapts Room's InvalidationTracker.Observer so subclasses receive each set of invalidated table
 * names through onTablesInvalidated. PatchProxy gets the first chance to handle every
 * notification.
 */
package com.lorvodex.xhs.xhsstorage;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;

import com.lorvodex.robust.PatchProxy;

import java.util.Set;

public abstract class XhsObserver extends InvalidationTracker.Observer {
    // 子类实现
    public abstract void onTablesInvalidated(@NonNull Set<String> tables);
    @Override
    public void onInvalidated(@NonNull Set<String> tables) {
        if (PatchProxy.proxyVoid1Para(tables, this, XhsObserver.class, 38841)) {
            return;
        }
        onTablesInvalidated(tables);
    }
    protected XhsObserver() {
        // Selects the String[] constructor, passing an empty table list.
        super(new String[0]);
    }
}
