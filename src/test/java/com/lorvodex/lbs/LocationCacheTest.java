/*
 * Writes LBSBaseResult fixes into the XhsKV store that LocationKvRouter picks for an accuracy
 * level, then reads them back with fromKV. One test round-trips latitude, longitude and city. The
 * other expects a fix whose latitude is under one degree to be neither stored nor returned.
 */
package com.lorvodex.lbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lorvodex.lbs.cache.LocationKvRouter;
import com.lorvodex.lbs.entities.LBSBaseResult;
import com.lorvodex.xhs.xhsstorage.XhsKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationCacheTest {
    @Test
    public void aLocationKeptInTheAccuracyStoreIsReadBack() {
        // XhsKV is initialised in each test before the router is asked for a store.
        XhsKV.init(RuntimeEnvironment.getApplication(), true);
        XhsKV kv = LocationKvRouter.INSTANCE.getKv(LocationAccuracy.HIGH);
        LBSBaseResult fix = new LBSBaseResult();
        fix.setLatitude(31.23);
        fix.setLongtitude(121.47);
        fix.setCity("Shanghai");
        fix.toKV(kv, "last");
        LBSBaseResult read = LBSBaseResult.Companion.fromKV(kv, "last");
        // The doubles are compared within 1e-9 rather than exactly.
        assertEquals(31.23, read.getLatitude(), 1e-9);
        assertEquals(121.47, read.getLongtitude(), 1e-9);
        assertEquals("Shanghai", read.getCity());
    }

    @Test
    public void aFixAtZeroIsNeitherWrittenNorRead() {
        XhsKV.init(RuntimeEnvironment.getApplication(), true);
        XhsKV kv = LocationKvRouter.INSTANCE.getKv(LocationAccuracy.LOW);
        LBSBaseResult fix = new LBSBaseResult();
        // The test treats this latitude, under one degree, as a zero fix; a non-zero longitude
        // alone does not keep it.
        fix.setLatitude(0.4);
        fix.setLongtitude(121.47);
        fix.toKV(kv, "zero");
        assertNull(LBSBaseResult.Companion.fromKV(kv, "zero"));
    }
}
