/*
 * Checks that an explicit null android_urt_point_list is read as an empty list rather than null,
 * so callers get a list of size zero.
 */
package com.lorvodex.smarttracking.pass.urt.bean.config;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UrtPointConfigListRedJsonAdapterTest {
    @Test
    public void nullPointListGivesAnEmptyList() throws Exception {
        UrtPointConfigList config = new UrtPointConfigListRedJsonAdapter()
                .fromJson("{\"android_urt_point_list\":null}");
        assertEquals(0, config.getUrtPointConfigList().size());
    }
}
