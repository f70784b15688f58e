package com.lorvodex.boot.task

/**
 * A boot task. Running it runs run(name) with its id; a null id gives the task its class's simple
 * name. state goes from IDLE to RUNNING to FINISHED; the priority queue runs higher priorities first.
 */
abstract class Task(id: String?, val isAsync: Boolean) : Runnable {
    val id: String = id ?: javaClass.simpleName

    open val priority: Int = 0

    @Volatile
    var state: Int = STATE_IDLE

    abstract fun run(name: String)

    override fun run() {
        state = STATE_RUNNING
        run(id)
        state = STATE_FINISHED
    }

    companion object {
        const val STATE_IDLE = 0
        const val STATE_RUNNING = 1
        const val STATE_FINISHED = 2
    }
}
