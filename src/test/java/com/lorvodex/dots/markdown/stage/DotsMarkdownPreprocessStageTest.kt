/*
 * Runs single preprocess stages on raw answer text and compares the rewritten string. The pipeline
 * context is built from a plain Markwon and the landing page typesetting config.
 */
package com.lorvodex.dots.markdown.stage

import com.lorvodex.dots.markdown.DotsTypesetting
import com.lorvodex.dots.markdown.pipeline.DotsTextPipeline
import io.noties.markwon.Markwon
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Markdown rendering: the answer text is rewritten by the preprocess stages before parsing. */
@RunWith(RobolectricTestRunner::class)
class DotsMarkdownPreprocessStageTest {

    private val context = DotsTextPipeline.Context(
        Markwon.builder(RuntimeEnvironment.getApplication()).build(),
        DotsTypesetting.Configs().landingPage,
    )

    @Test
    fun parenthesisFormulaBecomesABlock() {
        // The inline \( \) formula moves onto its own lines between $$ fences, and the spaces
        // around it stay.
        assertEquals("a \n$$\nx+1\n$$\n b", DotsLatexPreprocessStage().run(context, "a \\(x+1\\) b"))
    }

    @Test
    fun emptyTableCellStaysInItsRow() {
        val table = "| a | b | c |\n| --- | --- | --- |\n| 1 |  | 3 |"
        // The row with an empty middle cell comes back unchanged, pipes included.
        assertEquals(table, DotsMarkdownCompatibilityPreprocessStage().run(context, table))
    }

    @Test
    fun nestedBoldItemKeepsItsIndent() {
        val text = "- a\n  - **b**"
        // Returning the text unchanged shows that the two-space indent before the bold item is
        // kept.
        assertEquals(text, DotsMarkdownCompatibilityPreprocessStage().run(context, text))
    }
}
