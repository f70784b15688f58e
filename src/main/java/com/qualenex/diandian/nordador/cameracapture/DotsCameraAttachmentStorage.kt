package com.qualenex.diandian.nordador.cameracapture

/**
 * 相机图片附件存储，目前为空的单例占位。
 */
object DotsCameraAttachmentStorage
