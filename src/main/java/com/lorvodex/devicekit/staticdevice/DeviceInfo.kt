/*
 * Holds static device identity values read from the platform and renders them as a labelled,
 * line-per-field Chinese text block via toString.
 */
package com.lorvodex.devicekit.staticdevice

data class DeviceInfo(
    val manufacturer: String,//厂商
    val deviceModel: String,//型号
    val os: String,//android 系统
    val id: String,//设备Id
    val kernelVersion: String,//kernel
    val batteryTotal: Double,//电池容量
) {

    /**
     * Each line ends with a newline, including the last; battery capacity is printed with an mAh
     * suffix as stored.
     */
    override fun toString(): String {
        return "厂商 : $manufacturer\n" +
                "型号 : $deviceModel\n" +
                "android系统 : $os\n" +
                "设备id : $id\n" +
                "kernel版本 : $kernelVersion\n" +
                "电池容量 : ${batteryTotal}mAh\n"
    }

}
