/*
 * Marker interface that adds no members to Component.Factory.
 */
package com.lorvodex.xyspark.core

import com.lorvodex.android.xycanvas.render.Component

interface XYSparkComponentFactory : Component.Factory
