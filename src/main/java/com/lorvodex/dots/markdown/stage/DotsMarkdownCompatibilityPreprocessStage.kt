/*
 * Rewrites markdown whose block elements are run together so that a later parser sees them as
 * separate blocks. The run entry point cuts the input at fence lines and sends only the prose
 * between fences through the normalization chain. Headings and bold list items stuck to the
 * preceding text get a blank line first. Only when a compact table separator is present are table
 * rows split, leading text lifted off the header row, and headings or bold items after a closing
 * pipe separated.
 */
package com.lorvodex.dots.markdown.stage

import com.lorvodex.dots.markdown.pipeline.DotsTextPipeline

internal class DotsMarkdownCompatibilityPreprocessStage : DotsTextPipeline.Stage<String, String> {

    override fun run(context: DotsTextPipeline.Context, input: String): String {
        return applyToProseSegments(input) { segment ->
            normalizeCompactMarkdownBlocks(segment)
        }
    }

    private fun normalizeCompactMarkdownBlocks(text: String): String {
        var normalized = text
        // Example: "Done.## Title" becomes "Done.\n\n## Title". Any whitespace between the
        // punctuation and the hashes, including a single newline, is replaced by the blank line.
        normalized = headingAfterSentenceRegex.replace(normalized) { match ->
            "${match.groupValues[1]}\n\n${match.groupValues[2]}"
        }
        // The lookbehind needs a non-space character before the spaces. So "intro - **A**" becomes
        // "intro\n\n- **A**", while an item indented after a newline is left alone.
        normalized = boldListAfterSpaceRegex.replace(normalized) { match ->
            "\n\n${match.groupValues[1]}"
        }
        // Only reflow pipes when the text actually contains a table separator row
        if (tableSeparatorRegex.containsMatchIn(normalized)) {
            // On a line that holds its own separator row, " | | " marks where one row ends and the
            // next begins. Example: "| a | b | | --- |
            // --- |" splits into "| a | b |" and "| --- | --- |" before prefixes are moved.
            normalized = compactTableRows(splitCompactTableRows(normalized))
            // Example: "| a | ## Next" becomes "| a |\n\n## Next".
            normalized = headingAfterPipeRegex.replace(normalized) { match ->
                "|\n\n${match.groupValues[1]}"
            }
            normalized = boldListAfterPipeRegex.replace(normalized) { match ->
                "|\n\n${match.groupValues[1]}"
            }
        }
        return normalized
    }

    // Splits rows only on lines that carry a header and divider together
    private fun splitCompactTableRows(text: String): String =
        text.split('\n').joinToString("\n") { line ->
            if (tableSeparatorRegex.containsMatchIn(line)) {
                // Spaces or tabs are required around and between the two pipes, so "||" is not
                // split. The replacement keeps one closing pipe and one opening pipe.
                emptyPipeRowRegex.replace(line, " |\n| ")
            } else {
                line
            }
        }

    // Moves text preceding a table header onto its own line when the next line is a divider row
    private fun compactTableRows(text: String): String {
        val lines = text.split('\n')
        // One extra character per line is reserved because each line gains at most one inserted
        // newline.
        return buildString(text.length + lines.size) {
            lines.forEachIndexed { index, line ->
                val nextLine = lines.getOrNull(index + 1)
                val firstPipeIndex = line.indexOf('|')
                // An index above zero excludes lines that already start with a pipe and lines with
                // no pipe (-1). The divider regex needs at least two dash cells, so a
                // single-column divider such as "| --- |" never triggers this.
                if (firstPipeIndex > 0 &&
                    nextLine != null &&
                    tableDividerRegex.matches(nextLine.trimStart())
                ) {
                    val prefix = line.substring(0, firstPipeIndex).trimEnd()
                    // A whitespace-only prefix emits nothing, but the row below is still trimmed,
                    // so its leading indentation is dropped.
                    if (prefix.isNotEmpty()) {
                        append(prefix)
                        append('\n')
                    }
                    append(line.substring(firstPipeIndex).trim())
                } else {
                    append(line)
                }
                // Newlines go only between lines, so the line count is kept, including a trailing
                // empty line from the split.
                if (index != lines.lastIndex) {
                    append('\n')
                }
            }
        }
    }

    // Applies the transform to text outside fenced code blocks only; fenced lines are copied unchanged
    private fun applyToProseSegments(text: String, transform: (String) -> String): String {
        val lines = text.split('\n')
        val output = StringBuilder(text.length)
        val proseSegment = StringBuilder()
        var insideCodeBlock = false

        fun flushProseSegment() {
            if (proseSegment.isEmpty()) {
                return
            }
            output.append(transform(proseSegment.toString()))
            proseSegment.setLength(0)
        }

        lines.forEachIndexed { index, line ->
            val lineWithBreak = if (index == lines.lastIndex) line else "$line\n"
            val isCodeFence = line.isCodeFence()
            if (isCodeFence) {
                if (!insideCodeBlock) {
                    // Flushing before an opening fence keeps prose and code in their original
                    // order. A closing fence needs no flush, because code lines go straight to
                    // output.
                    flushProseSegment()
                }
                output.append(lineWithBreak)
                // Any fence line toggles the state, so an unclosed fence leaves everything after
                // it untransformed.
                insideCodeBlock = !insideCodeBlock
                return@forEachIndexed
            }

            if (insideCodeBlock) {
                output.append(lineWithBreak)
            } else {
                proseSegment.append(lineWithBreak)
            }
        }

        // Emits the prose after the last fence, or the whole text when there is no fence.
        flushProseSegment()
        return output.toString()
    }

    private fun String.isCodeFence(): Boolean {
        val trimmed = trim()
        return trimmed.startsWith("```") || trimmed.startsWith("~~~")
    }

    override fun skip(context: DotsTextPipeline.Context, input: String): String = input

    companion object {
        private val headingAfterSentenceRegex = Regex("([。！？.!?])\\s*(#{1,6}\\s+)")
        private val boldListAfterSpaceRegex = Regex("(?<!\\s)[ \\t]+(-\\s+\\*\\*)")
        /**
         * Matches a pipe, whitespace, a second pipe and three or more dashes, as in "| | ---".
         * This marks a row ending and a separator row starting on the same line.
         */
        private val tableSeparatorRegex = Regex("\\|\\s+\\|\\s*:?-{3,}")
        private val emptyPipeRowRegex = Regex("[ \\t]+\\|[ \\t]+\\|[ \\t]+")
        private val headingAfterPipeRegex = Regex("\\|\\s+(#{1,6}\\s+)")
        private val boldListAfterPipeRegex = Regex("\\|\\s+(-\\s+\\*\\*)")
        private val tableDividerRegex =
            Regex("^\\|?\\s*:?-{3,}:?\\s*(\\|\\s*:?-{3,}:?\\s*)+\\|?$")
    }
}
