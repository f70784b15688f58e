/*
 * Abstract base for concrete JS modules that adds nothing to IJSModule.
 */
package com.midenor.xycanvas.jslibrary.core

import androidx.annotation.Keep

@Keep
abstract class JSModule : IJSModule {

}
