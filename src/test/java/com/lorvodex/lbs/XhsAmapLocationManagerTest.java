/*
 * Constructs XhsAmapLocationManager on the bare test application, where no proxy service is set
 * up, and expects it to report the empty implementation type.
 */
package com.lorvodex.lbs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XhsAmapLocationManagerTest {
    @Test
    public void withNoProxyServiceTheCallsReachTheEmptyFallback() {
        XhsAmapLocationManager manager = new XhsAmapLocationManager(RuntimeEnvironment.getApplication());
        assertEquals(LBSImplTypeEnum.LBS_IMPL_TYPE_EMPTY, manager.getImplType());
    }
}
