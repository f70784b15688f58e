/*
 * Groups the anchor points and sizes of the user image and its wave, plus a switchable flag.
 */
package com.lorvodex.redmap.basepoimap.model

data class UserLocLayoutInfo(val userAnchorPoint: AnchorPoint,
                             val waveAnchorPoint: AnchorPoint,
                             val userImageSize: Size,
                             val waveSize: Size,
                             val switchable: Boolean)
