package com.lorvodex.graphic;

/**
 * This is a single-method interface, so a lambda can implement it.
 */
public interface XHSPrefabLoadListener {
    /**
     * 上传prefab加载信息
     *
     * @param infos 上传的消息
     */
    void uploadPrefabLoadMessage(XHSPrefabLoadInfo infos);
}
