package com.lorvodex.rs.pluginsupport;

/**
 * Per IPluginBridgeHelper, these callbacks may run off the UI thread.
 */
public interface IRouterPluginListener {
    /**
     * 插件加载完成
     *
     * @param pluginName 插件名
     */
    void onPluginLoadSuccess(String pluginName);

    /**
     * 插件加载失败
     *
     * @param pluginName 插件名
     * @param msg        失败信息
     */
    void onPluginLoadFail(String pluginName, String msg);
}
