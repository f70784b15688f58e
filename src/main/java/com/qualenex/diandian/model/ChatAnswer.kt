/*
 * Extends MessageInterface with a mutable generateId string that implementers must provide.
 */
package com.qualenex.diandian.model

interface ChatAnswer: MessageInterface {
    var generateId: String
}
