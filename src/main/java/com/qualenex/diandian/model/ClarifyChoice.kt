/*
 * Pairs a choice name with a mutable selected flag, and equality and hashCode use both.
 */
package com.qualenex.diandian.model

data class ClarifyChoice(val name: String, var selected: Boolean)
