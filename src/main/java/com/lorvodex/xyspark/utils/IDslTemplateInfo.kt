/*
 * Declares an empty marker interface with no members.
 */
package com.lorvodex.xyspark.utils

interface IDslTemplateInfo
