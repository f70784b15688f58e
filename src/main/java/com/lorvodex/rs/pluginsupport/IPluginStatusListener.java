/*
 * Deprecated callback told whether plugin loading is in progress.
 */
package com.lorvodex.rs.pluginsupport;

@Deprecated
public interface IPluginStatusListener {
    /**
     * 插件是否在处于loading状态中
     */
    void onPluginLoading(boolean isLoading);
}
