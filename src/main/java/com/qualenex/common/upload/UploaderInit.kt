package com.qualenex.common.upload

import com.lorvodex.uploader.api.RobusterConfiguration

/**
 * @Description:初始化上传模块配置
 */
object UploaderInit {
    fun init(){
        with(RobusterConfiguration){
            // Routes the uploader's token requests through UploadTokenDelegate.
            tokenDelegate = UploadTokenDelegate
            securityTokenVersion = 1
        }
    }
}
