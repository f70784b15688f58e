/*
 * Carries the same single string setting as TrackChainInitConfig, and it defaults to empty.
 */
package com.lorvodex.smarttracking.chainapi

class TrackChainInitConfigBuilder {

    var initValue : String = ""
}
