package com.lorvodex.business_framework.section.secion

import android.view.View

/**
 * Runnable that holds the arguments for AbsSection.setUnStableShowState and replays them unchanged
 * when it runs. This lets the show or hide be handed to anything that runs Runnables. The fields
 * are var, so the arguments can still change until the task runs.
 */
class SetUnStableShowStateTask(
        var section: AbsSection,
        var visible: Boolean,
        var forced: Boolean,
        var payloads: List<Any>?,
        var onShown: ((View, () -> Unit) -> Unit)?,
        var onHidden: ((View, () -> Unit) -> Unit)?
) : Runnable {
    override fun run() {
        this.section.setUnStableShowState(
                this.visible,
                this.forced,
                this.payloads,
                this.onShown,
                this.onHidden
        )
    }

}
