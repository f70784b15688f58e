/*
 * An empty class used as the value type of AnalyseManager's duration records.
 */
package com.lorvodex.business_framework.section.analyse

class DurationInfo {

}
