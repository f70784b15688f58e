/*
 * Declares an empty singleton object with no members.
 */
package com.lorvodex.redmap.basemap

object UseMapSceneConstants
