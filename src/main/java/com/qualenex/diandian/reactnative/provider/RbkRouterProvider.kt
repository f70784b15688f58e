/*
 * Implements IRouterProvider with no members of its own, so every member comes from the interface
 * defaults.
 */
package com.qualenex.diandian.reactnative.provider

import com.lorvodex.rn.common.provider.IRouterProvider

class RbkRouterProvider : IRouterProvider
