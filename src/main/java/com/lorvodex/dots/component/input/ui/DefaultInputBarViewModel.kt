/*
 * Subclasses EmptyViewModel with Unit as its type argument and adds no members.
 */
package com.lorvodex.dots.component.input.ui

import com.lorvodex.base.terpsi.EmptyViewModel

class DefaultInputBarViewModel : EmptyViewModel<Unit>()
