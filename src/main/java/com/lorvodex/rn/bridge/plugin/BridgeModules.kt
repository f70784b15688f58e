/*
 * Declares an empty class whose only member is an unnamed, empty companion object.
 */
package com.lorvodex.rn.bridge.plugin

class BridgeModules {

    companion object
}
