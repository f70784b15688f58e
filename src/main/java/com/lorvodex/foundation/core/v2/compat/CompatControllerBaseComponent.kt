/*
 * Component interface pairing a framework controller type with a compatible controller type; it
 * adds no members.
 */
package com.lorvodex.foundation.core.v2.compat

import com.lorvodex.foundation.framework.v2.Controller
import com.lorvodex.foundation.framework.v2.ControllerBaseComponent

public interface CompatControllerBaseComponent<LC: Controller<*, LC, *>, C: CompatController<C>>: ControllerBaseComponent<LC>
