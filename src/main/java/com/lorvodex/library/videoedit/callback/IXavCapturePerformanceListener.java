/*
 * Receives capture-engine measurements as floats: the first-render and first-screen costs also
 * carry a withEffect flag, and the fps checks come in below/above-threshold pairs for both render
 * and screen.
 */
package com.lorvodex.library.videoedit.callback;

/**
 * Timings and frame rates of the capture engine, reported periodically (RECapture.setCapturePerformanceListener).
 */
public interface IXavCapturePerformanceListener {
    void onCaptureFirstRenderCost(float first, float render, boolean withEffect);

    void onCaptureFirstScreenCost(float cost, boolean withEffect);

    void onCaptureRenderFpsBelowThreshold(float currentFps);

    void onCaptureRenderFpsAboveThreshold(float currentFps);

    void onCaptureScreenFpsBelowThreshold(float currentFps);

    void onCaptureScreenFpsAboveThreshold(float currentFps);

    void onCaptureScreenFps(float fps);

    void onCaptureRenderCapacity(float fps);

    void onCaptureRenderFps(float fps);

    void onCaptureRenderCostMax(float value);

    void onCaptureRenderDelay(float delay);
}
