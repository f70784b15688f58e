/*
 * Fills a sorted list capped at three, removes the middle value, and checks that a new element
 * lands in sorted order.
 */
package com.lorvodex.thread_lib.data_structure;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class SimpleMaxSizeSortedListTest {
    @Test
    public void removeByValueShrinksTheListAndLaterAddsStillSort() {
        SimpleMaxSizeSortedList<Integer> list = new SimpleMaxSizeSortedList<>();
        list.maxSize = 3;
        list.add(1);
        list.add(2);
        list.add(3);
        // Integer.valueOf selects remove(Object), so the value 2 is removed, not the element at
        // index 2.
        list.remove(Integer.valueOf(2));
        assertEquals(2, list.size());
        list.add(4);
        assertEquals(Arrays.asList(1, 3, 4), new ArrayList<>(list));
    }
}
