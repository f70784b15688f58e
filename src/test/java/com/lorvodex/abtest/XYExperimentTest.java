/*
 * Reads experiment flags through XYExperiment after wiring its store by hand. The first test
 * writes "7" for one flag into an ExpStoreMixImpl backed by XhsKV, sets it as XYExperimentImpl's
 * shared store, and reads it back as an Integer, along with a missing flag's default and the raw
 * map. The second clears the shared store and puts a value into the override map, which
 * getValueJustOnce returns.
 */
package com.lorvodex.abtest;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.lorvodex.abtest.impl.ABStore;
import com.lorvodex.abtest.impl.ExpStoreMixImpl;
import com.lorvodex.abtest.impl.XYExperimentImpl;
import com.lorvodex.xhs.xhsstorage.XhsKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XYExperimentTest {
    @Test
    public void storedExperimentValuesAreReadAndMissingFlagsGiveTheDefault() {
        // The stores are set up the way AB.init sets them up before a fetch writes to them.
        Application app = RuntimeEnvironment.getApplication();
        XhsKV.init(app, false);
        ABOptions options = new ABOptions(true);
        ExpStoreMixImpl store = new ExpStoreMixImpl();
        store.init(app, options, "experiment_flags");
        XYExperimentImpl.Companion.setExpStore(store);
        store.edit().putString("p01_flag", "7", "exp_1").commit();

        XYExperiment experiment = XYExperimentKt.getXyExperiment();
        // The stored string "7" comes back as the Integer 7, so getValue converts to the requested
        // class; the raw map below still holds the string.
        assertEquals(7, (int) experiment.getValue("p01_flag", Integer.class, 0));
        assertEquals(5, (int) experiment.getValue("p01_missing", Integer.class, 5));
        assertEquals("7", experiment.getExperimentMap().get("p01_flag"));
    }

    @Test
    public void overrideIsReadOnceBeforeTheExperimentStoreIsSet() {
        // The store is shared static state, so it is cleared here and whatever an earlier test set
        // cannot answer for the override.
        XYExperimentImpl.Companion.setExpStore(null);
        XYExperimentImpl.Companion.getOverrideValues().put("p76_override", "9");

        XYExperiment experiment = XYExperimentKt.getXyExperiment();
        assertEquals(9, (int) experiment.getValueJustOnce("p76_override", Integer.class, 0));
    }
}
