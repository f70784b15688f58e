/*
 * Empty marker type that every host capability extends, so the registry can store them together.
 */
package com.midenor.xycanvas.jslibrary.capability

import androidx.annotation.Keep

@Keep
interface NativeCapability {

}
