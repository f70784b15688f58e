/*
 * An empty singleton object that declares no members.
 */
package com.qualenex.diandian.view

object ActivityType {
}
