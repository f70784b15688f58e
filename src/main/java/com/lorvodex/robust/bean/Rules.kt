package com.lorvodex.robust.bean

//Rules 规则：属性、符号与取值
data class Rules(
    val property: String,
    val symbol: String,
    val value: MutableList<String>
)
