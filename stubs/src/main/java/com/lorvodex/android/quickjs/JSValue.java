/* Stand-in: a QuickJS value (see QuickJS); a plain value is undefined. */
package com.lorvodex.android.quickjs;

public class JSValue {
    public void close() {
    }

    @Override
    public String toString() {
        return "undefined";
    }
}
