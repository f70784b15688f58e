/*
 * Declares AsyncErrorCode as a singleton object with no members.
 */
package com.lorvodex.fortuna.di

object AsyncErrorCode
