/*
 * Checks that estimateIpcScore gives 0.71 under Robolectric for an eight-core CpuInfo with core
 * entries at 1800 and 2400 and a chipset that the test treats as unknown.
 */
package com.lorvodex.devicekit.local;

import static org.junit.Assert.assertEquals;

import com.lorvodex.devicekit.staticdevice.CoreFreq;
import com.lorvodex.devicekit.staticdevice.CpuInfo;
import com.lorvodex.devicekit.staticdevice.DeviceInfo;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocalDeviceScoreTest {
    @Test
    public void unknownChipsetIsScoredByItsTopCoreFrequency() {
        CpuInfo cpu = new CpuInfo("", 8,
                Arrays.asList(new CoreFreq(0, 1800, 300), new CoreFreq(7, 2400, 300)),
                true, Collections.emptyList(), "kirin990");
        DeviceInfo device = new DeviceInfo("HUAWEI", "TEST-AL00", "35", "id", "5.10", 4000.0);
        // A tolerance of 1e-9 allows only for floating-point rounding, so the score must be 0.71
        // almost exactly.
        assertEquals(0.71, LocalDeviceScore.estimateIpcScore(cpu, device), 1e-9);
    }
}
