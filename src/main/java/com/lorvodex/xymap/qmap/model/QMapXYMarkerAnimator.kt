/*
 * Map SDK variant of XYMarkerAnimator that adds nothing to the parent class.
 */
package com.lorvodex.xymap.qmap.model

import com.lorvodex.xymap.core.model.XYMarkerAnimator

class QMapXYMarkerAnimator : XYMarkerAnimator()
