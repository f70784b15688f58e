/*
 * Stand-in: the common part of BindingX's event handlers (the library is served by no registry).
 * It keeps the bound props and exit expression, evaluates them against the values an event gives and
 * hands each result to the platform's view updater; the exit expression, once true, ends the binding.
 */
package com.alibaba.android.bindingx.core.internal;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.alibaba.android.bindingx.core.BindingXCore;
import com.alibaba.android.bindingx.core.IEventHandler;
import com.alibaba.android.bindingx.core.PlatformManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractEventHandler implements IEventHandler {
    private static final String TAG = "BindingX";

    protected final Context mContext;
    protected final PlatformManager mPlatformManager;
    protected String mInstanceId;
    protected String mAnchorInstanceId;
    protected String mToken;
    protected volatile List<Map<String, Object>> mExpressionArgs;
    protected volatile Map<String, Object> mExitExpression;
    protected BindingXCore.JavaScriptCallback mCallback;

    public AbstractEventHandler(Context context, PlatformManager manager, Object... extension) {
        mContext = context;
        mPlatformManager = manager;
        mInstanceId = extension != null && extension.length > 0 && extension[0] instanceof String ? (String) extension[0] : null;
    }

    @Override
    public void setAnchorInstanceId(String anchorInstanceId) {
        mAnchorInstanceId = anchorInstanceId;
    }

    @Override
    public void setToken(String token) {
        mToken = token;
    }

    @Override
    public void onBindExpression(String eventType, Map<String, Object> globalConfig, Map<String, Object> exitExpression,
            List<Map<String, Object>> expressionArgs, BindingXCore.JavaScriptCallback callback) {
        mExitExpression = exitExpression;
        mExpressionArgs = expressionArgs;
        mCallback = callback;
    }

    @Override
    public boolean onDisable(String sourceRef, String eventType) {
        mExpressionArgs = null;
        mExitExpression = null;
        return true;
    }

    @Override
    public void onDestroy() {
        mExpressionArgs = null;
        mExitExpression = null;
        mCallback = null;
    }

    @Override
    public void onActivityPause() {
    }

    @Override
    public void onActivityResume() {
    }

    protected double toWeb(double nativeValue) {
        PlatformManager.IDeviceResolutionTranslator translator = mPlatformManager.getResolutionTranslator();
        return translator == null ? nativeValue : translator.nativeToWeb(nativeValue);
    }

    /**
     * Returns true when the exit expression holds for scope; the callback then gets an "exit" event and
     * the bound props are dropped.
     */
    protected boolean evaluateExitExpression(Map<String, Object> scope) {
        Map<String, Object> exit = mExitExpression;
        if (exit == null) {
            return false;
        }
        try {
            Object transformed = exit.get("transformed");
            if (transformed == null || !ExpressionEvaluator.isTrue(ExpressionEvaluator.evaluate(String.valueOf(transformed), scope))) {
                return false;
            }
        } catch (Exception e) {
            Log.e(TAG, "exit expression failed: " + e.getMessage());
            return false;
        }
        fireEvent("exit", scope);
        mExpressionArgs = null;
        mExitExpression = null;
        return true;
    }

    protected void fireEvent(String state, Map<String, Object> scope) {
        BindingXCore.JavaScriptCallback callback = mCallback;
        if (callback == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>(scope);
        params.put("state", state);
        params.put("token", mToken);
        callback.callback(params);
    }

    /**
     * Evaluates every bound prop against scope and updates its element; a prop whose expression fails or
     * whose element is not found is skipped.
     */
    @SuppressWarnings("unchecked")
    protected void consumeExpression(Map<String, Object> scope) {
        List<Map<String, Object>> args = mExpressionArgs;
        if (args == null) {
            return;
        }
        PlatformManager.IViewFinder finder = mPlatformManager.getViewFinder();
        PlatformManager.IViewUpdater updater = mPlatformManager.getViewUpdater();
        if (finder == null || updater == null) {
            return;
        }
        for (Map<String, Object> arg : args) {
            Object expression = arg.get("expression");
            Object transformed = expression instanceof Map ? ((Map<String, Object>) expression).get("transformed") : null;
            Object element = arg.get("element");
            Object property = arg.get("property");
            if (transformed == null || element == null || property == null) {
                continue;
            }
            try {
                Object value = ExpressionEvaluator.evaluate(String.valueOf(transformed), scope);
                String instanceId = mAnchorInstanceId == null || mAnchorInstanceId.isEmpty() ? mInstanceId : mAnchorInstanceId;
                View view = finder.findViewBy(String.valueOf(element), instanceId);
                if (view == null || value == null) {
                    continue;
                }
                Object config = arg.get("config");
                updater.synchronouslyUpdateViewOnUIThread(view, String.valueOf(property), value,
                        mPlatformManager.getResolutionTranslator(),
                        config instanceof Map ? new HashMap<>((Map<String, Object>) config) : new HashMap<>());
            } catch (Exception e) {
                Log.e(TAG, "expression failed for " + element + "." + property + ": " + e.getMessage());
            }
        }
    }
}
