/*
 * Holds business name strings; NOTE is the only one defined.
 */
package com.lorvodex.entities.share

object ServerBussinessNameEnum{
  const val NOTE = "NOTE"
}
