/*
 * Precedence ranks shared by the operator classes, rising from OR at 2 through equality and
 * arithmetic to power at 40.
 */
package com.lorvodex.xycanvas.android.operators

const val PRECEDENCE_OR = 2
const val PRECEDENCE_AND = 4
const val PRECEDENCE_EQUALITY = 7
const val PRECEDENCE_COMPARISON = 10
const val PRECEDENCE_ADDITIVE = 20
const val PRECEDENCE_MULTIPLICATIVE = 30
const val OPERATOR_PRECEDENCE_POWER = 40
