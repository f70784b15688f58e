/*
 * Groups four empty DispatcherService subclasses that carry no data beyond their types.
 */
package com.lorvodex.dots

import com.lorvodex.business_framework.action_dispatcher.DispatcherService

interface IDotsService {
    class FindDotsPageDeeplink : DispatcherService()
    class GetPoemText : DispatcherService()
    class IsPoemDone : DispatcherService()
    class IsPoemError : DispatcherService()
}
