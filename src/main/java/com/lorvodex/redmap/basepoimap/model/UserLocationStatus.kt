/*
 * Three states for the user location: default, visible or hidden.
 */
package com.lorvodex.redmap.basepoimap.model

enum class UserLocationStatus {
    UserLocationDefault,
    UserLocationVisible,
    UserLocationHide
}
