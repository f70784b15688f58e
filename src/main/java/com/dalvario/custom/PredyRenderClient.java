package com.dalvario.custom;

/**
 * What PredyEngine and PredyNativeContext drive: a view or off-screen context that renders scenes of an engine.
 */
public interface PredyRenderClient {
    void renderFrame();

    long getNativeContext();

    long getStartTime(String url);

    void onEngineReady(PredyEngine engine);

    void onEngineError(PredyEngine engine, String errorMessage);

    void destroy();
}
