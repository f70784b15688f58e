/*
 * Registers the PredyView component with React Native. Each new view gets the native module's
 * context manager after the module's context has been initialised, and a dropped view releases its
 * renderer. Two commands are dispatched to the view by name: createRenderer parses its single
 * comma-separated argument into render library, pixel ratio and business name before calling
 * configureRenderer, and toggleTexture shows or hides the texture.
 */
package com.dalvario;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.views.view.ReactViewGroup;
import com.facebook.react.views.view.ReactViewManager;
import com.dalvario.utils.PredyLogger;
import com.dalvario.utils.PredyUtils;

import java.util.Map;

/***
 * View manager for PredyRNView. Handles the "createRenderer" and
 * "toggleTexture" commands sent from React Native.
 */
public class PredyRNViewManager extends ReactViewManager {
    private static final String TAG = "PredyRNViewManager";

    public static final String REACT_CLASS = "PredyView";
    public static final int CREATE_RENDERER = 1;
    public static final int TOGGLE_TEXTURE = 2;

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        // The integer ids are what this map exposes, while receiveCommand below matches on the
        // command names.
        return MapBuilder.of("createRenderer", CREATE_RENDERER, "toggleTexture", TOGGLE_TEXTURE);
    }

    @NonNull
    @Override
    public ReactViewGroup createViewInstance(@NonNull ThemedReactContext reactContext) {
        // initContext runs before the manager is read, so the view is handed the manager of an
        // initialised module.
        PredyNativeModule nm = reactContext.getNativeModule(PredyNativeModule.class);
        nm.initContext();
        return new PredyRNView(reactContext, nm.getContextManager());
    }

    @Override
    public void onDropViewInstance(@NonNull ReactViewGroup view) {
        super.onDropViewInstance(view);
        ((PredyRNView)view).dropInstance();
        // Clears the logging tag that a createRenderer carrying bizName may have set.
        PredyUtils.INSTANCE.setCustomTag(null);
    }

    @Override
    public void receiveCommand(ReactViewGroup root, String commandId, @Nullable ReadableArray args) {
        // Commands for other view types are ignored, and the tag is reset for each command, so a
        // createRenderer without bizName leaves none set.
        if (!(root instanceof PredyRNView)) return;
        // clear custom tag before handling the command
        PredyUtils.INSTANCE.setCustomTag(null);

        if (commandId.equals("createRenderer")) {

            // Defaults used when a token is missing: opengles3, ratio 0 (keep the view's current
            // one) and an empty business name.
            String renderLibs = "opengles3";
            int pixelRatio = 0;
            String bizName = "";

            if (args != null && args.size() > 0) {
                String arg = args.getString(0);
                // Example: "opengles2,pixelRatio:2,bizName:demo" gives renderLibs opengles2,
                // pixelRatio min(2, GL2JNILib.densityScale) and tag "PredyRN:demo"; unknown tokens
                // are skipped and a repeated token overrides an earlier one.
                String[] params = arg.split(",");
                for (String p : params) {
                    if (p.startsWith("opengles")) {
                        renderLibs = p;
                    } else if (p.startsWith("pixelRatio:")) {
                        // 11 is the length of "pixelRatio:". A non-integer value is logged and
                        // ignored. A value of 0 keeps the view's current ratio.
                        try {
                            pixelRatio = Math.min(Integer.parseInt(p.substring(11)), GL2JNILib.densityScale);
                        } catch (NumberFormatException e) {
                            PredyLogger.info(TAG, "createRenderer ignored token: " + p);
                        }
                    } else if (p.startsWith("bizName:")) {
                        // 8 is the length of "bizName:".
                        bizName = p.substring(8);
                        String customTag = "PredyRN:" + bizName;
                        PredyUtils.INSTANCE.setCustomTag(customTag);
                        PredyLogger.info(TAG, "createRenderer set bizName: " + customTag);
                    }
                }
            }
            ((PredyRNView)root).configureRenderer(renderLibs, bizName, pixelRatio);

        } else if (commandId.equals("toggleTexture")) {
            ((PredyRNView)root).toggleTexture();
        }
    }

    @NonNull
    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
