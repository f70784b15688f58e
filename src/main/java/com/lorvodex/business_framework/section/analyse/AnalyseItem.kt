/*
 * Declares no members; its instances serve as the outer keys of AnalyseManager's duration records.
 */
package com.lorvodex.business_framework.section.analyse

interface AnalyseItem {
}
