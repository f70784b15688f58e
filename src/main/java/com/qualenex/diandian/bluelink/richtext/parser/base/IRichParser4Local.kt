/*
 * Marker interface with no members, which BaseRichParser implements.
 */
package com.qualenex.diandian.bluelink.richtext.parser.base

interface IRichParser4Local {
}
