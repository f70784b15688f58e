/*
 * Defines each push provider as an enum with a string key and a numeric code, and resolves
 * incoming provider strings back to the enum.
 */
package com.lorvodex.batman.bean

enum class PushType(val type: String, val typeNum: Int) {
    UNKNOW("unknow", 0),
    HUAWEI("huawei", 1),
    OPPO("oppo", 2),
    VIVO("vivo", 3),
    XIAOMI("mi", 4),
    JPUSH("jpush", 5),
    FCM("firebase", 7),
    GETUI("getui", 8),
    HONOR("honor", 9),
    MEIZU("meizu", 10),
}

/**
 * Lists only vendor channels; UNKNOW, JPUSH, FCM and GETUI are left out.
 */
val pushList: List<PushType> = listOf(
    PushType.HONOR,
    PushType.HUAWEI,
    PushType.MEIZU,
    PushType.VIVO,
    PushType.XIAOMI,
    PushType.OPPO)

/**
 * Matches the exact, case-sensitive key, so "mi" gives XIAOMI, while "xiaomi", null or any
 * unlisted string falls through to UNKNOW.
 */
fun convertType2PushType(type: String?): PushType =
    when (type) {
        PushType.HUAWEI.type -> PushType.HUAWEI
        PushType.OPPO.type -> PushType.OPPO
        PushType.VIVO.type -> PushType.VIVO
        PushType.XIAOMI.type -> PushType.XIAOMI
        PushType.JPUSH.type -> PushType.JPUSH
        PushType.FCM.type -> PushType.FCM
        PushType.GETUI.type -> PushType.GETUI
        PushType.HONOR.type -> PushType.HONOR
        PushType.MEIZU.type -> PushType.MEIZU
        else -> PushType.UNKNOW
    }
