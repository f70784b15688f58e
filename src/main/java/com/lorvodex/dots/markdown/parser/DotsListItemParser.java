/*
 * Parses the contents of one list item. Lines stay in the item while indented at least
 * contentIndent columns, and blank lines keep it open unless the item has no children yet. It also
 * loosens the enclosing list once a blank line follows a paragraph or nested item inside the item.
 */
package com.lorvodex.dots.markdown.parser;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import org.commonmark.node.Block;
import org.commonmark.node.ListBlock;
import org.commonmark.node.ListItem;
import org.commonmark.node.Paragraph;
import org.commonmark.parser.block.AbstractBlockParser;
import org.commonmark.parser.block.BlockContinue;
import org.commonmark.parser.block.ParserState;

public class DotsListItemParser extends AbstractBlockParser {
    public int contentIndent;
    public final DotsListItem listItem;
    public boolean lastBlockIsParagraph;

    public DotsListItemParser(int contentIndent, int listMarkerColumn) {
        this.contentIndent = contentIndent;
        this.listItem = new DotsListItem(listMarkerColumn);
    }

    @Override
    public boolean isContainer() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, DotsListItemParser.class, 28654);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return true;
    }

    @Override
    public Block getBlock() {
        return listItem;
    }

    @Override
    public BlockContinue tryContinue(ParserState parserState) {
        PatchProxyResult result = PatchProxy.proxy1Para(parserState, this, DotsListItemParser.class, 28657);
        if (result.isSupported) {
            return (BlockContinue) result.result;
        }
        // For a non-empty item, the blank line records whether the deepest open block is a
        // paragraph or list item, and parsing continues at the next non-space index.
        if (parserState.isBlank()) {
            // A blank line right after an empty item ends it.
            if (listItem.getFirstChild() == null) {
                return BlockContinue.none();
            }
            Block next = parserState.getActiveBlockParser().getBlock();
            lastBlockIsParagraph = next instanceof Paragraph || (next instanceof ListItem);
            return BlockContinue.atIndex(parserState.getNextNonSpaceIndex());
        } else if (parserState.getIndent() >= contentIndent) {
            return BlockContinue.atColumn(parserState.getColumn() + contentIndent);
        } else {
            return BlockContinue.none();
        }
    }

    @Override
    public boolean canContain(Block child) {
        PatchProxyResult result = PatchProxy.proxy1Para(child, this, DotsListItemParser.class, 28656);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Once set, lastBlockIsParagraph is never cleared here, so this child and every later one
        // marks the parent list loose (tight false, or expanded false).
        if (lastBlockIsParagraph) {
            Block parent = listItem.getParent();
            if (parent instanceof ListBlock) {
                ((ListBlock) parent).setTight(false);
            } else if (parent instanceof DotsEmojiList) {
                ((DotsEmojiList) parent).setExpanded(false);
            }
        }
        return true;
    }
}
