/*
 * Writes a string and an int to a named key-value store, reads them back, then removes the string
 * and checks that the fallback is returned.
 */
package com.lorvodex.xhs.xhsstorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XhsKVTest {
    @Test
    public void valuesWrittenToAStoreAreReadBackUntilRemoved() {
        XhsKV.init(RuntimeEnvironment.getApplication(), true);
        XhsKV kv = XhsKV.getKV("p01_test");
        kv.putString("name", "dot");
        kv.putInt("count", 3);
        // A second getKV with the same name reads the value written through the first one.
        assertEquals("dot", XhsKV.getKV("p01_test").getString("name", null));
        assertEquals(3, kv.getInt("count", 0));
        assertTrue(kv.contains("name"));
        kv.remove("name");
        assertFalse(kv.contains("name"));
        // After removal, getString returns the fallback it was given.
        assertEquals("none", kv.getString("name", "none"));
    }
}
