package com.qualenex.diandian.viewholder.textspan

/**
 * Declares no members, so it carries no state or behaviour.
 */
object LineMarginUtils {
}
