/*
 * Holds GPU vendor, model and GL strings; fields are mutable, and toString lists them labelled.
 */
package com.lorvodex.devicekit.staticdevice

data class GpuInfo(
    var vendor: String,//厂商
    var model: String,//型号
    var glVersion: String,//gl版本
    var glExtension: String,//gl_Extension
) {
    override fun toString(): String {
        return "厂商 : $vendor\n" +
                "型号 : $model\n" +
                "gl版本 : $glVersion\n" +
                "gl_Extension : $glExtension"
    }
}
