/*
 * Predicate that is true only for ChatPlaceholder instances and false for anything else.
 */
package com.qualenex.diandian.viewmodel

import com.qualenex.diandian.model.ChatPlaceholder

internal val isRemovablePlaceholder: (Any) -> Boolean = { it is ChatPlaceholder }
