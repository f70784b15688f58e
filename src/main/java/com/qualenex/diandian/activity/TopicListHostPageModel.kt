/*
 * Declares the host page state: a data class with one defaulted flag.
 */
package com.qualenex.diandian.activity

data class TopicListHostPageModel(
    val placeholder: Boolean = true
)
