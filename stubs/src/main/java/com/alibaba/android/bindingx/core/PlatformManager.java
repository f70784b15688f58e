/*
 * Stand-in: the platform adapter of the BindingX expression-binding library, which no registry
 * serves. It carries the three host hooks the binding core calls: the resolution translator (a size from
 * the web's units into device pixels and back), the view finder (a bound element by its reference) and
 * the view updater (a computed value onto a view property).
 */
package com.alibaba.android.bindingx.core;

import android.view.View;

import java.util.Map;

public class PlatformManager {
    private IDeviceResolutionTranslator resolutionTranslator;
    private IViewFinder viewFinder;
    private IViewUpdater viewUpdater;

    public IDeviceResolutionTranslator getResolutionTranslator() {
        return resolutionTranslator;
    }

    public void setResolutionTranslator(IDeviceResolutionTranslator translator) {
        this.resolutionTranslator = translator;
    }

    public IViewFinder getViewFinder() {
        return viewFinder;
    }

    public void setViewFinder(IViewFinder viewFinder) {
        this.viewFinder = viewFinder;
    }

    public IViewUpdater getViewUpdater() {
        return viewUpdater;
    }

    public void setViewUpdater(IViewUpdater viewUpdater) {
        this.viewUpdater = viewUpdater;
    }

    public interface IDeviceResolutionTranslator {
        double webToNative(double value, Object... extra);

        double nativeToWeb(double value, Object... extra);
    }

    public interface IViewFinder {
        View findViewBy(String ref, Object... extra);
    }

    public interface IViewUpdater {
        void synchronouslyUpdateViewOnUIThread(View targetView, String propertyName, Object propertyValue,
                IDeviceResolutionTranslator translator, Map<String, Object> config, Object... extension);
    }
}
