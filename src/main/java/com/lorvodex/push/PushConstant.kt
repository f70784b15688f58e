/*
 * Declares the PushConstant object, which has no members or state.
 */
package com.lorvodex.push

object PushConstant
