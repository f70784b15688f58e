/*
 * Declares the NetworkStateUtils singleton object, which has no members of its own.
 */
package com.lorvodex.utils.core

object NetworkStateUtils
