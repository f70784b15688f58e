/*
 * An empty object: DotsPageContainerConstants holds no constants.
 */
package com.lorvodex.dots.component.page.container.comm

object DotsPageContainerConstants {
}
