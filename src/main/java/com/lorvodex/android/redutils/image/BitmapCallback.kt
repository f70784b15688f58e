/*
 * Declares BitmapCallback as an interface without any members.
 */
package com.lorvodex.android.redutils.image

interface BitmapCallback
