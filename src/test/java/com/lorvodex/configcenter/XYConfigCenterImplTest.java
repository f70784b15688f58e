/*
 * Checks how XYConfigCenterImpl reads server config values, how just-once reads pin a value, and
 * how notifyBootComplete ends the boot stage. Under Robolectric, ShadowNativeApi replaces the
 * native init with an empty one. Each config test passes a fetcher that answers synchronously with
 * a map and turns off async mode. It then calls init3 and loadFromServer, so the values are in
 * place before getValue runs.
 */
package com.lorvodex.configcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.lorvodex.configcenter.boot.BootStageManager;
import com.lorvodex.configcenter.entities.UpdatedConfigs;
import com.lorvodex.configcenter.nativeapi.ConfigNativeApiWrapper;
import com.lorvodex.utils.XYUtilsCenter;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The nativeapi package is instrumented so that the shadow applies to ConfigNativeApiWrapper.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = XYConfigCenterImplTest.ShadowNativeApi.class,
        instrumentedPackages = "com.lorvodex.configcenter.nativeapi")
public class XYConfigCenterImplTest {
    /** The native config library does not exist on the JVM: its loading is skipped. */
    @Implements(ConfigNativeApiWrapper.class)
    public static class ShadowNativeApi {
        @Implementation
        protected void init(Context context) {
        }
    }

    @Test
    public void serverValuesAreReadTypedAndJustOnceKeepsTheFirstRead() {
        Map<String, String> first = new HashMap<>();
        first.put("p01_limit", "3");
        Map<String, String> second = new HashMap<>();
        second.put("p01_limit", "5");
        // The one-slot array lets the test swap the map the fetcher returns between loads, because
        // the lambda can capture only an effectively final variable.
        Map<String, String>[] next = new Map[] {first};
        XYRemoteConfigFetcher fetcher = (apiLevel, hash, scene, callback) -> {
            UpdatedConfigs configs = new UpdatedConfigs();
            configs.setConfigs(next[0]);
            callback.onUpdated(configs);
        };
        XYUtilsCenter.init(RuntimeEnvironment.getApplication());
        ConfigOptions options = new ConfigOptions(RuntimeEnvironment.getApplication(), false, () -> fetcher);
        options.setAsyncEnabled(false);
        XYConfigCenterImpl center = new XYConfigCenterImpl();
        center.init3(options);
        center.loadFromServer(0);

        // The server sends the string "3", which is read back as an Integer; a key the server did
        // not send gives the default passed in, 7.
        assertEquals(3, (int) center.getValue("p01_limit", Integer.class, 0));
        assertEquals(7, (int) center.getValue("p01_absent", Integer.class, 7));
        // p01_once is absent from the server map, so this first just-once read returns its
        // default, 3.
        assertEquals(3, (int) center.getValueJustOnce("p01_once", Integer.class, 3));

        next[0] = second;
        center.loadFromServer(0);
        assertEquals(5, (int) center.getValue("p01_limit", Integer.class, 0));
        // a key first read through getValueJustOnce keeps that value for the process
        assertEquals(3, (int) center.getValueJustOnce("p01_once", Integer.class, 9));
    }

    @Test
    public void notNullJustOnceReadOfAKeyPinnedAbsentGivesItsDefault() {
        XYRemoteConfigFetcher fetcher = (apiLevel, hash, scene, callback) -> {
            UpdatedConfigs configs = new UpdatedConfigs();
            configs.setConfigs(new HashMap<>());
            callback.onUpdated(configs);
        };
        XYUtilsCenter.init(RuntimeEnvironment.getApplication());
        ConfigOptions options = new ConfigOptions(RuntimeEnvironment.getApplication(), false, () -> fetcher);
        options.setAsyncEnabled(false);
        XYConfigCenterImpl center = new XYConfigCenterImpl();
        center.init3(options);
        center.loadFromServer(0);

        // A just-once read with a null default is expected to pin p02_absent as absent; the
        // not-null read then falls back to its own default, 4.
        center.getValueJustOnce("p02_absent", Integer.class, null);
        assertEquals(4, (int) center.getValueJustOnceNotNull("p02_absent", Integer.class, 4));
    }

    @Test
    public void notifyBootCompleteEndsTheBootStage() throws Exception {
        XYConfigCenterImpl center = new XYConfigCenterImpl();
        try {
            center.notifyBootComplete();
            assertTrue(BootStageManager.instance.isBootStageDone());
        } finally {
            // bootStageDone is a static field, set back to false through reflection so the
            // finished boot stage does not carry over into other tests.
            Field bootStageDone = BootStageManager.class.getDeclaredField("bootStageDone");
            bootStageDone.setAccessible(true);
            bootStageDone.setBoolean(null, false);
        }
    }
}
