/*
 * Declares IBizCallDefaultImpl, an IBizCall implementation that adds no members.
 */
package com.lorvodex.dexopt

import com.lorvodex.petal.core.common.IBizCall

class IBizCallDefaultImpl : IBizCall
