/*
 * Registers an ActionHandler under the action name it serves.
 */
package com.lorvodex.android.xycanvas.event.action

interface ActionHandlerRegister {
    fun registerActionHandler(actionName: String, handler: ActionHandler);
}
