/*
 * An empty class whose only member is an empty companion object.
 */
package com.lorvodex.xynetcore.common

class TaskProperties {
    companion object
}
