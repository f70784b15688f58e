package com.lorvodex.capa.camerakit.render.beauty

/**
 * Beauty control class
 */
interface BeautyController {
}
