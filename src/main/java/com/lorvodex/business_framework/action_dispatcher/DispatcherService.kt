/*
 * Abstract base for dispatcher services, with a persistent flag defaulting to false.
 */
package com.lorvodex.business_framework.action_dispatcher

abstract class DispatcherService(val persistent: Boolean = false)
