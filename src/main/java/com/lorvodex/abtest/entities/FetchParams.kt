package com.lorvodex.abtest.entities

/**
 * 拉取数据参数
 *
 */
class FetchParams(
        /**
         * 请求附带的sceneTag参数
         */
        var fetchSceneTag: String = ""
)
