/*
 * Names the user and page events a template can react to. Each constant carries its string form in
 * stringValue.
 */
package com.lorvodex.xyspark.data

enum class SparkActionType(val stringValue: String) {
    UNKNOWN("unknown"),
    CLICK("click"),
    LONG_PRESS("longPress"),
    BACK("back"),
    SCROLL_START("scrollStart"),
    SCROLL_END("scrollEnd"),
    SCROLLING("scrolling"),
    DOUBLE_CLICK("doubleClick"),
    DRAG_START("dragStart"),
    DRAG_END("dragEnd"),
    INPUT("input"),
    FOCUS("focus"),
    BLUR("blur"),
    FIRST_REQUEST("firstRequest"),
    PAGE_ENTER("pageEnter"),
    PAGE_DISMISS("pageDismiss"),
    PAGE_DEINIT("pageDeinit")

    ,
    ELEMENT_SHOW("elementShow")
    ,
    /**
     * Its stringValue does not follow the constant name.
     */
    CNY_EGG_SHOW("eggShowInsideLayout")
    ,
    CNY_VIDEO_PLAY("cnyVideoPlay")
}
