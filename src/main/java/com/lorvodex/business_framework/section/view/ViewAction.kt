/*
 * Declares marker action types for view events, all extending XhsAction through ViewAction. They
 * carry no data, so the subclass alone tells which event an action stands for.
 */
package com.lorvodex.business_framework.section.view

import com.lorvodex.business_framework.action_dispatcher.XhsAction

/**
 * Abstract, so only its subclasses can be instantiated.
 */
abstract class ViewAction : XhsAction() {
    class AttachesAction : ViewAction()
    class DetachesAction : ViewAction()
    class ClicksAction : ViewAction()
    class LongClicksAction : ViewAction()
    class TouchesAction : ViewAction()
    class HoversAction : ViewAction()
    class DragsAction : ViewAction()
    class KeysChangesAction : ViewAction()
    class LayoutChangesAction : ViewAction()
    class SystemUiVisibilityChangesAction : ViewAction()
    class ScrollChangeAction : ViewAction()
    class FocusChangesAction : ViewAction()
    class GlobalLayoutsAction : ViewAction()
    class PreDrawsAction : ViewAction()
    class DrawsAction : ViewAction()
    class VisibilityAction : ViewAction()
}
