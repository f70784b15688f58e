/*
 * An empty interface: DotsPageContainerActions declares no members.
 */
package com.lorvodex.dots.component.page.container.comm

interface DotsPageContainerActions
