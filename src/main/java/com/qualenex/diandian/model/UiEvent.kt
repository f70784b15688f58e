/*
 * Declares a closed set of UI event types, objects for events with no data and data classes for
 * those carrying values, so a when over UiEvent can list every case without an else branch.
 */
package com.qualenex.diandian.model

sealed class UiEvent {
    data object NavigateToNewChat : UiEvent()

    // 关闭报告详情
    data class CloseReportDetail(
        val url: String
    ) : UiEvent()

    /**
     * type is 0 unless the sender gives another value.
     */
    data class RoundButtonVisibility(
        val isVisible: Boolean,
        val type: Int = 0
    ) : UiEvent()

    /**
     * formLongLink is false unless given.
     */
    data class DRPlanningCardVisibility(
        val isVisible: Boolean,
        val formLongLink: Boolean = false
    ) : UiEvent()
    data object ShowKeyboard : UiEvent()
    data object ShowInputAndKeyboard : UiEvent()
    data object HideKeyboard : UiEvent()
    data class RiveState(val state: Float) : UiEvent()
    data object TaskCardCreated : UiEvent()

    data class DRSafetyTriggered(
        val researchId: String,
    ) : UiEvent()

    data class DRTopBarRender(
        val msg: ChatAnswerDRTopBarLoadingMessage
    ) : UiEvent()

    data class ShowUserPrompt(val isNewUser: Boolean) : UiEvent()
}
