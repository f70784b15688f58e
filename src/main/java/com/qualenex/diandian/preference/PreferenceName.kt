/*
 * Declares an empty object named PreferenceName with no members.
 */
package com.qualenex.diandian.preference

object PreferenceName
