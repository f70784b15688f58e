/*
 * Stand-in (P06): the platform adapter of the BindingX expression-binding library, which no registry
 * serves. Only its resolution translator, the part the DSL engine's view updaters call, is kept: it turns
 * a size from the web's units into device pixels and back.
 */
package com.alibaba.android.bindingx.core;

public class PlatformManager {
    private IDeviceResolutionTranslator resolutionTranslator;

    public IDeviceResolutionTranslator getResolutionTranslator() {
        return resolutionTranslator;
    }

    public void setResolutionTranslator(IDeviceResolutionTranslator translator) {
        this.resolutionTranslator = translator;
    }

    public interface IDeviceResolutionTranslator {
        double webToNative(double value, Object... extra);

        double nativeToWeb(double value, Object... extra);
    }
}
