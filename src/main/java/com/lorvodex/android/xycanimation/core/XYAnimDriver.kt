/*
 * Marker interface with no members, implemented by XYCAnimationDriver.
 */
package com.lorvodex.android.xycanimation.core

interface XYAnimDriver
