/*
 * Checks that PagesRedJsonAdapter turns an explicit null pages field into an empty list. It must
 * also drop null array entries, keeping the remaining page with index 3.
 */
package com.lorvodex.smarttracking.xst.config;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PagesRedJsonAdapterTest {
    @Test
    public void explicitNullPagesGivesAnEmptyList() throws Exception {
        assertEquals(0, new PagesRedJsonAdapter().fromJson("{\"pages\":null}").getPages().size());
    }

    @Test
    public void nullEntriesAreDropped() throws Exception {
        Pages pages = new PagesRedJsonAdapter().fromJson("{\"pages\":[null,{\"pageInstanceTagIndex\":3}]}");
        assertEquals(1, pages.getPages().size());
        // Once the null is dropped, the surviving entry sits at position 0.
        assertEquals(3, pages.getPages().get(0).getPageInstanceTagIndex());
    }
}
