/*
 * Unchecked exception for patch errors, built with or without a message.
 */
package com.lorvodex.robust.exception

class PatchException : RuntimeException {
    constructor() {}
    constructor(message: String?) : super(message)
}
