/*
 * Enum of two lifecycle event constants, with no fields or methods.
 */
package com.lorvodex.foundation.framework.v2

enum class ExtraLifeCycleEvent {
  ON_VIEW_CREATED,
  ON_ACTIVITY_CREATED
}
