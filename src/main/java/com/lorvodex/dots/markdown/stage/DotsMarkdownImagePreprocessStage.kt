package com.lorvodex.dots.markdown.stage

import com.lorvodex.dots.markdown.pipeline.DotsTextPipeline

internal class DotsMarkdownImagePreprocessStage : DotsTextPipeline.Stage<String, String> {

    // Inserts a paragraph break after a line-leading image that is directly followed by text
    override fun run(context: DotsTextPipeline.Context, input: String): String {
        // "![a](u)Text" at line start becomes "![a](u)\n\nText". An image followed by whitespace
        // or the end of input is left alone.
        return imageLineRegex.replace(input) { match ->
            "${match.value}\n\n"
        }
    }

    override fun skip(context: DotsTextPipeline.Context, input: String): String = input

    companion object {
        private val imageLineRegex = Regex("(?m)^!\\[[^\\]]*]\\([^\\n)]+\\)(?=\\S)")
    }
}
