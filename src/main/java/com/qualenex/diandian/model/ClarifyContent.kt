/*
 * Pairs content text with its options plus a mutable Int status; three status constants follow.
 */
package com.qualenex.diandian.model

data class ClarifyContent(
    val content: String,
    val options: List<ClarifyOption>,
    var status:Int
){
    companion object{
        const val STATUS_OPERABLE = 0
        const val STATUS_SUBMITTED = 1
        const val STATUS_HISTORY = 2
    }

}
