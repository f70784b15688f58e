/*
 * Parses bullet and ordered list markers for commonmark and tracks whether each list is tight.
 * Factory.tryStart reads the marker through parseListData, which calls parseListMarker and, for
 * digits, parseOrderedMarker. It then either adds a DotsListItemParser to the matched list when
 * isSameListType agrees, or opens a new DotsListBlockParser plus item marked tight. While a list
 * is open, tryContinue counts lines since the last blank one, and canContain uses that count to
 * loosen the list when a blank line separates two items. Most methods first defer to PatchProxy
 * and return its result when it is marked as supported.
 */
package com.lorvodex.dots.markdown.parser;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import org.commonmark.internal.util.Parsing;
import org.commonmark.node.Block;
import org.commonmark.node.BulletList;
import org.commonmark.node.ListBlock;
import org.commonmark.node.ListItem;
import org.commonmark.node.OrderedList;
import org.commonmark.parser.block.AbstractBlockParser;
import org.commonmark.parser.block.AbstractBlockParserFactory;
import org.commonmark.parser.block.BlockContinue;
import org.commonmark.parser.block.BlockParser;
import org.commonmark.parser.block.BlockStart;
import org.commonmark.parser.block.MatchedBlockParser;
import org.commonmark.parser.block.ParserState;

public class DotsListBlockParser extends AbstractBlockParser {

    /**
     * The list node this parser owns; canContain clears its tight or expanded flag.
     */
    public final Block listBlock;
    /**
     * Together with linesSinceBlank, this records how many non-blank lines have passed since the
     * most recent blank line inside the list; canContain reads both when the next item arrives.
     */
    public boolean sawBlankLine;
    public int linesSinceBlank;

    public DotsListBlockParser(Block startNode) {
        this.listBlock = startNode;
    }

