/*
 * Stand-in: a QuickJS context (see QuickJS). It holds a global object and makes values; evaluating
 * a script fails, as there is no interpreter.
 */
package com.lorvodex.android.quickjs;

public class JSContext {
    private final JSObject globalObject = new JSObject();

    public JSObject getGlobalObject() {
        return globalObject;
    }

    public Object evaluate(String script) {
        return evaluate(script, "<eval>");
    }

    public Object evaluate(String script, String fileName) {
        throw new IllegalStateException("QuickJS native engine is not available: " + fileName);
    }

    /**
     * Runs one queued promise job; with no interpreter nothing is ever queued, so there is none to run.
     */
    public boolean executePendingJob() {
        return false;
    }

    public JSString createJSString(String value) {
        return new JSString(value);
    }

    public JSObject createJSObject() {
        return new JSObject();
    }

    public JSFunction createJSFunction(JSFunction.Callback callback) {
        return new JSFunction(this, callback);
    }

    public JSValue createJSUndefined() {
        return new JSValue();
    }

    public void close() {
    }
}
