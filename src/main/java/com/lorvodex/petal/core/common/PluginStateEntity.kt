/*
 * Converts between plugin states and integer codes using the stateByCode table, and derives a
 * short display name from a state's toString text.
 */
package com.lorvodex.petal.core.common

fun PluginState.findStateCode(): Int {
    // Reverse lookup scans every map entry; a state missing from the table yields 0, which is the
    // same code as UNKNOWN.
    return stateByCode.filterValues { it == this }.keys.firstOrNull() ?: 0
}

fun PluginState.stateName(): String {
    // Keeps the text between the first "$" and the first "@", so "Outer$LOADED@1f2e" gives
    // "LOADED"; toString must contain "@" after any "$".
    return toString().run { substring(indexOf("$") + 1, indexOf("@")) }
}

fun Int.stateFromCode(): PluginState {
    // Codes absent from stateByCode, such as 16 or -2, fall back to UNKNOWN.
    return stateByCode[this] ?: PluginState.UNKNOWN
}

// 为每个插件状态define唯一的stateCode, 这样就可以通过stateCode快速的定位当前插件状态类型.
val stateByCode = mapOf(
    -1 to PluginState.PENDING_DELETE,
    0 to PluginState.UNKNOWN,
    1 to PluginState.NO_STATE,
    2 to PluginState.DOWNLOADING,
    3 to PluginState.DOWNLOAD_FAILED,
    4 to PluginState.DOWNLOADED,
    5 to PluginState.VALIDATING,
    6 to PluginState.DOWNLOAD_VALIDATE_FAILED,
    7 to PluginState.DOWNLOAD_VALIDATED,
    8 to PluginState.INSTALLING,
    9 to PluginState.INSTALL_FAILED,
    10 to PluginState.INSTALLED,
    11 to PluginState.INSTALL_VALIDATED,
    12 to PluginState.INSTALL_VALIDATED_FAILED,
    13 to PluginState.LOADING,
    14 to PluginState.LOAD_FAILED,
    15 to PluginState.LOADED
)

/** [stateName] called with the state as argument. */
@JvmName("stateNameOf")
fun stateName(state: PluginState): String = state.stateName()

/** [stateFromCode] called with the code as argument. */
@JvmName("stateOfCode")
fun stateFromCode(code: Int): PluginState = code.stateFromCode()
