/*
 * Activity helper that holds the page environment and registers with the helper register, but its
 * execute step does nothing.
 */
package com.lorvodex.dot_agent_page.helper

import com.lorvodex.dot_agent_page.manager.NordaDorPageEnvironment
import com.lorvodex.dots.terpsi.ActivityHelper
import com.lorvodex.dots.terpsi.IActivityHelperRegister

class NordaDorPagePreloadHelper(
    register: IActivityHelperRegister,
    private val env: NordaDorPageEnvironment
) : ActivityHelper(register) {

    override fun execute() {
    }
}