    @Override
    public boolean isContainer() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, DotsListBlockParser.class, 28628);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return true;
    }

    @Override
    public Block getBlock() {
        return listBlock;
    }

    /**
     * Never refuses a line: it continues at the current index without consuming anything, so the
     * list closes only when the parser meets a block it cannot contain. A blank line resets the
     * count to 0, and each later non-blank line adds one, so the line carrying the next marker
     * brings it to 1.
     */
    @Override
    public BlockContinue tryContinue(ParserState parserState) {
        PatchProxyResult result = PatchProxy.proxy1Para(parserState, this, DotsListBlockParser.class, 28631);
        if (result.isSupported) {
            return (BlockContinue) result.result;
        }
        if (parserState.isBlank()) {
            sawBlankLine = true;
            linesSinceBlank = 0;
        } else if (sawBlankLine) {
            linesSinceBlank++;
        }
        return BlockContinue.atIndex(parserState.getIndex());
    }

    /**
     * Accepts only ListItem children. Example: '- a', a blank line, then '- b'. The blank sets the
     * count to 0, tryContinue on the '- b' line makes it 1, and adding that item here marks the
     * list loose and clears sawBlankLine. With a non-blank continuation line in between, the count
     * reaches 2 and this method leaves the list tight.
     */
    @Override
    public boolean canContain(Block block) {
        PatchProxyResult result = PatchProxy.proxy1Para(block, this, DotsListBlockParser.class, 28630);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (block instanceof ListItem) {
            // A blank line directly before this item makes the list loose.
            if (sawBlankLine && linesSinceBlank == 1) {
                if (listBlock instanceof ListBlock) {
                    ((ListBlock) listBlock).setTight(false);
                } else if (listBlock instanceof DotsEmojiList) {
                    ((DotsEmojiList) listBlock).setExpanded(false);
                }
                sawBlankLine = false;
            }
            return true;
        }
        return false;
    }

    public static class Factory extends AbstractBlockParserFactory {
        @Override
        public BlockStart tryStart(ParserState parserState, MatchedBlockParser matchedBlockParser) {
            PatchProxyResult result = PatchProxy.proxy2Para(parserState, matchedBlockParser, this, Factory.class, 28608);
            if (result.isSupported) {
                return (BlockStart) result.result;
            }
            BlockParser parentBlockParser = matchedBlockParser.getMatchedBlockParser();
            CharSequence line = parserState.getLine();
            int nextNonSpace = parserState.getNextNonSpaceIndex();
            // Column of the marker: the current column plus the indent before the first non-space
            // character.
            int currentColumn = parserState.getColumn() + parserState.getIndent();
            // A non-null paragraph means this line would interrupt a paragraph, which
            // parseListData treats more strictly.
            boolean hasParent = matchedBlockParser.getParagraphContent() != null;

            ListData listData = parseListData(line, nextNonSpace, currentColumn, hasParent);
            if (listData == null) {
                return BlockStart.none();
            }
            int contentIndex = listData.contentIndex;
            // contentIndex is a column, not a string index; for '- foo' at column 0 it is 2, so
            // the item's content indent is 2 - 0 = 2 columns.
            DotsListItemParser itemParser = new DotsListItemParser(contentIndex - parserState.getColumn(), currentColumn);

            // Only when the matched open parser is a list of the same kind is a bare item added to
            // it; a different marker, such as '*' after '-', falls through and opens a new list.
            if (parentBlockParser instanceof DotsListBlockParser) {
                DotsListBlockParser parser = (DotsListBlockParser) parentBlockParser;
                if (canContinueList(parser.getBlock(), listData.block)) {
                    return BlockStart.of(itemParser).atColumn(contentIndex);
                }
            }

            // A new list starts tight (or expanded); this parser's canContain and
            // DotsListItemParser.canContain may later clear that flag.
            DotsListBlockParser blockParser = new DotsListBlockParser(listData.block);
            if (listData.block instanceof ListBlock) {
                ((ListBlock) listData.block).setTight(true);
            } else if (listData.block instanceof DotsEmojiList) {
                ((DotsEmojiList) listData.block).setExpanded(true);
            }
            return BlockStart.of(blockParser, itemParser).atColumn(contentIndex);
        }
    }

    public static class ListData {
        public final Block block;
        public final int contentIndex;

        public ListData(Block block, int contentIndex) {
            this.block = block;
            this.contentIndex = contentIndex;
        }
    }

    /**
     * Returns the list node and the column where item content starts, or null when the line holds
     * no usable marker. markerIndex is a string index into line, while markerColumn is the visual
     * column.
     */
    public static ListData parseListData(CharSequence line, int markerIndex, int markerColumn, boolean inParagraph) {
        PatchProxyResult result = PatchProxy.proxy4Para(line, new Integer(markerIndex), new Integer(markerColumn),
                new Boolean(inParagraph), null, DotsListBlockParser.class, 28633);
        if (result.isSupported) {
            return (ListData) result.result;
        }
        ListMarkerData markerData = parseListMarker(line, markerIndex);
        if (markerData == null) {
            return null;
        }
        Block startNode = markerData.block;
        int contentIndex = markerData.contentIndex;
        // Marker width in characters, e.g. 1 for '-' or 3 for '12.'; adding it to markerColumn
        // gives the column just past the marker.
        int markerLength = contentIndex - markerIndex;
        int columnWithMarker = markerColumn + markerLength;

        boolean blank = true;
        int lineLength = line.length();
        int columnContent = columnWithMarker;
        // Walks the whitespace after the marker to find the content's column, with tabs jumping to
        // the next tab stop; if only whitespace remains, blank stays true.
        for (int i = contentIndex; i < lineLength; i++) {
            char c = line.charAt(i);
            if (c == '\t') {
                columnContent += Parsing.columnsToNextTabStop(columnContent);
            } else if (c == ' ') {
                columnContent++;
            } else {
                blank = false;
                break;
            }
        }

        // Inside a paragraph only non-empty items, and ordered lists starting at 1, may start a list.
        if (inParagraph) {
            if (startNode instanceof OrderedList && ((OrderedList) startNode).getStartNumber() != 1) {
                return null;
            }
            if (blank) {
                return null;
            }
        }

        // Content indented more than a code block counts as a single space after the marker.
        int indent;
        // Non-blank content implies at least one space or tab after the marker, so indent is at
        // least 1. Example: '-      code' has indent 6, above the code-block indent of 4, so
        // content starts at column 2 and the extra spaces stay part of the item's content.
        if (!blank) {
            indent = columnContent - columnWithMarker;
            if (indent > Parsing.CODE_BLOCK_INDENT) {
                indent = 1;
                columnContent = columnWithMarker + indent;
            } else {
                columnContent = columnWithMarker + indent;
            }
        } else {
            // An empty item such as '-' alone puts content one column after the marker: column 2
            // for a marker at column 0.
            columnContent = columnWithMarker + 1;
        }

        return new ListData(startNode, columnContent);
    }

    public static class ListMarkerData {
        public final Block block;
        public final int contentIndex;

        public ListMarkerData(Block block, int contentIndex) {
            this.block = block;
            this.contentIndex = contentIndex;
        }
    }

    /**
     * Start numbers play no part: '1.' followed by '5.' continues the list, while '1.' followed by
     * '1)' does not.
     */
    public static boolean canContinueList(Block existingList, Block newList) {
        return isSameListType(existingList, newList);
    }

    /**
     * index must fall inside line, since charAt is read before any bounds check. '-', '+' or '*'
     * counts as a bullet only when followed by a space, tab or line end, so '-foo' returns null;
     * any other character is tried as an ordered marker.
     */
    public static ListMarkerData parseListMarker(CharSequence line, int index) {
        PatchProxyResult result = PatchProxy.proxy2Para(line, new Integer(index), null, DotsListBlockParser.class, 28634);
        if (result.isSupported) {
            return (ListMarkerData) result.result;
        }
        char c = line.charAt(index);
        if (c == '-' || c == '+' || c == '*') {
            int next = index + 1;
            if (isSpaceOrEndAt(line, next)) {
                BulletList bulletList = new BulletList();
                bulletList.setBulletMarker(c);
                return new ListMarkerData(bulletList, next);
            }
            return null;
        }
        return parseOrderedMarker(line, index);
    }

    /**
     * Accepts one to nine digits followed by '.' or ')' and then a space, tab or line end.
     * Example: '12) x' yields an OrderedList starting at 12 with delimiter ')' and content index
     * 3.
     */
    public static ListMarkerData parseOrderedMarker(CharSequence line, int index) {
        PatchProxyResult result = PatchProxy.proxy2Para(line, new Integer(index), null, DotsListBlockParser.class, 28635);
        if (result.isSupported) {
            return (ListMarkerData) result.result;
        }
        int digits = 0;
        int len = line.length();

        for (int i = index; i < len; i++) {
            char c = line.charAt(i);
            switch (c) {
                case '0':
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                case '9':
                    digits++;
                    // The nine-digit cap keeps Integer.parseInt from overflowing: the largest
                    // accepted number, 999999999, fits in an int.
                    if (digits > 9) {
                        return null;
                    }
                    break;
                case '.':
                case ')':
                    // A delimiter with no digits before it, or one not followed by whitespace as
                    // in '1.x', falls through to the null case below.
                    if (digits >= 1) {
                        int markerEndIndex = i + 1;
                        if (isSpaceOrEndAt(line, markerEndIndex)) {
                            String number = line.subSequence(index, i).toString();
                            OrderedList orderedList = new OrderedList();
                            orderedList.setStartNumber(Integer.parseInt(number));
                            orderedList.setDelimiter(c);
                            return new ListMarkerData(orderedList, markerEndIndex);
                        }
                    }
                    // fall through
                default:
                    return null;
            }
        }
        // Digits that run to the end of the line without a delimiter, e.g. '12', are no marker.
        return null;
    }

    /**
     * True at or past the end of line, so a marker that ends the line still counts.
     */
    public static boolean isSpaceOrEndAt(CharSequence line, int index) {
        PatchProxyResult result = PatchProxy.proxy2Para(line, new Integer(index), null, DotsListBlockParser.class, 28636);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return index >= line.length() || line.charAt(index) == ' ' || line.charAt(index) == '\t';
    }

    /**
     * Bullets match on their marker character and ordered lists on their delimiter; a bullet list
     * never matches an ordered list.
     */
    public static boolean isSameListType(Block existingList, Block newList) {
        PatchProxyResult result = PatchProxy.proxy2Para(existingList, newList, null, DotsListBlockParser.class, 28637);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (existingList instanceof BulletList && newList instanceof BulletList) {
            return equalsNullable(((BulletList) existingList).getBulletMarker(), ((BulletList) newList).getBulletMarker());
        }
        if (existingList instanceof OrderedList && newList instanceof OrderedList) {
            return equalsNullable(((OrderedList) existingList).getDelimiter(), ((OrderedList) newList).getDelimiter());
        }
        return false;
    }

    public static boolean equalsNullable(Object a, Object b) {
        PatchProxyResult result = PatchProxy.proxy2Para(a, b, null, DotsListBlockParser.class, 28638);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return a == null ? b == null : a.equals(b);
    }
}
