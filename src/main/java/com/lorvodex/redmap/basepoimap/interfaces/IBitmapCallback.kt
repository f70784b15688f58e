/*
 * Empty interface with no members, so implementing it adds nothing to fulfill.
 */
package com.lorvodex.redmap.basepoimap.interfaces

interface IBitmapCallback
