/*
 * Declares a singleton object that has no members or behavior.
 */
package com.lorvodex.business_framework.android.activity

object LegacyActivityComponent
