/*
 * Turns an accepted service into a T; accept admits every service by default.
 */
package com.lorvodex.business_framework.action_dispatcher

abstract class DispatcherServiceProvider<Service : DispatcherService, T> {

    open fun accept(service: Service): Boolean = true

    abstract fun provide(service: Service): T
}
