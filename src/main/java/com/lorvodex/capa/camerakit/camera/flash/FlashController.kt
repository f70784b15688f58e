package com.lorvodex.capa.camerakit.camera.flash

/**
 * description: 闪光灯控制器
 */
interface FlashController {
}
