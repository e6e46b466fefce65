/*
 * Checks ListDataAdapter.prependRange(array, start, count). It must insert that slice ahead of the
 * existing items and keep the array's order. A count past the array's end is cut at the end.
 */
package com.netease.frame.util;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListDataAdapterTest {

    /**
     * getView returns null because only the data methods are under test.
     */
    private static class Adapter extends ListDataAdapter {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return null;
        }
    }

    @Test
    public void prependRangeInsertsTheRangeInArrayOrder() {
        Adapter adapter = new Adapter();
        adapter.append("x");

        // Start 1 and count 2 take the second and third elements and put them in front of the one
        // existing item.
        adapter.prependRange(new Object[] { "a", "b", "c", "d" }, 1, 2);

        assertEquals(3, adapter.getCount());
        assertEquals("b", adapter.getItem(0));
        assertEquals("c", adapter.getItem(1));
        assertEquals("x", adapter.getItem(2));
    }

    @Test
    public void prependRangeCapsCountAtTheArrayEnd() {
        Adapter adapter = new Adapter();

        // Start 2 with count 5 on three elements leaves 3 - 2 = 1 element, the last one.
        adapter.prependRange(new Object[] { "a", "b", "c" }, 2, 5);

        assertEquals(1, adapter.getCount());
        assertEquals("c", adapter.getItem(0));
    }
}
