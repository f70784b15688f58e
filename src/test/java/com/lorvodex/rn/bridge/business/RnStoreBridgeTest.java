/*
 * Seeds the backing store rn_session_mem_storage with a token, as if written by an earlier
 * process. AppSessionStoreBridge still answers the default for that key until the token is written
 * in this process. StoreBridge keeps a value, returns it, and falls back to the default once it is
 * removed.
 */
package com.lorvodex.rn.bridge.business;

import static org.junit.Assert.assertEquals;

import com.lorvodex.xhs.xhsstorage.XhsKV;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RnStoreBridgeTest {
    @Test
    public void sessionStoreStartsEmptyWhileTheStoreKeepsItsValues() {
        // XhsKV has to be initialized before any getKV call.
        XhsKV.init(RuntimeEnvironment.getApplication(), true);
        XhsKV.getKV("rn_session_mem_storage").putString("token", "from an earlier process");
        StoreBridge.putValue("city", "Hangzhou");

        assertEquals("none", AppSessionStoreBridge.getSessionValue("token", "none"));
        AppSessionStoreBridge.putSessionValue("token", "t1");
        assertEquals("t1", AppSessionStoreBridge.getSessionValue("token", null));

        assertEquals("Hangzhou", StoreBridge.getValue("city", null));
        StoreBridge.removeValue("city");
        assertEquals("gone", StoreBridge.getValue("city", "gone"));
    }
}
