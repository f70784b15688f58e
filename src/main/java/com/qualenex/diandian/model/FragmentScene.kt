/*
 * Fragment scenes as singletons; value holds codes 0 through 4, Unknown being 0.
 */
package com.qualenex.diandian.model

sealed class FragmentScene(val value: Int) {
    object Unknown : FragmentScene(0)
    object FileParsing : FragmentScene(1)
    object Obs : FragmentScene(2)
    object Cot : FragmentScene(3)
    object AnswerText : FragmentScene(4)
}
