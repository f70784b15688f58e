/*
 * Commonmark custom block holding a content sequence and an expanded flag that starts false. The
 * list parsers set the flag to true when such a block opens a list and to false once that list
 * turns loose. isExpanded defers to PatchProxy first.
 */
package com.lorvodex.dots.markdown.parser;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import org.commonmark.node.CustomBlock;

public class DotsEmojiList extends CustomBlock {

    public CharSequence content;
    public boolean expanded = false;

    public CharSequence getContent() {
        return content;
    }

    public boolean isExpanded() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, DotsEmojiList.class, 28605);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return expanded;
    }

    public void setExpanded(boolean flag) {
        this.expanded = flag;
    }
}
