/*
 * One row of cells; rows may differ in length and are padded by toCommonInfo.
 */
package com.lorvodex.dots.element.output.markdown.table

class DotsTableRow(val cells: List<DotsTableCell>)
