/*
 * Checks that a null st_id_def_max_step keeps a default object whose stRecoIdMaxStep is 0.
 * st_id_max_len, which follows it, must still be read as 50.
 */
package com.lorvodex.smarttracking.pass.stid;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StidFuncConfigRedJsonAdapterTest {
    @Test
    public void nullStepLimitsKeepTheDefault() throws Exception {
        StidFuncConfig config = new StidFuncConfigRedJsonAdapter()
                .fromJson("{\"st_id_def_max_step\":null,\"st_id_max_len\":50}");
        assertEquals(0, config.getStidDefMaxStep().getStRecoIdMaxStep());
        assertEquals(50, config.getStidMaxLen());
    }
}
