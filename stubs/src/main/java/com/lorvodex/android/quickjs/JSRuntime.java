/* Stand-in: a QuickJS runtime (see QuickJS); it makes contexts that run no script. */
package com.lorvodex.android.quickjs;

public class JSRuntime {
    public JSContext createJSContext() {
        return new JSContext();
    }

    public void close() {
    }
}
