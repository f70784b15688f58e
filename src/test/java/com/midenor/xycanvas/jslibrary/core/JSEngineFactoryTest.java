/*
 * Checks that the engine factory finds a registered factory by engine type and builds an engine
 * through it. The debug engine builds, and it evaluates scripts to the shared null value. The V8
 * engine is registered but fails without its native library. A type with no registered factory
 * fails with a message that names the type.
 */
package com.midenor.xycanvas.jslibrary.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.content.Context;

import com.com.lorvodex.android.xycanvas.js.v8impl.V8ContextFactory;
import com.midenor.android.dsl.jsengine.XYNullJSValue;
import com.midenor.android.dsl.jsengine.XyJSContext;
import com.midenor.android.dsl.jsengine.debug.DebugJSContextFactory;
import com.midenor.xycanvas.jslibrary.api.DefaultV8SoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** JS engine set-up: each engine type gets its registered factory; V8 needs its library first. */
@RunWith(RobolectricTestRunner.class)
public class JSEngineFactoryTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void engineTypesSetUpThroughTheirFactories() throws Exception {
        JSEngineFactory factory = new JSEngineFactory();
        factory.registerFactory(EngineType.DEBUG, new DebugJSContextFactory());
        // V8 is registered with a library provider, yet creating it still fails below because the
        // library file is absent.
        factory.registerFactory(EngineType.V8, V8ContextFactory.Companion.create(new DefaultV8SoProvider()));

        XyJSContext debug = factory.createEngine(context, EngineType.DEBUG);
        assertEquals("debug", debug.getEngineName());
        // The debug engine does not compute: even 1 + 1 gives the null value.
        assertSame(XYNullJSValue.INSTANCE, debug.evaluate("1 + 1", "boot.js"));

        try {
            factory.createEngine(context, EngineType.V8);
            fail("V8 set up without its library");
        } catch (IllegalArgumentException expected) {
            assertEquals("v8 so file is not exist", expected.getMessage());
        }
        try {
            // QUICK_JS was never registered, so the lookup fails before any engine is built, with
            // the type's name at the end of the message.
            factory.createEngine(context, EngineType.QUICK_JS);
            fail("an engine type with no factory set up");
        } catch (IllegalArgumentException expected) {
            assertEquals("can't find engine type factory QUICK_JS", expected.getMessage());
        }
    }
}
