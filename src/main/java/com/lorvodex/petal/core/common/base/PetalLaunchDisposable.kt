/*
 * Declares an empty marker interface with no members to implement.
 */
package com.lorvodex.petal.core.common.base

interface PetalLaunchDisposable
