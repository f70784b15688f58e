/*
 * An empty singleton with no members or behaviour.
 */
package com.qualenex.diandian.rive

object RiveAuroraHelper
