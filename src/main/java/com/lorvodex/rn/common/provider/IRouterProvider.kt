/*
 * Declares an empty type for the host's router provider.
 */
package com.lorvodex.rn.common.provider

interface IRouterProvider
