/*
 * Holds an experiment name and its string value; the type defaults to EXP.
 */
package com.lorvodex.abtest.entities

data class ExperimentPair(

        var exp: String,

        var value: String,

        val type: ExpType = ExpType.EXP

)
