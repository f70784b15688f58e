/*
 * Subclasses the observer and checks that onInvalidated passes the changed table names on to
 * onTablesInvalidated.
 */
package com.lorvodex.xhs.xhsstorage;

import static org.junit.Assert.assertEquals;

import androidx.annotation.NonNull;

import org.junit.Test;

import java.util.Collections;
import java.util.Set;

public class XhsObserverTest {
    @Test
    public void aSubclassCanBeConstructedAndGetsTheChangedTables() {
        // A one-slot array lets the anonymous class store the set it receives.
        final Set<?>[] seen = new Set<?>[1];
        XhsObserver observer = new XhsObserver() {
            @Override
            public void onTablesInvalidated(@NonNull Set<String> tables) {
                seen[0] = tables;
            }
        };
        observer.onInvalidated(Collections.singleton("note"));
        // assertEquals compares set contents, so the test passes whether it gets the same set or a
        // copy.
        assertEquals(Collections.singleton("note"), seen[0]);
    }
}
