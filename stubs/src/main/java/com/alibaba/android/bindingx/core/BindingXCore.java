/*
 * Stand-in: the binding core of the BindingX expression-binding library, which no registry serves.
 * It creates an event handler for a bind's eventType ("timing" is built in, others are registered),
 * hands it the bound expressions and keeps it under a token until it is unbound.
 */
package com.alibaba.android.bindingx.core;

import android.content.Context;

import com.alibaba.android.bindingx.core.internal.BindingXTimingHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BindingXCore {
    public interface ObjectCreator<Type, Ctx, Manager> {
        Type createWith(Ctx context, Manager manager, Object... extension);
    }

    public interface JavaScriptCallback {
        void callback(Object params);
    }

    private final PlatformManager mPlatformManager;
    private final Map<String, ObjectCreator<IEventHandler, Context, PlatformManager>> mCreators = new HashMap<>();
    private final Map<String, IEventHandler> mHandlers = new HashMap<>();
    private final Map<String, String> mSourceRefs = new HashMap<>();
    private final Map<String, String> mEventTypes = new HashMap<>();

    public BindingXCore(PlatformManager platformManager) {
        mPlatformManager = platformManager;
        registerEventHandler("timing", (context, manager, extension) -> new BindingXTimingHandler(context, manager, extension));
    }

    public void registerEventHandler(String eventType, ObjectCreator<IEventHandler, Context, PlatformManager> creator) {
        mCreators.put(eventType, creator);
    }

    /**
     * Returns the bind's token, or null when the eventType has no handler or the handler refuses the anchor.
     */
    @SuppressWarnings("unchecked")
    public synchronized String doBind(Context context, String instanceId, Map<String, Object> params, JavaScriptCallback callback) {
        Object eventType = params.get("eventType");
        ObjectCreator<IEventHandler, Context, PlatformManager> creator = mCreators.get(String.valueOf(eventType));
        if (creator == null) {
            return null;
        }
        Object anchor = params.get("anchor");
        String sourceRef = anchor == null ? "" : String.valueOf(anchor);
        IEventHandler handler = creator.createWith(context, mPlatformManager, instanceId);
        String token = sourceRef.isEmpty() ? UUID.randomUUID().toString() : sourceRef;
        handler.setToken(token);
        handler.setAnchorInstanceId(instanceId);
        if (!handler.onCreate(sourceRef, (String) eventType)) {
            return null;
        }
        Object props = params.get("props");
        Object exit = params.get("exitExpression");
        handler.onBindExpression((String) eventType, params, exit instanceof Map ? (Map<String, Object>) exit : null,
                props instanceof List ? (List<Map<String, Object>>) props : new ArrayList<>(), callback);
        handler.onStart(sourceRef, (String) eventType);
        IEventHandler old = mHandlers.put(token, handler);
        if (old != null) {
            old.onDisable(mSourceRefs.get(token), mEventTypes.get(token));
            old.onDestroy();
        }
        mSourceRefs.put(token, sourceRef);
        mEventTypes.put(token, (String) eventType);
        return token;
    }

    public synchronized void doUnbind(String token, String eventType) {
        IEventHandler handler = mHandlers.remove(token);
        String sourceRef = mSourceRefs.remove(token);
        String boundType = mEventTypes.remove(token);
        if (handler != null) {
            handler.onDisable(sourceRef, eventType == null || eventType.isEmpty() ? boundType : eventType);
            handler.onDestroy();
        }
    }

    public synchronized void doRelease() {
        for (Map.Entry<String, IEventHandler> entry : mHandlers.entrySet()) {
            entry.getValue().onDisable(mSourceRefs.get(entry.getKey()), mEventTypes.get(entry.getKey()));
            entry.getValue().onDestroy();
        }
        mHandlers.clear();
        mSourceRefs.clear();
        mEventTypes.clear();
    }
}
