/*
 * Checks the bridge path from a JS call to a built-in module. During initialize the client
 * registers an onInvoke function on the engine, and the test captures it. Calling it with a module
 * name, a method name and arguments runs that module's method. The engine runs no script, so every
 * call comes from the test as an object built by the call helper. A known module's result comes
 * back as a JS string, and an unknown module gives the shared null value.
 */
package com.midenor.xycanvas.jslibrary.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Handler;
import android.os.HandlerThread;

import com.midenor.android.dsl.jsengine.RealJSObject;
import com.midenor.android.dsl.jsengine.RealString;
import com.midenor.android.dsl.jsengine.XYNullJSValue;
import com.midenor.android.dsl.jsengine.XyJSArray;
import com.midenor.android.dsl.jsengine.XyJSContext;
import com.midenor.android.dsl.jsengine.XyJSFunction;
import com.midenor.android.dsl.jsengine.XyJSString;
import com.midenor.android.dsl.jsengine.XyJSValue;
import com.midenor.xycanvas.jslibrary.apm.JsSdkInitMonitor;
import com.midenor.xycanvas.jslibrary.capability.ApmTrack;
import com.midenor.xycanvas.jslibrary.core.EngineType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A template's JS call goes through the client's onInvoke bridge to a built-in canvas module. */
@RunWith(RobolectricTestRunner.class)
public class ModuleDispatchTest {
    /**
     * Set by the engine's registerFunction during initialize; it stays null if the client never
     * registers onInvoke.
     */
    private XyJSFunction onInvoke;

    @Test(timeout = 30000)
    public void jsCallReachesBuiltinModule() throws Exception {
        // The engine needs a handler, so it gets the looper of a started thread of its own.
        HandlerThread jsThread = new HandlerThread("js");
        jsThread.start();
        // the engine host: records the bridge the client registers, runs no script
        XyJSContext engine = new XyJSContext(new Handler(jsThread.getLooper()), "test") {
            @Override public String getEngineName() { return "test"; }
            @Override public XyJSValue evaluate(String script, String name) { return XYNullJSValue.INSTANCE; }
            @Override public void registerFunction(String name, XyJSFunction function) {
                if (name.equals("onInvoke")) onInvoke = function;
            }
        };
        // Performance tracking drops every report.
        ApmTrack apm = (name, rate, data) -> { };
        XyCanvasJsClient client = XyCanvasJsClient.Companion.create(RuntimeEnvironment.getApplication(), engine, "", apm);
        // initialize is what registers onInvoke, so it must run before any call through it.
        client.initialize(new JsSdkInitMonitor(apm, EngineType.DEBUG, 0, 0, 0, 0));

        // Appends q=x y to an address with no query: the space comes back encoded as %20, after a
        // question mark.
        XyJSValue result = onInvoke.call(call("URLModule", "appendQueryParameter", "https://a.example/p", "q", "x y"));
        assertEquals("https://a.example/p?q=x%20y", ((XyJSString) result).getValue());
        // An unknown module does not throw; the call yields the shared null value.
        assertSame(XYNullJSValue.INSTANCE, onInvoke.call(call("NoSuchModule", "host", "https://a.example")));
        jsThread.quit();
    }

    /**
     * Builds the object the bridge reads: a business id of common, the module and method ids, and
     * the arguments as a JS array of strings.
     */
    private static RealJSObject call(String module, String method, String... args) {
        RealJSObject call = new RealJSObject();
        call.putProperty("bizId", new RealString("common"));
        call.putProperty("moduleId", new RealString(module));
        call.putProperty("methodId", new RealString(method));
        // An array backed by the varargs that reports their count and wraps each item as a JS
        // string when it is read.
        call.putProperty("args", new XyJSArray() {
            @Override public int getLength() { return args.length; }
            @Override public XyJSValue getItem(int idx) { return new RealString(args[idx]); }
        });
        return call;
    }
}
