/*
 * Holds one sub-task outcome as an exception, a data value, a tips text, data plus tips, or
 * nothing; TaskResult keeps these by name.
 */
package com.lorvodex.net.awareness.entities

open class SubTaskResult<T> {

    var exception: Throwable? = null

    var data: T? = null

    var tips: String? = null

    constructor(exception: Throwable?) {
        this.exception = exception
    }


    constructor(tips: String?) {
        this.tips = tips
    }

    constructor(data: T?) {
        this.data = data
    }

    constructor(data: T?, tips: String?) {
        this.data = data
        this.tips = tips
    }

    constructor()
    /**
     * Leaves out tips.
     */
    override fun toString(): String {
        return "SubTaskResult(exception=$exception, data=$data)"
    }


}
