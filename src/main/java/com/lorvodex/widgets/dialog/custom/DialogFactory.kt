/*
 * Singleton object that declares no members.
 */
package com.lorvodex.widgets.dialog.custom

object DialogFactory
