/*
 * Readiness of something being prepared: done, in progress or failed.
 */
package com.lorvodex.dots.input.api

enum class PreparationStatus { READY, PREPARING, FAILED }
