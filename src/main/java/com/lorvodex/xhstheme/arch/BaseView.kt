/*
 * A marker interface that adds nothing to ErrorView's members.
 */
package com.lorvodex.xhstheme.arch

interface BaseView : ErrorView
