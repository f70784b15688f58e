/*
 * Holds a single mutable string setting, which is empty until assigned.
 */
package com.lorvodex.smarttracking.chainapi

class TrackChainInitConfig {

    var initValue : String = ""
}
