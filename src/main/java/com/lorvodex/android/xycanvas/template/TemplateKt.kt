/*
 * Fixed file names for a template package's contents, such as the DSL, manifest and JS entry, plus
 * a level constant.
 */
@file:JvmName("TemplateKt")

package com.lorvodex.android.xycanvas.template

const val TEMPLATE_DSL_NAME = "dsl.json"
const val MANIFEST_FILE_NAME = "manifest.json"
const val ANIM_FILE_NAME = "alpha.json"
const val TRACKER_FILE_NAME = "tracker.json"
const val EVAL_FILE_NAME = "eval.json"
const val LANG_FILE_NAME = "lang.json"
const val TEMPLATE_JS = "index.js"
const val KITT_LEVEL_1 = 1
