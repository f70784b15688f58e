/*
 * A Markwon plugin that takes over rendering of commonmark ListItem nodes. configureVisitor routes
 * each ListItem to visitListItem, which visits the children, sets render props (an ordered number,
 * a bullet level or a letter) and applies the span that configureSpansFactory builds through
 * createListItemSpan. Bullet items whose nearest enclosing list is ordered get letters, counted
 * per parent list in listItemNumbers, which afterRender empties. Each method first consults
 * PatchProxy and returns its result when it reports isSupported.
 */
package com.qualenex.diandian.viewholder.textspan;

import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.annotation.NonNull;

import com.qualenex.diandian.MarkdownConfig;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.MarkwonSpansFactory;
import io.noties.markwon.MarkwonVisitor;
import io.noties.markwon.Prop;
import io.noties.markwon.RenderProps;
import io.noties.markwon.core.CoreProps;

import org.commonmark.node.BulletList;
import org.commonmark.node.ListItem;
import org.commonmark.node.Node;
import org.commonmark.node.OrderedList;

/**
 * Adding support of letter markers (A., B., ...) for bullet list items nested in an ordered list.
 *
 */
public class BulletListIsOrderedWithLettersWhenNestedPlugin extends AbstractMarkwonPlugin {

    /**
     * Carries the letter marker from visitListItem to createListItemSpan; it is cleared for plain
     * bullets so a letter set for an earlier item is not picked up again.
     */
    public static final Prop<String> bulletLetterProp = Prop.of("my-bullet-letter");

    /**
     * Maps a parent list's hashCode to the next letter index for its bullet items, where 0 means
     * 'A'.
     */
    public final SparseIntArray listItemNumbers = new SparseIntArray();

    /**
     * Returns true when an OrderedList comes before any BulletList along the getParent() chain, so the
     * nearer list wins.
     */
    public static boolean isInOrderedList(@NonNull Node node) {
        PatchProxyResult result = PatchProxy.proxy1Para(node, null,
                BulletListIsOrderedWithLettersWhenNestedPlugin.class, 31126);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        // Starts at the parent, so for OrderedList > ListItem > BulletList, calling with the
        // BulletList walks past the ListItem, reaches the OrderedList and returns true.
        for (Node parent = node.getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof OrderedList) {
                return true;
            } else if (parent instanceof BulletList) {
                // already bullet list
                return false;
            }
        }

