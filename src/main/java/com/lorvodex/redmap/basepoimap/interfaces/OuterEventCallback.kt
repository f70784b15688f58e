/*
 * Adds no members. It is OnMapRnEventListener under another name and combines all five callback
 * interfaces.
 */
package com.lorvodex.redmap.basepoimap.interfaces

interface OuterEventCallback : OnMapRnEventListener
