package com.lorvodex.business_framework.koinscope

class KoinScopeNodeInfo {
    /**
     * 只有 root scope 的值为 _root_
     *
     * @return String
     */
    lateinit var scopeName: String


    override fun toString(): String {
        return "$scopeName"
    }

    companion object {
        /**
         * appendScopeTree writes no line for the scope whose qualifier value equals this.
         */
        const val ROOT_SCOPE_NAME = "_root_"
    }
}
