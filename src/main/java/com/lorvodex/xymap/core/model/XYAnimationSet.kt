/*
 * Groups XYAnimation objects under one duration; addAnimation and setDuration change this set in
 * place and return it, so calls chain.
 */
package com.lorvodex.xymap.core.model

/**
 * 动画集合
 */
class XYAnimationSet(duration: Long = 0) : XYAnimation() {

  var duration: Long = duration
    private set

  fun addAnimation(animation: XYAnimation): XYAnimationSet = apply {
    animations.add(animation)
  }

  fun setDuration(duration: Long): XYAnimationSet =
    apply {
      this.duration = duration
    }

  val animations = mutableListOf<XYAnimation>()
}
