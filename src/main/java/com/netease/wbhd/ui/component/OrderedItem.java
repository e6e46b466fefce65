/*
 * Suggestion entry with a label, priority and position, ordered by priority alone.
 */
package com.netease.wbhd.ui.component;

class OrderedItem implements Comparable
{
    public OrderedItem(final PinyinSuggestAdapter adapter, final String label, final int priority, final int position)
    {
        owner = adapter;
        this.label = label;
        this.priority = priority;
        this.position = position;
    }

    final PinyinSuggestAdapter owner;
    String label;
    int priority;
    int position;

    public int compareOrder(OrderedItem other)
    {
        if (other == null)
            return 1;
        // The subtraction gives the sign of the difference, so priority 2 against 5 gives -3 and
        // sorts first. A null other sorts below this item.
        return priority - other.priority;
    }

    @Override
    public int compareTo(final Object o)
    {
        return compareOrder((OrderedItem) o);
    }
}
