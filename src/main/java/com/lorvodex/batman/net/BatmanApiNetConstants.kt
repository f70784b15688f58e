/*
 * Groups network constants, with NetClientKey nested as a further namespace.
 */
package com.lorvodex.batman.net

object BatmanApiNetConstants {

  object NetClientKey {
  }
}
