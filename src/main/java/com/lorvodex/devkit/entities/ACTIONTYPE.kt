/*
 * String tags for action kinds, readable anywhere but assignable only inside this object.
 */
package com.lorvodex.devkit.entities

object ACTIONTYPE {
    var CLICK = "click_action"
        private set
    var VIEW = "view_action"
        private set
    var SWITCH = "switch_action"
        private set
    var EDIT = "edit_action"
        private set
    var INFO = "info_action"
        private set
}
