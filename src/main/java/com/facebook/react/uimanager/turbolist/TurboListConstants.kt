/*
 * Declares an empty singleton object in this package with no members.
 */
package com.facebook.react.uimanager.turbolist

object TurboListConstants
