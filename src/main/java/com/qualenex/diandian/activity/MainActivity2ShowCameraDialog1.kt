/*
 * A callback that has no effect when invoked and returns Unit.
 */
package com.qualenex.diandian.activity

internal object MainActivity2ShowCameraDialog1 : () -> Unit {
  override operator fun invoke(): Unit {
  }
}
