/*
 * Mutable holder for one location fix. It carries coordinates, speed, accuracy, update time and a
 * mock flag, plus address parts from country down to street number. Every field starts at zero or
 * an empty string.
 */
package com.lorvodex.rn.common.entities

class LBSBaseResult {
    var latitude = 0.0
    var longtitude = 0.0
    var altitude = 0.0
    var speed = 0f
    var updateTimeMillis: Long = 0
    var mockGps = 0
    var accuracy = 0f
    var city = ""
    var cityCode = ""
    var country = ""
    var code = ""
    var countryCode = ""

    // 省
    var province = ""

    // 区
    var district = ""

    // 镇
    var town = ""

    // 村
    var village = ""

    // 街道
    var street = ""

    // 门牌号
    var streetNum = ""

    var provider = ""
}