        return false;
    }

    /**
     * Turns the props left by visitListItem into a span: a letter or numbered marker as
     * OrderedListItemSpan, otherwise a BulletListItemSpan.
     */
    public static Object createListItemSpan(@NonNull MarkwonConfiguration configuration, @NonNull RenderProps props) {
        PatchProxyResult result = PatchProxy.proxy2Para(configuration, props, null,
                BulletListIsOrderedWithLettersWhenNestedPlugin.class, 31127);
        if (result.isSupported) {
            return result.result;
        }
        final Object span;
        final CoreProps.ListItemType listItemType = CoreProps.LIST_ITEM_TYPE.require(props);
        if (CoreProps.ListItemType.BULLET == listItemType) {
            final String bulletListItemStringList = bulletLetterProp.get(props);
            // A null or empty letter falls back to a plain bullet at the level taken from
            // CoreProps.BULLET_LIST_ITEM_LEVEL.
            if (!TextUtils.isEmpty(bulletListItemStringList)) {
                span = new OrderedListItemSpan(configuration.theme(),
                        bulletListItemStringList
                );
            } else {
                span = new BulletListItemSpan(configuration.theme(), CoreProps.BULLET_LIST_ITEM_LEVEL.require(props).intValue());
            }
        } else {
            final String number;
            // A current number of 3 yields "3." followed by a non-breaking space.
            number = String.valueOf(CoreProps.ORDERED_LIST_ITEM_NUMBER.require(props)) + ".\u00A0";

            span = new OrderedListItemSpan(
                    configuration.theme(),
                    number
            );
        }
        return span;
    }

    /**
     * Sets props after the children are visited, then applies the span over the text this item
     * produced, from the saved length to the end.
     */
    private void visitListItem(MarkwonVisitor visitor, ListItem item) {
        if (PatchProxy.proxyVoid2Para(visitor, item, this, BulletListIsOrderedWithLettersWhenNestedPlugin.class,
                31128)) {
            return;
        }
        // This is read before visitor.visitChildren(item) runs. Reading it later changes the start that
        // visitor.i receives.
        final int length = visitor.length();
        visitor.visitChildren(item);

        final Node parent = item.getParent();
        // Takes the list's current start number and then increments it on the node itself, so
        // items in a list starting at 1 get 1, 2, 3, and rendering the same tree again would
        // continue from 4.
        if (parent instanceof OrderedList) {
            final OrderedList orderedList = (OrderedList) parent;
            final int start = orderedList.getStartNumber();
            CoreProps.LIST_ITEM_TYPE.set(visitor.renderProps(), CoreProps.ListItemType.ORDERED);
            CoreProps.ORDERED_LIST_ITEM_NUMBER.set(visitor.renderProps(), start);
            orderedList.setStartNumber(orderedList.getStartNumber() + 1);
        } else {
            CoreProps.LIST_ITEM_TYPE.set(visitor.renderProps(), CoreProps.ListItemType.BULLET);

            // A bullet list inside an ordered list draws letters: the first item under a given
            // parent gets 'A', the next 'B', counted in listItemNumbers.
            if (isInOrderedList(parent)) {
                final int number = getListItemNumber(parent);
                bulletLetterProp.set(visitor.renderProps(), toLetterMarker(number));
                setListItemNumber(parent, number + 1);
            } else {
                // Nesting level of this item among enclosing list items
                CoreProps.BULLET_LIST_ITEM_LEVEL.set(visitor.renderProps(), countListItems(item));
                bulletLetterProp.clear(visitor.renderProps());
            }
        }

        // The span comes from the factory set in configureSpansFactory, which reads the props just
        // set.
        visitor.setSpansForNodeOptional(item, length);

        // Line breaks are added only between siblings, so the last item of a list adds none.
        if (visitor.hasNext(item)) {
            visitor.forceNewLine();

            // The old spacing mode calls visitor.forceNewLine() twice and the new mode once.
            if (!MarkdownConfig.INSTANCE.isUseNewMarkdownSpace()) {
                visitor.forceNewLine();
            }
        }
    }

    /**
     * Counts ListItem nodes along the getParent() chain, starting after node, so node itself is never
     * counted.
     */
    public static int countListItems(@NonNull Node node) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(node, null,
                BulletListIsOrderedWithLettersWhenNestedPlugin.class, 31125);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        int result = 0;
        // A top-level bullet item gives 0; one nested inside another bullet item gives 1.
        Node child = node.getParent();
        while (child != null) {
            if (child instanceof ListItem) {
                result++;
            }
            child = child.getParent();
        }

        return result;

    }

    @NonNull
    public static String toLetterMarker(int index) {
        PatchProxyResult result = PatchProxy.proxy1Para(new Integer(index), null,
                BulletListIsOrderedWithLettersWhenNestedPlugin.class, 31124);
        if (result.isSupported) {
            return (String) result.result;
        }
        final char current = (char) ('A' + index);
        return current + ".\u00A0";
    }

    @Override
    public void configureVisitor(@NonNull MarkwonVisitor.Builder builder) {

        if (PatchProxy.proxyVoid1Para(builder, this, BulletListIsOrderedWithLettersWhenNestedPlugin.class, 31120)) {
            return;
        }
        // Replaces the default ListItem visitor so numbering and letters come from visitListItem.
        builder.on(ListItem.class, (visitor, listItem) -> visitListItem(visitor, listItem));
    }

    @Override
    public void configureSpansFactory(@NonNull MarkwonSpansFactory.Builder builder) {
        if (PatchProxy.proxyVoid1Para(builder, this, BulletListIsOrderedWithLettersWhenNestedPlugin.class, 31121)) {
            return;
        }
        // Every ListItem span is built from render props by createListItemSpan.
        builder.setFactory(ListItem.class, (configuration, props) -> createListItemSpan(configuration, props));
    }

    @Override
    public void afterRender(@NonNull Node node, @NonNull MarkwonVisitor visitor) {
        if (PatchProxy.proxyVoid2Para(node, visitor, this, BulletListIsOrderedWithLettersWhenNestedPlugin.class,
                31118)) {
            return;
        }
        // Letter counts are reset after each render so one document's counts do not carry into the
        // next render through this plugin instance.
        listItemNumbers.clear();
    }

    public final int getListItemNumber(@NonNull Node listItemParent) {
        PatchProxyResult result = PatchProxy.proxy1Para(listItemParent, this,
                BulletListIsOrderedWithLettersWhenNestedPlugin.class, 31122);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // A parent with no entry yet returns 0, so its first bullet item gets 'A'.
        return listItemNumbers.get(listItemParent.hashCode(), 0);
    }

    public final void setListItemNumber(@NonNull Node listItemParent, int number) {
        if (PatchProxy.proxyVoid2Para(listItemParent, new Integer(number), this,
                BulletListIsOrderedWithLettersWhenNestedPlugin.class, 31123)) {
            return;
        }
        listItemNumbers.put(listItemParent.hashCode(), number);
    }

}
