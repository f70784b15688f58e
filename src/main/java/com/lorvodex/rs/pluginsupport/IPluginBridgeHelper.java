package com.lorvodex.rs.pluginsupport;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * RsPluginHelper implements this with defaults that always report failure. Its init can replace
 * the bridge it hands out.
 */
public interface IPluginBridgeHelper {
    /**
     * 处理插件
     *
     * @param pluginName 插件名
     * @param callback   插件加载回调
     */
    @Deprecated
    void handlePlugin(String pluginName, IPluginStatusCallback callback);

    /**
     * 插件是否加载完成
     *
     * @param pluginName 插件名
     * @return true表示已经加载过了
     */
    @Deprecated
    boolean isPluginLoaded(String pluginName);

    /**
     * 添加监听器：
     * 1. onPluginLoadSuccess / onPluginLoadFail 回调可能是在非UI线程中执行
     *
     * @param pluginName 插件名
     * @param listener   插件加载监听
     */
    void handlePlugin(@NonNull String pluginName, Context context, IRouterPluginListener listener);
}
