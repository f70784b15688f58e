package com.lorvodex.fortuna.engine.task

import com.lorvodex.fortuna.engine.FortunaSession

/**
 * Factory for task runners.
 *
 * A factory decides which runners should be created for a given session.
 */
interface IFortunaTaskRunnerFactory {

    /**
     * Create the list of task runners for [session].
     *
     * @param session current session
     * @param dependencies injected dependencies shared across runners
     * @return list of runners
     */
    fun createRunners(
        session: FortunaSession,
        dependencies: TaskRunnerDependencies
    ): List<IFortunaTaskRunner>
}
