/*
 * Empty type; SectionPayloadPropertyStore creates one instance per store as bindScope.
 */
package com.lorvodex.business_framework.section.dataflow

class PayloadBindScope
