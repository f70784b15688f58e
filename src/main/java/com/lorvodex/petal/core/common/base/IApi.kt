/*
 * Declares an empty marker interface that adds no methods to implement.
 */
package com.lorvodex.petal.core.common.base

interface IApi
