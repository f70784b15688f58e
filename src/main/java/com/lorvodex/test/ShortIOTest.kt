/*
 * Empty singleton object that declares no members and no behavior.
 */
package com.lorvodex.test

object ShortIOTest
