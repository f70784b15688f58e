/*
 * Keeps template cards in memory keyed by templateInstanceId; adding a card whose id is already
 * present replaces it, and removing an unknown id does nothing.
 */
package com.midenor.xycanvas.jslibrary.core

import com.midenor.xycanvas.jslibrary.api.TemplateJSCard

/**
 * 模板管理器，管理所有的模板实例
 */
class TemplateManager() {
    private val templates = HashMap<String, TemplateJSCard>()

    fun getTemplate(instanceId: String): TemplateJSCard? {
        return this.templates[instanceId]
    }

    fun addTemplate(template: TemplateJSCard) {
        this.templates[template.templateInstanceId] = template
    }

    fun getCount(): Int {
        return this.templates.size
    }

    fun removeTemplate(instanceId: String) {
        this.templates.remove(instanceId)
    }
}
