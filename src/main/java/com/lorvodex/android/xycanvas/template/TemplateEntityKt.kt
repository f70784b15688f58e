/*
 * Names shared by the entity, the DAO queries and the database config.
 */
@file:JvmName("TemplateEntityKt")

package com.lorvodex.android.xycanvas.template

const val DSL_TEMPLATE_DATABASE_NAME: String = "xy_dsl_templates.db"
const val DSL_TABLE_NAME: String = "xy_dsl_templates"
const val NAME: String = "name"
