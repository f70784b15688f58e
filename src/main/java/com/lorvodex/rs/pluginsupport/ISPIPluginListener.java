package com.lorvodex.rs.pluginsupport;

/**
 * SPI 插件加载监听
 */
public interface ISPIPluginListener<T> extends IPluginStatusListener {
    /**
     * 加载成功
     */
    void onSuccess(T t);

    /**
     * 插件加载失败
     *
     * @param msg 失败信息
     */
    void onFail(T t, String msg);
}
