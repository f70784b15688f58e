/*
 * Defines the six button sizes, each with a capitalized string label.
 */
package com.lorvodex.xhstheme.view.texttoken.view

enum class TokenSize(val style: String) { XLARGE("Xlarge"), LARGE("Large"), MEDIUM("Medium"), SMALL("Small"), MINI("Mini"), MICRO("Micro")}
