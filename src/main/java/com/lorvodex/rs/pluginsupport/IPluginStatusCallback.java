package com.lorvodex.rs.pluginsupport;

/**
 * Callback type of the deprecated two-argument handlePlugin overload.
 */
@Deprecated
public interface IPluginStatusCallback {
    /**
     * 插件加载完成
     *
     * @param pluginName 插件名
     */
    void onSuccess(String pluginName, boolean startPage);

    /**
     * 插件加载失败
     *
     * @param pluginName 插件名
     * @param msg        失败信息
     */
    void onFail(String pluginName, String msg);
}
