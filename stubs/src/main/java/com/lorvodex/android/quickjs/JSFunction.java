/* Stand-in: a QuickJS function value (see QuickJS); a native function calls its callback. */
package com.lorvodex.android.quickjs;

public class JSFunction extends JSObject {
    public interface Callback {
        JSValue invoke(JSContext context, JSValue[] args);
    }

    private final JSContext context;
    private final Callback callback;

    public JSFunction(JSContext context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    public JSValue call(JSValue thisObject, JSValue... args) {
        return callback == null ? new JSValue() : callback.invoke(context, args);
    }
}
