/*
 * Parses JSON that holds only a host and expects the result to equal a default-constructed
 * LongLinkConfig.
 */
package com.lorvodex.longlink;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LongLinkConfigTest {
    @Test
    public void keysMissingFromTheJsonKeepTheConstructorDefaults() {
        assertEquals(new LongLinkConfig(), LongLinkConfig.Companion.fromJson("{\"host\":\"longlink.example\"}"));
    }
}
