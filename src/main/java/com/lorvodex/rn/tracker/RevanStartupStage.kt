package com.lorvodex.rn.tracker

/** Business stage definition for normal load: Init -> Container Init -> Render. */
enum class RevanStartupStage(val code: String) {
    /**
     * Declaration order matches the order checked in track; code is sent as stageCode.
     */
    RN_INIT("RN_INIT"),
    RN_CONTAINER_INIT("RN_CONTAINER_INIT"),
    RN_RENDER("RN_RENDER")
}
