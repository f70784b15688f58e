/*
 * Class-name suffixes, one per action kind in ACTIONTYPE; private setters keep them unchangeable
 * outside this object.
 */
package com.lorvodex.devkit.entities

object CLASSNAMEENDS {
    var CLICK_ACTION = "ClickDevkitAction"
        private set
    var VIEW_ACTION = "ViewDevkitAction"
        private set
    var SWITCH_ACTION = "SwitchDevkitAction"
        private set
    var EDIT_ACTION = "EditDevkitAction"
        private set
    var INFO_ACTION = "InfoDevkitAction"
        private set

}
