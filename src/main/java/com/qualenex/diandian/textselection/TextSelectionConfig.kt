/*
 * Per-message text selection settings; translate, report and share default to off, and quote
 * defaults to on.
 */
package com.qualenex.diandian.textselection

interface TextSelectionConfig {
    fun isSelectable(): Boolean

    fun getSelectionLimit(): Int

    fun getSource(): String

    fun getChatId(): String? = null

    fun isEditable(): Boolean

    fun getGenerateId(): String

    fun getMessageId(): String

    fun isTranslatable(): Boolean = false

    fun isReportEnabled(): Boolean = false

    fun isShareEnabled(): Boolean = false

    fun getContentType(): String

    fun isQuoteEnabled(): Boolean = true

    /**
     * Returns getParentId, which is null unless it is overridden.
     */
    fun getFallbackId(): String? = getParentId()

    fun getParentId(): String? = null

}
