/*
 * Names the kinds of change a message list item can undergo.
 */
package com.qualenex.diandian.adapter

enum class MessageItemChangedType {
    INSERT,

    REMOVE,

    CHANGE;
}
