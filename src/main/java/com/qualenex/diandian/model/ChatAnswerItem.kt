/*
 * Declares one mutable message id that every chat answer item must expose.
 */
package com.qualenex.diandian.model

interface ChatAnswerItem {
    var messageId: String
}
