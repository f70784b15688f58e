/*
 * Builds a commonmark parser with DotsListBlockParser.Factory added as a custom block parser. It
 * checks the nodes produced for ordered and bullet lists.
 */
package com.lorvodex.dots.markdown.parser

import org.commonmark.node.BulletList
import org.commonmark.node.OrderedList
import org.commonmark.node.Paragraph
import org.commonmark.parser.Parser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Markdown rendering: the answer's lists are parsed by the Dots list block parser. */
class DotsListBlockParserTest {

    private val parser = Parser.builder().customBlockParserFactory(DotsListBlockParser.Factory()).build()

    @Test
    fun orderedListKeepsItsStartNumberAndJoinsLaterNumbers() {
        val list = parser.parse("7. first\n9. second\n").firstChild as OrderedList

        assertEquals(7, list.startNumber)
        assertTrue(list.isTight)
        // The first child being right before the last means the list holds exactly two items.
        assertEquals(list.firstChild, list.lastChild.previous)
    }

    @Test
    fun bulletWithoutSpaceIsTextAndAnotherBulletStartsANewList() {
        // A dash with no space after it is not read as a list marker.
        assertTrue(parser.parse("-foo").firstChild is Paragraph)

        val doc = parser.parse("- a\n+ b\n")
        assertEquals('-', (doc.firstChild as BulletList).bulletMarker)
        // Switching the bullet from - to + ends one list and opens another, so the first and last
        // children are separate BulletList nodes.
        assertEquals('+', (doc.lastChild as BulletList).bulletMarker)
    }
}
