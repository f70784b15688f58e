/*
 * Stand-in: BindingX's event source contract (the library is served by no registry). A handler
 * watches one kind of event (scroll, pan, timing) on one anchor and feeds its values to the bound
 * expressions.
 */
package com.alibaba.android.bindingx.core;

import java.util.List;
import java.util.Map;

public interface IEventHandler {
    boolean onCreate(String sourceRef, String eventType);

    void onStart(String sourceRef, String eventType);

    void onBindExpression(String eventType, Map<String, Object> globalConfig, Map<String, Object> exitExpression,
            List<Map<String, Object>> expressionArgs, BindingXCore.JavaScriptCallback callback);

    boolean onDisable(String sourceRef, String eventType);

    void onDestroy();

    void onActivityPause();

    void onActivityResume();

    void setAnchorInstanceId(String anchorInstanceId);

    void setToken(String token);
}
