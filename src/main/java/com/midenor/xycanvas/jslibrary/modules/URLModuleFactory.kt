/*
 * Implements JSModuleFactory with an empty body, so it uses only the interface's own members.
 */
package com.midenor.xycanvas.jslibrary.modules

import com.midenor.xycanvas.jslibrary.core.JSModuleFactory

class URLModuleFactory() : JSModuleFactory {

}
