/*
 * Pairs a numeric id with a label for a ListPopupMenu; toString returns the label, so displays
 * that render items as strings show that label.
 */
package com.netease.wbhd.ui.component;

class OptionItem {
    int id;
    String label;
    final ListPopupMenu outer;

    public OptionItem(ListPopupMenu outer, int id, String label) {
        this.outer = outer;
        this.id = id;
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
