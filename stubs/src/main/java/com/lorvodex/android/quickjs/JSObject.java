/* Stand-in: a QuickJS object value (see QuickJS): its properties by name. */
package com.lorvodex.android.quickjs;

import java.util.HashMap;
import java.util.Map;

public class JSObject extends JSValue {
    private final Map<String, JSValue> properties = new HashMap<>();

    public JSValue getProperty(String name) {
        return properties.get(name);
    }

    public void setProperty(String name, JSValue value) {
        properties.put(name, value);
    }

    @Override
    public String toString() {
        return "[object Object]";
    }
}
