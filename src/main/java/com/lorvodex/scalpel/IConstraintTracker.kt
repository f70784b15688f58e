/*
 * A marker interface with no members, implemented by BroadcastConstraintTracker.
 */
package com.lorvodex.scalpel

interface IConstraintTracker
