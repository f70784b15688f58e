/*
 * Stand-in: the QuickJS engine binding the DSL engine's JS runtime uses (a native engine that no
 * registry serves under this package). There is no interpreter here: creating a runtime fails with
 * IllegalStateException, which the runtime reports as a failed QuickJS set-up, the path it takes on a
 * device whose engine library can't load. The value classes keep properties and strings so that code
 * holding them runs.
 */
package com.lorvodex.android.quickjs;

public class QuickJS {
    private QuickJS() {
    }

    public JSRuntime createJSRuntime() {
        throw new IllegalStateException("QuickJS native engine is not available");
    }

    public static class Builder {
        public QuickJS build() {
            return new QuickJS();
        }
    }
}
