/* Stand-in: a QuickJS string value (see QuickJS). */
package com.lorvodex.android.quickjs;

public class JSString extends JSValue {
    private final String value;

    public JSString(String value) {
        this.value = value;
    }

    public String getString() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
